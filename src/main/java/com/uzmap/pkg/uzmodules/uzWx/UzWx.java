package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * WeChat module state shared with WXEntryActivity.
 */
public class UzWx {

	/**
	 * JS listener for mini-program launches of the app; the host sets it and WXEntryActivity
	 * tells it the launch's parameters.
	 */
	public static UZModuleContext miniToApp;
}
