/*
 * Turns touches into tap or hold gestures and draws the hold as a ring. A down schedules the
 * long-press check; an up that comes before it is a tap. When the check fires with recording
 * enabled, a 16 ms loop reports the milliseconds held, capped at max, and redraws. The loop ends
 * at max with onLongPressForceOver, or on release with a final onProgress and onLongPressEnd. The
 * listener and max must be set before the first touch; with max 0 the first progress step ends the
 * hold at once.
 */
package com.dorrobex.wechatcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The round record button: a tap gives onClick; a hold, when recording is enabled, gives
 * onLongPressStart and then onProgress with the milliseconds held, drawn as a ring, until release
 * (onLongPressEnd) or until max milliseconds (onLongPressForceOver).
 */
public class WXRecordButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private GestureListener gestureListener;
    private int max;
    private boolean enableRecord;
    /**
     * Whether the long-press check fired during the current press; it is cleared on each down.
     */
    private boolean longPressed;
    private boolean recording;
    /**
     * The uptime at which recording began; progress is measured from it.
     */
    private long recordStart;
    /**
     * Milliseconds held, from 0 to max; the ring is drawn only while this is above 0.
     */
    private int progress;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (enableRecord) {
                recording = true;
                recordStart = SystemClock.uptimeMillis();
                progress = 0;
                gestureListener.onLongPressStart();
                // Posted rather than delayed, so the first progress report comes on the next pass
                // of the message loop.
                post(progressRunnable);
            }
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: max 10000 and a 2500 ms hold give 2500; the ring sweeps 360 × 2500 / 10000
            // = 90 degrees.
            progress = (int) Math.min(max, SystemClock.uptimeMillis() - recordStart);
            gestureListener.onProgress(progress);
            invalidate();
            if (progress >= max) {
                recording = false;
                gestureListener.onLongPressForceOver();
            } else {
                postDelayed(this, 16);
            }
        }
    };

    public WXRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setEnableRecord(boolean enableRecord) {
        this.enableRecord = enableRecord;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                // Uses the system long-press timeout, so a release sooner than that is a tap.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                // A cancel never clicks. A hold that ended at max, or one made with recording
                // disabled, ends here without any callback.
                if (!longPressed && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    gestureListener.onClick();
                } else if (recording) {
                    removeCallbacks(progressRunnable);
                    recording = false;
                    progress = (int) Math.min(max, SystemClock.uptimeMillis() - recordStart);
                    gestureListener.onProgress(progress);
                    gestureListener.onLongPressEnd();
                }
                // Resets the ring after every release, so it shows only during a hold.
                progress = 0;
                invalidate();
                return true;
        }
        // Moves and other actions are consumed, so sliding off the button neither cancels the hold
        // nor ends it.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 × 200 view gives radius 100 and stroke 12.5. The inner disc shrinks from
        // 70 to 50 while recording.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float stroke = radius / 8;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * (recording ? 0.5f : 0.7f), paint);
        // The max check keeps the sweep from dividing by zero.
        if (progress > 0 && max > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.rgb(0x1A, 0xAD, 0x19));
            // Insetting by half the stroke keeps the ring inside the grey disc; the arc starts at
            // 12 o'clock and runs clockwise.
            ringBounds.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            canvas.drawArc(ringBounds, -90, 360f * progress / max, false, paint);
        }
    }

    public interface GestureListener {
        void onClick();

        void onLongPressStart();

        void onLongPressEnd();

        void onLongPressForceOver();

        void onProgress(int progress);
    }
}
