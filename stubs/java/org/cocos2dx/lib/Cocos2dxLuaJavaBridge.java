/*
 * Stand-in for the Cocos2d-x engine's Lua entry. No Lua runs here: the call and its text are
 * logged under the tag "Cocos2dxLua", so that a reader or a test sees what the game
 * hands to Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLua";

    public static void callLuaGlobalFunctionWithString(String functionName, String value) {
        Log.i(TAG, functionName + ": " + value);
    }
}
