/*
 * Stand-in for the camera library's preview view (com.miracles.camera, not served by any registry).
 * There is no camera device here: start() opens a pretend 1280x720 camera when the app holds the
 * CAMERA permission, as opening a real one needs, and reports that preview size; takePicture()
 * hands a one-colour JPEG still to the callbacks; startRecord() asks the Mp4MuxerHandler for its
 * Mp4Muxer, which writes the file at its path (with no frames: there is no camera), and
 * stopRecord() closes it and tells the callbacks.
 */
package com.miracles.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miracles.codec.camera.Mp4Muxer;
import com.miracles.codec.camera.Mp4MuxerHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;
    private final List<Callback> callbacks = new ArrayList<>();
    private int facing = 1;
    private boolean opened;
    private Mp4Muxer muxer;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public boolean start() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        opened = true;
        setBackgroundColor(Color.DKGRAY);
        for (Callback callback : callbacks) {
            callback.onPreviewSizes(this, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        }
        return true;
    }

    public void stop() {
        opened = false;
        setBackgroundColor(Color.BLACK);
    }

    public void takePicture() {
        if (!opened) {
            return;
        }
        Bitmap still = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.rgb(70, 130, 180));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        still.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (Callback callback : callbacks) {
            callback.onPictureTaken(this, jpeg.toByteArray());
        }
    }

    public void startRecord() {
        for (Callback callback : callbacks) {
            if (opened && callback instanceof Mp4MuxerHandler) {
                muxer = ((Mp4MuxerHandler) callback).createMp4Muxer(PREVIEW_WIDTH, PREVIEW_HEIGHT);
                muxer.start();
            }
        }
    }

    public boolean isRecordingFrame() {
        return muxer != null;
    }

    public void stopRecord() {
        muxer.stop();
        muxer = null;
        long timestampInNs = System.nanoTime();
        for (Callback callback : callbacks) {
            callback.onStopRecordingFrame(this, timestampInNs);
        }
    }

    /** What the camera tells its handlers; each handler overrides its part. */
    public abstract static class Callback {
        public void onPreviewSizes(CameraView camera, int cameraWidth, int cameraHeight) {
        }

        public void onPictureTaken(CameraView camera, byte[] jpeg) {
        }

        public void onStopRecordingFrame(CameraView camera, long timestampInNs) {
        }
    }
}
