/*
 * Stand-in for the camera library's log helpers (com.miracles.camera, not served by any registry):
 * logMED writes a debug line to the Android log.
 */
package com.miracles.camera;

import android.util.Log;

public final class LogsKt {
    public static void logMED(String tag, String msg) {
        Log.d(tag, msg);
    }
}
