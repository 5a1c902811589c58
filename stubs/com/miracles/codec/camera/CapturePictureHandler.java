/*
 * Stand-in for the camera library's picture handler (com.miracles.codec.camera, not served by any
 * registry): saves each still the camera takes as a JPEG under its root path and reports the path,
 * or the error, to onPictureCapturedResult.
 */
package com.miracles.codec.camera;

import com.miracles.camera.CameraView;

import java.io.FileOutputStream;
import java.io.IOException;

public class CapturePictureHandler extends CameraView.Callback {
    private final String rootPath;

    public CapturePictureHandler(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public void onPictureTaken(CameraView camera, byte[] jpeg) {
        String path = rootPath + "IMG_" + System.currentTimeMillis() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(jpeg);
        } catch (IOException e) {
            onPictureCapturedResult(camera, null, e);
            return;
        }
        onPictureCapturedResult(camera, path, null);
    }

    public void onPictureCapturedResult(CameraView camera, String path, Throwable throwable) {
    }
}
