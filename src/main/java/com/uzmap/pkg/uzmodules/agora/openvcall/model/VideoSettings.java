package com.uzmap.pkg.uzmodules.agora.openvcall.model;

/**
 * The call's video settings, shared as RtcDelegate.mVideoSettings; the dialog hands it out through
 * getVideoSettings and holds no setting of its own in it yet.
 */
public class VideoSettings {
}
