package com.cx.game.utils;

import android.util.Log;

public class SGLog {
    /** Set by SGUtils.enableDebug; nothing is logged while it is false. */
    public static boolean debug = false;

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
