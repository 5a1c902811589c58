package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.pkg.uzmodules.agora.openvcall.TalkingView;

/**
 * A toggle shown as an image above its text: the on image while checked, else the off image. The
 * checked state is kept as the view's selected state.
 */
public class OptionButton extends Button {

    private final StatusRes mStatusRes;

    public OptionButton(Context context, StatusRes statusRes) {
        super(context);
        mStatusRes = statusRes;
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(ResourcesId.color_mo_font);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        setCheked(false);
    }

    public void setCheked(boolean flag) {
        setSelected(flag);
        Drawable image = getContext().getResources().getDrawable(
                flag ? mStatusRes.on_image_id : mStatusRes.off_image_id, null);
        image.setBounds(0, 0, TalkingView.ICON_SIZE, TalkingView.ICON_SIZE);
        setCompoundDrawables(null, image, null, null);
    }

    public static class StatusRes {
        public int off_image_id;
        public int on_image_id;
    }
}
