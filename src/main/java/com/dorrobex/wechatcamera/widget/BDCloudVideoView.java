/*
 * Plays one clip at a time in a SurfaceView. Each setVideoPath releases the last player, builds a
 * new one, wires in the listeners and the current surface, and prepares it asynchronously. start
 * only sets a flag, and the player starts once preparation is done. The surface callbacks attach
 * and detach the display as the surface comes and goes. onMeasure reads the video's size only
 * after preparation, which is why onPrepared asks for a new layout.
 */
package com.dorrobex.wechatcamera.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video view over an IMediaPlayer: setVideoPath opens and prepares the clip, start plays it once
 * prepared. Aspect ratio 0 fits the video inside the view keeping its shape; any other value fills
 * the view.
 */
public class BDCloudVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private IMediaPlayer mediaPlayer;
    /**
     * Null while no surface exists; set by surfaceCreated and cleared by surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private boolean looping;
    private boolean prepared;
    /**
     * Only stopPlayback clears this, not release, so after start a later setVideoPath plays its
     * new clip once prepared.
     */
    private boolean startWhenPrepared;
    private int aspectRatio;

    public BDCloudVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        // Releases the previous player first, so only one is ever open.
        release();
        mediaPlayer = new AndroidMediaPlayer();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // The video size is known only now, so the view is measured again to fit it.
                requestLayout();
                if (startWhenPrepared) {
                    mp.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returns false when no error listener is set.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        // If no surface exists yet, surfaceCreated attaches the display later.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A failure to open the path is reported on a later pass of the looper with what 1 and
            // extra 0, after setVideoPath has returned.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(mediaPlayer, 1, 0);
                    }
                }
            });
        }
    }

    /**
     * The value is kept so that the next setVideoPath applies it to its new player.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Before preparation, this only records the request; onPrepared then starts the player.
     */
    public void start() {
        startWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    /**
     * Returns 0 until the clip is prepared; the player's long duration is cast to int.
     */
    public int getDuration() {
        return prepared ? (int) mediaPlayer.getDuration() : 0;
    }

    public void stopPlayback() {
        if (prepared) {
            mediaPlayer.stop();
        }
        startWhenPrepared = false;
    }

    /**
     * With no player, this only clears prepared.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec's size when it is exact or at-most, and 0 when unspecified.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (aspectRatio == 0 && prepared && mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
            // Compares shapes by cross-multiplying. Example: a 1080 × 1920 view and a 1280 × 720
            // video give 2,457,600 > 777,600, so height becomes 1080 × 720 / 1280 = 607 and the
            // width stays 1080.
            if (mediaPlayer.getVideoWidth() * height > width * mediaPlayer.getVideoHeight()) {
                height = width * mediaPlayer.getVideoHeight() / mediaPlayer.getVideoWidth();
            } else {
                width = height * mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player never draws to a surface that is gone.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
