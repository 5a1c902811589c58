/*
 * Holds shared static UI state for the call screen. init reads the screen density and width from a
 * Context and resolves the module's drawable ids by name through UZResourcesIDFinder. Until init
 * runs, dipToPix uses density 1.0, widthPixels stays 720 and every drawable id stays 0. The other
 * methods are independent helpers: a clock-style time formatter, two drawable factories, and
 * status bar and navigation bar measurements read from framework resources.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.view.ViewConfiguration;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ResourcesId {

	/**
	 * Scale factor from dip to pixels, used only by dipToPix; it stays 1.0 until init replaces it
	 * with the display's value.
	 */
	private static float density = 1.0F;

	/**
	 * Screen width in pixels; TalkingView sizes its grid from this, so a layout built before init
	 * sees 720.
	 */
	public static int widthPixels = 720;

	/*
	 * 图片
	 */
	public static int drawable_mo_agora_btn_endcall = 0;
	/**
	 * Each drawable id stays 0 until init stores what UZResourcesIDFinder returns for the matching
	 * name.
	 */
	public static int drawable_mo_agora_btn_voice_mute = 0;
	public static int drawable_mo_agora_btn_voice_mute_on = 0;
	public static int drawable_mo_agora_btn_free = 0;
	public static int drawable_mo_agora_btn_free_on = 0;
	public static int drawable_mo_agora_btn_camera = 0;
	public static int drawable_mo_agora_btn_camera_on = 0;
	public static int drawable_mo_agora_icon_default_avatar = 0;
	public static int drawable_mo_agora_icon_speak = 0;
	public static int drawable_mo_agora_btn_stop = 0;
	public static int drawable_mo_agora_icon_to_hidden = 0;
	public static int drawable_mo_agora_icon_to_show = 0;

	/*
	 * 颜色
	 */
	public static int color_mo_dark_gray = 0xFF55585A;

	/**
	 * Colors are packed ARGB ints with alpha in the top byte, so 0xCC262626 is partly transparent
	 * while 0xFF… values are opaque.
	 */
	public static int color_mo_agora_blue = 0xFFFF584A;
	public static int color_mo_dark_black = 0xCC262626;
	public static int color_mo_transparent_75_white = 0xACFFFFFF;

	public static int color_mo_colorAccent = 0xFFFF4081;
	public static int color_mo_colorPrimary = 0xFF3F51B5;
	public static int color_mo_colorPrimaryDark = 0xFF303F9F;
	public static int color_mo_font = 0xffffffff;
	public static int color_mo_ad_bg = 0xff000000;
	public static int color_mo_ad_item_bg = 0xff27282e;
	public static int color_mo_op_bg = 0xff212227;

	public static boolean init(Context context) {
		// Density and width are stored before any drawable lookup, so dipToPix and widthPixels are
		// correct even when init returns false.
		density = context.getResources().getDisplayMetrics().density;
		widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		// The product stays nonzero only while every lookup returns a nonzero id, so one missing
		// drawable makes init return false; it is kept as a double, which twelve int ids can
		// neither overflow nor round to zero, and it is only a zero test, not a value.
		double idProduct = 1;
		idProduct *= drawable_mo_agora_btn_endcall = UZResourcesIDFinder.getResDrawableID("mo_agora_btn_endcall");
		idProduct *= drawable_mo_agora_btn_voice_mute = UZResourcesIDFinder.getResDrawableID("mo_agora_btn_voice_mute");
		idProduct *= drawable_mo_agora_btn_voice_mute_on = UZResourcesIDFinder.getResDrawableID("mo_agora_btn_voice_mute_on");
		idProduct *= drawable_mo_agora_btn_free = UZResourcesIDFinder.getResDrawableID("mo_agora_btn_free");
		idProduct *= drawable_mo_agora_btn_free_on = UZResourcesIDFinder.getResDrawableID("mo_agora_btn_free_on");
		idProduct *= drawable_mo_agora_btn_camera = UZResourcesIDFinder.getResDrawableID("mo_agora_btn_camera");
		idProduct *= drawable_mo_agora_btn_camera_on = UZResourcesIDFinder.getResDrawableID("mo_agora_btn_camera_on");
		idProduct *= drawable_mo_agora_icon_default_avatar = UZResourcesIDFinder.getResDrawableID("mo_agora_icon_default_avatar");
		idProduct *= drawable_mo_agora_icon_speak = UZResourcesIDFinder.getResDrawableID("mo_agora_icon_speak");
		idProduct *= drawable_mo_agora_btn_stop = UZResourcesIDFinder.getResDrawableID("mo_agora_btn_stop");
		idProduct *= drawable_mo_agora_icon_to_hidden = UZResourcesIDFinder.getResDrawableID("mo_agora_icon_to_hidden");
		idProduct *= drawable_mo_agora_icon_to_show = UZResourcesIDFinder.getResDrawableID("mo_agora_icon_to_show");
		return idProduct != 0;
	}

	public static int dipToPix(int dip) {
		// Multiplies by the stored density and rounds to the nearest pixel: 40 dip at density 2.75
		// gives 110.0, so 110 px; at the default density 1.0 it gives 40.
		return Math.round(density * dip);
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds, padding each part to two digits.
	 * 3725 gives 01:02:05. Hours are not wrapped at 24, so 360000 gives 100:00:00.
	 */
	public static String formatMiss(int miss) {
		String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
		String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
		String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
		return hh + ":" + mm + ":" + ss;
	}

	public static Drawable makeColorDrawable(int color) {
		PaintDrawable nbtn = new PaintDrawable(color);
		// The 100 px corner radius rounds the shape into a pill or circle at the button sizes used
		// here.
		nbtn.setCornerRadius(100);
		return nbtn;
	}

	public static Drawable makeShaderDrawable(int color) {
		// Three stops drawn from bottom to top: opaque at the bottom, shading to fully transparent
		// at the top.
		int[] shadowColor = { 0xffff0000, 0xffff0000, 0x00000000 };
		GradientDrawable shader = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColor);
		shader.setGradientCenter(0.5f, 0.97f);
		shader.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		return shader;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Resources resources = context.getResources();
			// Reads the framework dimen by name first; the reflective read of the internal R$dimen
			// class is only a fallback when that returns no id.
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId <= 0) {
				try {
					final Class<?> clazz = Class.forName("com.android.internal.R$dimen");
					final Object object = clazz.newInstance();
					final Field field = clazz.getField("status_bar_height");
					resourceId = Integer.parseInt(field.get(object).toString());
				} catch (Exception e) {
				}
			}
			// If no id was found, resourceId is still 0 here; the lookup then throws, and the
			// outer catch leaves the result at 0. Every failure path therefore returns 0 rather
			// than throwing.
			result = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception ignore) {
		}
		return result;
	}       
	
	// 获取导航栏高度
	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		// Returns 0 when no navigation bar is detected or when the framework has no
		// navigation_bar_height dimen.
		if (hasNavigationBar(context)) {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	/**
	 * 检查是否存在虚拟按键栏
	 */
	public static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		// Above API 14, a navigation bar is assumed exactly when the device reports no permanent
		// menu key. The config resource and the emulator property are consulted only on API 14 and
		// below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			hasNavigationBar = !ViewConfiguration.get(context)
					.hasPermanentMenuKey();
		} else {
			hasNavigationBar = false;
			Resources rs = context.getResources();
			int id = rs.getIdentifier("config_showNavigationBar", "bool",
					"android");
			if (id > 0) {
				hasNavigationBar = rs.getBoolean(id);
			}
			try {
				Class<?> systemPropertiesClass = Class
						.forName("android.os.SystemProperties");
				Method m = systemPropertiesClass.getMethod("get", String.class);
				String navBarOverride = (String) m.invoke(
						systemPropertiesClass, "qemu.hw.mainkeys");
				// The system property overrides the config value: "1" forces false and "0" forces
				// true. Any other value, or a reflection failure, keeps the config answer.
				if ("1".equals(navBarOverride)) {
					hasNavigationBar = false;
				} else if ("0".equals(navBarOverride)) {
					hasNavigationBar = true;
				}
			} catch (Exception e) {
			}
		}
		return hasNavigationBar;
	}
}
