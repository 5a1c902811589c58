/*
 * Stand-in for the host engine's resource finder (com.uzmap.pkg.uzcore, part of the host engine
 * that loads this module; not in any registry): finds a drawable of the running app by its name.
 */
package com.uzmap.pkg.uzcore;

import android.app.ActivityThread;
import android.content.Context;

public class UZResourcesIDFinder {

    /**
     * The app's drawable with this name, or 0 when it has none.
     */
    public static int getResDrawableID(String name) {
        Context app = ActivityThread.currentApplication();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
