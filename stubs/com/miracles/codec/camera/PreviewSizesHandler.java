/*
 * Stand-in for the camera library's preview-size handler (com.miracles.codec.camera, not served by
 * any registry): hears onPreviewSizes when the camera opens.
 */
package com.miracles.codec.camera;

import com.miracles.camera.CameraView;

public abstract class PreviewSizesHandler extends CameraView.Callback {
}
