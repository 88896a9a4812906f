package com.brasalia.xylxs.linyou;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's channel and the way from Java to the Lua side.
 */
public class AndroidUtils {
	public static Activity gActivity;
	public static int channelID = 0;
	public static String channelName = "limawan";

	public static String ChannelName() {
		return channelName;
	}

	// Hands a piece of Lua code to the engine, which runs it.
	public static void excuteLuaCode(String code) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("excuteLuaCode", code);
	}
}
