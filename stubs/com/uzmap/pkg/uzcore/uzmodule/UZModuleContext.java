/*
 * Stand-in for the host engine's JS callback context (com.uzmap.pkg, not served by any registry):
 * the host hands one in for each JS call and success() returns a result to that call's JS
 * callback. The JS engine is not rebuilt here; the host (or a test playing it) supplies success.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public abstract class UZModuleContext {

	/** Returns ret to the JS callback; delete says whether the callback is dropped afterwards. */
	public abstract void success(JSONObject ret, boolean delete);
}
