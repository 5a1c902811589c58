package com.uzmap.pkg.uzmodules.agora;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.uzmap.pkg.uzmodules.agora.openvcall.model.RtcConfig;
import com.uzmap.pkg.uzmodules.agora.openvcall.model.RtcEventListener;
import com.uzmap.pkg.uzmodules.agora.openvcall.model.VideoSettings;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one Agora engine of the call and what it was told (RtcConfig). The caller sets it up with
 * init(context, appId) before the dialog opens. Every engine event goes to each listener; the
 * events beside the four main ones arrive through onExtraCallback with these types: 3 stream
 * message (uid, bytes), 6 user video muted (uid, muted), 7 user audio muted (uid, muted), 8 volume
 * indication (speakers, total volume), 9 error (code, message), 13 network quality (tx quality, rx
 * quality, uid).
 */
public class RtcDelegate {

	public static VideoSettings mVideoSettings = new VideoSettings();

	private static RtcDelegate sInstance;

	private final List<RtcEventListener> mListeners = new CopyOnWriteArrayList<RtcEventListener>();
	private final RtcConfig mRtcConfig = new RtcConfig();
	private final RtcEngine mRtcEngine;

	private RtcDelegate(Context context, String appId) {
		mRtcEngine = RtcEngine.create(context.getApplicationContext(), appId, mEngineEventHandler);
	}

	public static void init(Context context, String appId) {
		sInstance = new RtcDelegate(context, appId);
	}

	public static RtcDelegate get() {
		return sInstance;
	}

	public RtcEngine getRtcEngine() {
		return mRtcEngine;
	}

	public RtcConfig getRtcConfig() {
		return mRtcConfig;
	}

	public void addEventHandler(RtcEventListener listener) {
		mListeners.add(listener);
	}

	public void removeEventHandler(RtcEventListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Video on with the given profile and the camera off until the caller turns it on; encryption
	 * only when a key is given; volume reports every 200 ms.
	 */
	public void configEngine(int profile, String encryptionKey, String encryptionMode) {
		mRtcEngine.enableVideo();
		mRtcEngine.enableLocalVideo(false);
		mRtcEngine.setVideoProfile(profile, false);
		if (!TextUtils.isEmpty(encryptionKey)) {
			mRtcEngine.setEncryptionMode(encryptionMode);
			mRtcEngine.setEncryptionSecret(encryptionKey);
		}
		mRtcEngine.enableAudioVolumeIndication(200, 3);
	}

	public void enableVideoMode(boolean enable) {
		if (enable) {
			mRtcEngine.enableVideo();
		} else {
			mRtcEngine.disableVideo();
		}
	}

	public void joinChannel(String key, String channel, int uid) {
		mRtcConfig.mChannel = channel;
		mRtcConfig.mUid = uid;
		mRtcEngine.joinChannel(key, channel, null, uid);
	}

	public void leaveChannel(String channel) {
		mRtcEngine.leaveChannel();
	}

	public void stepRecordService(String key, boolean start) {
		mRtcConfig.mRKey = key;
		if (start) {
			mRtcEngine.startRecordingService(key);
		} else {
			mRtcEngine.stopRecordingService(key);
		}
	}

	public void preview(boolean start, SurfaceView view, int uid) {
		if (start) {
			mRtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
			mRtcEngine.startPreview();
		} else {
			mRtcEngine.stopPreview();
		}
	}

	public void enableLocalVideo() {
		mRtcEngine.enableLocalVideo(true);
	}

	public void disableLocalVideo() {
		mRtcEngine.enableLocalVideo(false);
	}

	private void notifyExtra(int type, Object... data) {
		for (RtcEventListener listener : mListeners) {
			listener.onExtraCallback(type, data);
		}
	}

	private final IRtcEngineEventHandler mEngineEventHandler = new IRtcEngineEventHandler() {

		@Override
		public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
			for (RtcEventListener listener : mListeners) {
				listener.onJoinChannelSuccess(channel, uid, elapsed);
			}
		}

		@Override
		public void onUserJoined(int uid, int elapsed) {
			for (RtcEventListener listener : mListeners) {
				listener.onUserJoined(uid, elapsed);
			}
		}

		@Override
		public void onUserOffline(int uid, int reason) {
			for (RtcEventListener listener : mListeners) {
				listener.onUserOffline(uid, reason);
			}
		}

		@Override
		public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
			for (RtcEventListener listener : mListeners) {
				listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
			}
		}

		@Override
		public void onStreamMessage(int uid, int streamId, byte[] data) {
			notifyExtra(3, uid, data);
		}

		@Override
		public void onUserMuteVideo(int uid, boolean muted) {
			notifyExtra(6, uid, muted);
		}

		@Override
		public void onUserMuteAudio(int uid, boolean muted) {
			notifyExtra(7, uid, muted);
		}

		@Override
		public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
			notifyExtra(8, speakers, totalVolume);
		}

		@Override
		public void onError(int err) {
			notifyExtra(9, err, RtcEngine.getErrorDescription(err));
		}

		@Override
		public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
			notifyExtra(13, txQuality, rxQuality, uid);
		}
	};
}
