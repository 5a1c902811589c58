/*
 * Stand-in for the Agora engine's event handler (io.agora.rtc.IRtcEngineEventHandler): the
 * callbacks the call uses, each doing nothing until overridden. The engine stand-in calls
 * onJoinChannelSuccess; the rest come from a remote peer, played by tests.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

	public static class AudioVolumeInfo {
		public int uid;
		public int volume;
	}

	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
	}

	public void onUserJoined(int uid, int elapsed) {
	}

	public void onUserOffline(int uid, int reason) {
	}

	public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
	}

	public void onStreamMessage(int uid, int streamId, byte[] data) {
	}

	public void onUserMuteVideo(int uid, boolean muted) {
	}

	public void onUserMuteAudio(int uid, boolean muted) {
	}

	public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
	}

	public void onError(int err) {
	}

	public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
	}
}
