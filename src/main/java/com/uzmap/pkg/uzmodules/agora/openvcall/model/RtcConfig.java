package com.uzmap.pkg.uzmodules.agora.openvcall.model;

/**
 * What the engine was told for the current call: own uid and channel from joinChannel, the record
 * key from the last stepRecordService.
 */
public class RtcConfig {

	public int mUid;
	public String mChannel;
	public String mRKey;
}
