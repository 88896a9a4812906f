/*
 * Exposes the app's permission name as a string constant, grouped under a nested class.
 */
package com.torbedor.ygrm;

/** Application manifest */
public final class Manifest {
    /** Permissions */
    public static final class permission {
        /**
         * The permission string is prefixed with this app's package name.
         */
        public static final String MIPUSH_RECEIVE="com.torbedor.ygrm.permission.MIPUSH_RECEIVE";
    }
}
