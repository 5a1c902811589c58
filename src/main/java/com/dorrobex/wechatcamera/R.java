package com.dorrobex.wechatcamera;

public final class R {
    public static final class attr {
        public static final int enableCamera2 = 0x7f010000;
        public static final int font = 0x7f010008;
        public static final int fontProviderAuthority = 0x7f010001;
        public static final int fontProviderCerts = 0x7f010004;
        public static final int fontProviderFetchStrategy = 0x7f010005;
        public static final int fontProviderFetchTimeout = 0x7f010006;
        public static final int fontProviderPackage = 0x7f010002;
        public static final int fontProviderQuery = 0x7f010003;
        public static final int fontStyle = 0x7f010007;
        public static final int fontWeight = 0x7f010009;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f070000;
    }

    public static final class color {
        public static final int alpha_80_black = 0x7f090001;
        public static final int camera_bg = 0x7f090002;
        public static final int camera_color_381902 = 0x7f090003;
        public static final int camera_progress_delete = 0x7f090004;
        public static final int camera_progress_overflow = 0x7f090005;
        public static final int camera_progress_split = 0x7f090006;
        public static final int camera_progress_three = 0x7f090007;
        public static final int camera_transparent2 = 0x7f090008;
        public static final int camera_video_gray = 0x7f090009;
        public static final int notification_action_color_filter = 0x7f090000;
        public static final int notification_icon_bg_color = 0x7f09000b;
        public static final int notification_material_background_media_default_color = 0x7f09000c;
        public static final int primary_text_default_material_dark = 0x7f09000d;
        public static final int ripple_material_light = 0x7f09000e;
        public static final int secondary_text_default_material_dark = 0x7f09000f;
        public static final int secondary_text_default_material_light = 0x7f090010;
    }

    public static final class dimen {
        public static final int camera_dp10 = 0x7f080004;
        public static final int camera_dp6 = 0x7f080005;
        public static final int compat_button_inset_horizontal_material = 0x7f080006;
        public static final int compat_button_inset_vertical_material = 0x7f080007;
        public static final int compat_button_padding_horizontal_material = 0x7f080008;
        public static final int compat_button_padding_vertical_material = 0x7f080009;
        public static final int compat_control_corner_material = 0x7f08000a;
        public static final int notification_action_icon_size = 0x7f08000e;
        public static final int notification_action_text_size = 0x7f08000f;
        public static final int notification_big_circle_margin = 0x7f080010;
        public static final int notification_content_margin_start = 0x7f080001;
        public static final int notification_large_icon_height = 0x7f080011;
        public static final int notification_large_icon_width = 0x7f080012;
        public static final int notification_main_column_padding_top = 0x7f080002;
        public static final int notification_media_narrow_margin = 0x7f080003;
        public static final int notification_right_icon_size = 0x7f080013;
        public static final int notification_right_side_padding_top = 0x7f080000;
        public static final int notification_small_icon_background_padding = 0x7f080014;
        public static final int notification_small_icon_size_as_large = 0x7f080015;
        public static final int notification_subtext_size = 0x7f080016;
        public static final int notification_top_pad = 0x7f080017;
        public static final int notification_top_pad_large_text = 0x7f080018;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f020046;
        public static final int notification_bg = 0x7f020047;
        public static final int notification_bg_low = 0x7f020048;
        public static final int notification_bg_low_normal = 0x7f020049;
        public static final int notification_bg_low_pressed = 0x7f02004a;
        public static final int notification_bg_normal = 0x7f02004b;
        public static final int notification_bg_normal_pressed = 0x7f02004c;
        public static final int notification_icon_background = 0x7f02004d;
        public static final int notification_template_icon_bg = 0x7f02005d;
        public static final int notification_template_icon_low_bg = 0x7f02005e;
        public static final int notification_tile_bg = 0x7f02004e;
        public static final int notify_panel_notification_icon_bg = 0x7f02004f;
        public static final int player_back = 0x7f020050;
        public static final int record_back = 0x7f020051;
        public static final int record_camera = 0x7f020052;
        public static final int send_background = 0x7f020053;
        public static final int touch_focus_not = 0x7f020054;
    }

