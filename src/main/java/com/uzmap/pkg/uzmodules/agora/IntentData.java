package com.uzmap.pkg.uzmodules.agora;

/**
 * What the caller tells the call dialog about the call. Type 2 is a voice call; an empty record
 * key records nothing and an empty encryption key leaves the call unencrypted.
 */
public class IntentData {

	private final int mType;
	private final String mChannelName;
	private final String mChannelKey;
	private final String mRecordKey;
	private final int mUserId;
	private final String mEncryptionKey;
	private final String mEncryptionMode;

	public IntentData(int type, String channelName, String channelKey, String recordKey, int userId,
			String encryptionKey, String encryptionMode) {
		mType = type;
		mChannelName = channelName;
		mChannelKey = channelKey;
		mRecordKey = recordKey;
		mUserId = userId;
		mEncryptionKey = encryptionKey;
		mEncryptionMode = encryptionMode;
	}

	public int getType() {
		return mType;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public String getChannelKey() {
		return mChannelKey;
	}

	public String getRecordKey() {
		return mRecordKey;
	}

	public int getUserId() {
		return mUserId;
	}

	public String getEncryptionKey() {
		return mEncryptionKey;
	}

	public String getEncryptionMode() {
		return mEncryptionMode;
	}
}
