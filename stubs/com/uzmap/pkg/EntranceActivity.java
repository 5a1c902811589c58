/*
 * Stand-in for the host engine's launcher screen (com.uzmap.pkg, not served by any registry): the
 * activity that runs the app's pages and modules and that WeChat entries open. Here it is a plain
 * Activity; the host engine itself is not rebuilt.
 */
package com.uzmap.pkg;

import android.app.Activity;

public class EntranceActivity extends Activity {
}
