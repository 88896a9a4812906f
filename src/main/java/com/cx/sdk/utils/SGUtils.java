package com.cx.sdk.utils;

import android.content.Context;

import com.cx.game.SGCore;
import com.cx.game.utils.SGLog;

public class SGUtils {

    public static void enableDebug(boolean enable) {
        SGLog.debug = enable;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The class of that name, or null when it is absent. */
    public static Class<?> classFrom(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Now, in seconds. */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getGameVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The package name of the context SGCore was started with, "" before that. */
    public static String getGamePkgName() {
        Context context = SGCore.instance().getContext();
        return context == null ? "" : context.getPackageName();
    }
}
