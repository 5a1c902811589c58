/*
 * Stand-in for the camera library's MP4 writer (com.miracles.codec.camera, not served by any
 * registry): start() creates the file at the path in its Params and stop() closes it; with no camera
 * here there are no frames to encode, so the file stays empty.
 */
package com.miracles.codec.camera;

import android.content.Context;

import com.miracles.camera.LogsKt;

import java.io.FileOutputStream;
import java.io.IOException;

public class Mp4Muxer {
    private final Params params;
    private FileOutputStream out;

    public Mp4Muxer(Context context, Params params, AudioDevice audioDevice) {
        this.params = params;
    }

    public void start() {
        try {
            out = new FileOutputStream(params.path);
        } catch (IOException e) {
            LogsKt.logMED("Mp4Muxer", "cannot write " + params.path + ": " + e);
        }
    }

    public void stop() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            LogsKt.logMED("Mp4Muxer", "cannot close " + params.path + ": " + e);
        }
    }

    public static class Params {
        private String path;
        private int width;
        private int height;
        private int videoBitrate;

        public void setPath(String path) {
            this.path = path;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
        }
    }
}
