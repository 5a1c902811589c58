/*
 * Saves a video's first frame as a JPEG, using a new background thread for each call. The result
 * is handed back on the main thread. If any step inside the try fails, the error is logged and the
 * listener is never called.
 */
package com.dorrobex.wechatcamera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class MediaUtils {

    /**
     * Saves the video's first frame as a JPEG under rootPath, named after the video, on a worker
     * thread, and hands the file to the listener on the main thread.
     */
    public static void getImageForVideo(final String rootPath, final String videoPath, final OnLoadVideoImageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String name = new File(videoPath).getName();
                // The name is the video's name with its last extension swapped, so clip.mp4
                // becomes clip.jpg. A name with no dot throws here, before the try.
                final File file = new File(rootPath, name.substring(0, name.lastIndexOf('.')) + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    retriever.setDataSource(videoPath);
                    // A null frame throws here and lands in the catch like any other failure.
                    retriever.getFrameAtTime(0).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    retriever.release();
                } catch (Exception e) {
                    Log.e("MediaUtils", "no frame from " + videoPath, e);
                    return;
                }
                // Posting to the main looper makes the listener run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadImage(file);
                    }
                });
            }
        }).start();
    }

    public interface OnLoadVideoImageListener {
        void onLoadImage(File file);
    }
}
