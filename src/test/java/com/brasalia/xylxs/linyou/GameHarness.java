package com.brasalia.xylxs.linyou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.host.StubServers;

/** Starts the game as Android does, with the stand-in servers, and waits on its background work. */
public final class GameHarness {

	private GameHarness() {
	}

	/** Fresh game state, then ZuoYaoJi through create, start and resume. */
	public static ActivityController<ZuoYaoJi> launch() {
		StubServers.start();
		StubServers.clear();
		ShadowLog.clear();
		CommonSDK_Utils.canLogin = true;
		CommonSDK_Utils.isInited = false;
		CommonSDK_Utils.isLogin = false;
		CommonSDK_Utils.loginSuccess = false;
		CommonSDK_Utils.submited = false;
		CommonSDK_Utils.isNewRole = false;
		CommonSDK_Utils.UserName = "";
		return Robolectric.buildActivity(ZuoYaoJi.class).setup();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The Lua code handed to the engine, oldest first. */
	public static List<String> luaCode() {
		List<String> code = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			code.add(item.msg);
		}
		return code;
	}
}
