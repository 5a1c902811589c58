/*
 * A process-wide singleton that passes headset changes from the receivers to listeners:
 * notifyHeadsetPlugged walks the list in registration order and hands plugged and extra through
 * unchanged.
 */
package com.uzmap.pkg.uzmodules.agora.propeller.headset;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each headset change the receivers report to every registered listener.
 */
public class HeadsetPlugManager {

	private static final HeadsetPlugManager INSTANCE = new HeadsetPlugManager();

	private final List<IHeadsetPlugListener> mListeners = new ArrayList<IHeadsetPlugListener>();

	public static HeadsetPlugManager getInstance() {
		return INSTANCE;
	}

	public void registerHeadsetPlugListener(IHeadsetPlugListener listener) {
		// Duplicates are kept, so a listener registered twice is told twice, and one unregister
		// removes only one copy.
		mListeners.add(listener);
	}

	public void unregisterHeadsetPlugListener(IHeadsetPlugListener listener) {
		mListeners.remove(listener);
	}

	public void notifyHeadsetPlugged(boolean plugged, Object... extra) {
		for (IHeadsetPlugListener listener : mListeners) {
			listener.notifyHeadsetPlugged(plugged, extra);
		}
	}
}
