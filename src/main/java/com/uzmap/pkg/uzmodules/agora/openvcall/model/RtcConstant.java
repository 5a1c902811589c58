package com.uzmap.pkg.uzmodules.agora.openvcall.model;

import io.agora.rtc.Constants;

public class RtcConstant {

	// The dialog picks one by the index kept under pref_profile_index, 2 (360P) by default.
	public static final int[] VIDEO_PROFILES = {
			Constants.VIDEO_PROFILE_180P,
			Constants.VIDEO_PROFILE_240P,
			Constants.VIDEO_PROFILE_360P,
			Constants.VIDEO_PROFILE_480P,
			Constants.VIDEO_PROFILE_720P
	};
}
