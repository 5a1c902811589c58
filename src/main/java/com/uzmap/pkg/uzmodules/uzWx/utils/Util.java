package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {

	/**
	 * The WeChat app id from the meta-data "wx_appid" in the app's manifest; null when it is
	 * missing.
	 */
	public static String getAppId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("wx_appid");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
