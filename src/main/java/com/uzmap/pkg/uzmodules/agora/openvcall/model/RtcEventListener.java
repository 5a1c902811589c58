package com.uzmap.pkg.uzmodules.agora.openvcall.model;

/**
 * Engine events as RtcDelegate hands them on; its comment lists the onExtraCallback types.
 */
public interface RtcEventListener {

	void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

	void onJoinChannelSuccess(String channel, int uid, int elapsed);

	void onUserOffline(int uid, int reason);

	void onUserJoined(int uid, int elapsed);

	void onExtraCallback(int type, Object... data);
}
