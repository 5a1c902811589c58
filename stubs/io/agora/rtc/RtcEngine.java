/*
 * Stand-in for the Agora engine (io.agora.rtc.RtcEngine), which is served only as Android native
 * code talking to Agora's cloud and can't run here. It sends and renders nothing: each call keeps
 * what it is told in the public fields below, and joinChannel answers through the handler with
 * onJoinChannelSuccess, posted to the main thread. Events of remote users come only from a peer:
 * tests play one by calling the handler that getEventHandler returns.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {

	public final String appId;
	public boolean videoEnabled, localVideoEnabled = true, previewing, audioMuted, videoMuted, frontCamera = true;
	public int videoProfile, volumeInterval, uid;
	public String encryptionMode, encryptionSecret, token, channel, recordingKey;
	public boolean recording;
	public VideoCanvas localCanvas;
	public final SparseArray<VideoCanvas> remoteCanvases = new SparseArray<>();
	public final SparseIntArray remoteStreamTypes = new SparseIntArray();

	private final IRtcEngineEventHandler mHandler;
	private volatile boolean mSpeakerphone;

	private RtcEngine(String appId, IRtcEngineEventHandler handler) {
		this.appId = appId;
		mHandler = handler;
	}

	public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
		return new RtcEngine(appId, handler);
	}

	public static SurfaceView CreateRendererView(Context context) {
		return new SurfaceView(context);
	}

	/**
	 * This stub gives a fixed "error N" text instead of Agora's description of the error.
	 */
	public static String getErrorDescription(int error) {
		return "error " + error;
	}

	public IRtcEngineEventHandler getEventHandler() {
		return mHandler;
	}

	public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
		this.token = token;
		channel = channelName;
		uid = optionalUid;
		// The uid is echoed as given, even 0, whereas Agora assigns a uid for 0. The callback is
		// posted to the main looper, whereas Agora calls back on its own thread.
		new Handler(Looper.getMainLooper()).post(() -> mHandler.onJoinChannelSuccess(channelName, optionalUid, 0));
		return 0;
	}

	/**
	 * No onLeaveChannel callback follows, unlike Agora.
	 */
	public int leaveChannel() {
		channel = null;
		return 0;
	}

	public int enableVideo() {
		videoEnabled = true;
		return 0;
	}

	public int disableVideo() {
		videoEnabled = false;
		return 0;
	}

	public int enableLocalVideo(boolean enabled) {
		localVideoEnabled = enabled;
		return 0;
	}

	public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
		videoProfile = profile;
		return 0;
	}

	public int setEncryptionMode(String encryptionMode) {
		this.encryptionMode = encryptionMode;
		return 0;
	}

	public int setEncryptionSecret(String secret) {
		encryptionSecret = secret;
		return 0;
	}

	/**
	 * The smooth argument is ignored, and no onAudioVolumeIndication callback is ever sent.
	 */
	public int enableAudioVolumeIndication(int interval, int smooth) {
		volumeInterval = interval;
		return 0;
	}

	public int startRecordingService(String recordingKey) {
		this.recordingKey = recordingKey;
		recording = true;
		return 0;
	}

	public int stopRecordingService(String recordingKey) {
		this.recordingKey = recordingKey;
		recording = false;
		return 0;
	}

	public int setupLocalVideo(VideoCanvas local) {
		localCanvas = local;
		return 0;
	}

	public int setupRemoteVideo(VideoCanvas remote) {
		remoteCanvases.put(remote.uid, remote);
		return 0;
	}

	public int setRemoteVideoStreamType(int uid, int streamType) {
		remoteStreamTypes.put(uid, streamType);
		return 0;
	}

	public int startPreview() {
		previewing = true;
		return 0;
	}

	public int stopPreview() {
		previewing = false;
		return 0;
	}

	public int switchCamera() {
		frontCamera = !frontCamera;
		return 0;
	}

	public int muteLocalAudioStream(boolean muted) {
		audioMuted = muted;
		return 0;
	}

	public int muteLocalVideoStream(boolean muted) {
		videoMuted = muted;
		return 0;
	}

	public int setEnableSpeakerphone(boolean enabled) {
		mSpeakerphone = enabled;
		return 0;
	}

	public boolean isSpeakerphoneEnabled() {
		return mSpeakerphone;
	}
}