    public static final class id {
        public static final int action0 = 0x7f0b0062;
        public static final int action_container = 0x7f0b005f;
        public static final int action_divider = 0x7f0b0066;
        public static final int action_image = 0x7f0b0060;
        public static final int action_text = 0x7f0b0061;
        public static final int actions = 0x7f0b006f;
        public static final int activity_main = 0x7f0b001a;
        public static final int async = 0x7f0b000d;
        public static final int blocking = 0x7f0b000e;
        public static final int cameraView = 0x7f0b001c;
        public static final int cancel_action = 0x7f0b0063;
        public static final int chronometer = 0x7f0b006b;
        public static final int end_padder = 0x7f0b0072;
        public static final int forever = 0x7f0b000f;
        public static final int frameLayout = 0x7f0b0024;
        public static final int icon = 0x7f0b006d;
        public static final int icon_group = 0x7f0b0070;
        public static final int image = 0x7f0b004f;
        public static final int info = 0x7f0b006c;
        public static final int italic = 0x7f0b0010;
        public static final int line1 = 0x7f0b0008;
        public static final int line3 = 0x7f0b0009;
        public static final int ll_bottom = 0x7f0b001f;
        public static final int ll_player = 0x7f0b0023;
        public static final int ll_recorder = 0x7f0b001b;
        public static final int media_actions = 0x7f0b0065;
        public static final int normal = 0x7f0b0011;
        public static final int notification_background = 0x7f0b006e;
        public static final int notification_main_column = 0x7f0b0068;
        public static final int notification_main_column_container = 0x7f0b0067;
        public static final int player_back = 0x7f0b0025;
        public static final int player_send = 0x7f0b0026;
        public static final int recode_back = 0x7f0b0020;
        public static final int recode_tips = 0x7f0b0022;
        public static final int record_camera_switcher = 0x7f0b001e;
        public static final int record_controller = 0x7f0b0021;
        public static final int record_focus = 0x7f0b001d;
        public static final int right_icon = 0x7f0b0071;
        public static final int right_side = 0x7f0b0069;
        public static final int status_bar_latest_event_content = 0x7f0b0064;
        public static final int text = 0x7f0b000a;
        public static final int text2 = 0x7f0b000b;
        public static final int time = 0x7f0b006a;
        public static final int title = 0x7f0b000c;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0c0000;
        public static final int status_bar_notification_info_maxnum = 0x7f0c0001;
    }

    public static final class layout {
        public static final int activity_recorder_player = 0x7f030004;
        public static final int notification_action = 0x7f03001d;
        public static final int notification_action_tombstone = 0x7f03001e;
        public static final int notification_media_action = 0x7f03001f;
        public static final int notification_media_cancel_action = 0x7f030020;
        public static final int notification_template_big_media = 0x7f030021;
        public static final int notification_template_big_media_custom = 0x7f030022;
        public static final int notification_template_big_media_narrow = 0x7f030023;
        public static final int notification_template_big_media_narrow_custom = 0x7f030024;
        public static final int notification_template_custom_big = 0x7f030025;
        public static final int notification_template_icon_group = 0x7f030026;
        public static final int notification_template_lines_media = 0x7f030027;
        public static final int notification_template_media = 0x7f030028;
        public static final int notification_template_media_custom = 0x7f030029;
        public static final int notification_template_part_chronometer = 0x7f03002a;
        public static final int notification_template_part_time = 0x7f03002b;
    }

    public static final class raw {
        public static final int cs1 = 0x7f050000;
    }

    public static final class string {
        public static final int app_name = 0x7f060001;
        public static final int status_bar_notification_info_overflow = 0x7f060000;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0a0000;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0001;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0a0002;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a0011;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0a0012;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0a0003;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0004;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0a0005;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0a0006;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0a0007;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0a0008;
        public static final int Widget_Compat_NotificationActionText = 0x7f0a0009;
    }

    public static final class styleable {
        public static final int CameraView_android_adjustViewBounds = 0x00000000;
        public static final int CameraView_enableCamera2 = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000001;
        public static final int FontFamilyFont_fontStyle = 0x00000000;
        public static final int FontFamilyFont_fontWeight = 0x00000002;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000003;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000004;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000005;
        public static final int FontFamily_fontProviderPackage = 0x00000001;
        public static final int FontFamily_fontProviderQuery = 0x00000002;
        public static final int[] CameraView = {0x0101011e, R.attr.enableCamera2};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int[] FontFamilyFont = {R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
    }
}
