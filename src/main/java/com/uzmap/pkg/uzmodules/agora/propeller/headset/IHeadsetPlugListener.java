package com.uzmap.pkg.uzmodules.agora.propeller.headset;

public interface IHeadsetPlugListener {

	/**
	 * extra is empty for a wired headset; for a Bluetooth headset it holds 2.
	 */
	void notifyHeadsetPlugged(boolean plugged, Object... extra);
}
