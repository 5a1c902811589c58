package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.os.SystemClock;
import android.widget.TextView;

import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;

/**
 * Shows the text set on it until start(); from then on the time elapsed since start as HH:MM:SS
 * in the format, updated every second while the view is attached.
 */
public class Timekeeper extends TextView {

    private String mFormat = "%s";
    private long mBase;
    private boolean mStarted;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            int miss = (int) ((SystemClock.elapsedRealtime() - mBase) / 1000);
            setText(String.format(mFormat, ResourcesId.formatMiss(miss)));
            postDelayed(this, 1000);
        }
    };

    public Timekeeper(Context context) {
        super(context);
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public void start() {
        mStarted = true;
        mBase = SystemClock.elapsedRealtime();
        removeCallbacks(mTick);
        mTick.run();
    }

    public boolean isStart() {
        return mStarted;
    }
}
