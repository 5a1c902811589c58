/*
 * A loading indicator of three dots, each 4 dp in radius, with centres 16 dp apart in a row
 * centred in the view. The current dot uses the fill colour and the others the page colour. After
 * start, each step moves the current dot on by one, wrapping after the third, and reschedules
 * itself 400 ms later.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;

/**
 * The connecting indicator: a centred row of dots in the page colour, the current one in the fill
 * colour; once started the current dot moves one place along every 400 ms while attached.
 */
public class CircleLoading extends View {

    private static final int COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius = ResourcesId.dipToPix(4);
    private int mPageColor;
    private int mFillColor;
    private int mCurrentItem;
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(mCurrentItem + 1);
            postDelayed(this, 400);
        }
    };

    public CircleLoading(Context context) {
        super(context);
    }

    public void setPageColor(int color) {
        mPageColor = color;
        invalidate();
    }

    public void setFillColor(int color) {
        mFillColor = color;
        invalidate();
    }

    public void setCurrentItem(int item) {
        // Example: item 3 wraps to 0. A negative item stays negative, so no dot is highlighted.
        mCurrentItem = item % COUNT;
        invalidate();
    }

    public void start() {
        // Removing a pending step first means calling start again doesn't run two loops at double
        // speed.
        removeCallbacks(mStep);
        postDelayed(mStep, 400);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec, and height asks for one dot's diameter.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mRadius * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = mRadius * 4;
        // Example: a 300 px view with an 8 px radius gives gap 32 and dot centres at 118, 150 and
        // 182.
        float x = getWidth() / 2f - gap * (COUNT - 1) / 2f;
        for (int i = 0; i < COUNT; i++) {
            mPaint.setColor(i == mCurrentItem ? mFillColor : mPageColor);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
