/*
 * Stand-in for the camera library's recording handler (com.miracles.codec.camera, not served by any
 * registry): CameraView.startRecord() asks it for the Mp4Muxer to write to.
 */
package com.miracles.codec.camera;

import com.miracles.camera.CameraView;

public abstract class Mp4MuxerHandler extends CameraView.Callback {
    public abstract Mp4Muxer createMp4Muxer(int cameraWidth, int cameraHeight);
}
