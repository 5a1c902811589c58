/*
 * Clips an ImageView's drawing to a centred circle whose diameter is the shorter side. With the
 * mask on, it lays translucent black over the same circle. The path is rebuilt on each draw, so it
 * always follows the current size.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * An ImageView clipped to the largest circle that fits; with the mask on, a grey veil covers it.
 */
public class CircleImage extends ImageView {

    private final Path mCircle = new Path();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mUseMask;

    public CircleImage(Context context) {
        super(context);
        // In ARGB, alpha 0x99 is 153 of 255, about 60 percent black.
        mMaskPaint.setColor(0x99000000);
    }

    public void setUseMask(boolean flag) {
        mUseMask = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save and restore keep the circular clip from reaching anything drawn after this
        // view.
        canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        if (mUseMask) {
            canvas.drawPath(mCircle, mMaskPaint);
        }
        canvas.restore();
    }
}
