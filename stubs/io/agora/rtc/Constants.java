/*
 * Stand-in for the Agora engine's constants (io.agora.rtc.Constants): the video profiles the call
 * offers, kept by the engine stand-in as it is told.
 */
package io.agora.rtc;

public class Constants {

	public static final int VIDEO_PROFILE_180P = 10;
	public static final int VIDEO_PROFILE_240P = 20;
	public static final int VIDEO_PROFILE_360P = 30;
	public static final int VIDEO_PROFILE_480P = 40;
	public static final int VIDEO_PROFILE_720P = 50;
}
