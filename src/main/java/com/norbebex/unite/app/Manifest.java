/*
 * Holds permission name strings as constants, so that other code can refer to them instead of
 * repeating the literals.
 */
package com.norbebex.unite.app;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String JPUSH_MESSAGE = "com.norbebex.unite.app.permission.JPUSH_MESSAGE";
    }
}
