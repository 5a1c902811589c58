/*
 * Stand-in for the host engine's HTTP client (com.uzmap.pkg.uzkit.request, part of the host engine
 * that loads this module; not in any registry): downloads an image over HTTP off the main thread
 * and shows it in an ImageView on the main thread.
 */
package com.uzmap.pkg.uzkit.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APICloudHttpClient {

    private static APICloudHttpClient sInstance;

    private final Handler mMainHandler;

    private APICloudHttpClient(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized APICloudHttpClient createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APICloudHttpClient(context);
        }
        return sInstance;
    }

    public static APICloudHttpClient instance() {
        return sInstance;
    }

    public static ImageOption builder(String url) {
        return new ImageOption(url);
    }

    /**
     * The view keeps its image when the download or the decoding fails.
     */
    public void displayImage(final ImageOption option, final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(option.url);
                if (bitmap == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setScaleType(option.scaleType);
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static class ImageOption {

        final String url;
        ScaleType scaleType;

        ImageOption(String url) {
            this.url = url;
        }

        public ImageOption setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }
    }
}
