package com.uzmap.pkg.uzmodules.agora.propeller.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the manager when a wired headset is plugged in (state 1) or out.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			HeadsetPlugManager.getInstance().notifyHeadsetPlugged(intent.getIntExtra("state", 0) == 1);
		}
	}
}
