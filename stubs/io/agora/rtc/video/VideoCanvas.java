/*
 * Stand-in for the Agora engine's video canvas (io.agora.rtc.video.VideoCanvas): the view a user's
 * video is to be drawn in, how, and for which uid. The engine stand-in draws nothing in it.
 */
package io.agora.rtc.video;

import android.view.SurfaceView;

public class VideoCanvas {

	public static final int RENDER_MODE_HIDDEN = 1;

	public SurfaceView view;
	public int renderMode;
	public int uid;

	public VideoCanvas(SurfaceView view, int renderMode, int uid) {
		this.view = view;
		this.renderMode = renderMode;
		this.uid = uid;
	}
}
