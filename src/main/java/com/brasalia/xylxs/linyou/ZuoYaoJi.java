/*
 * Hosts the Cocos2d-x Lua game as its Android activity and hands each lifecycle event to
 * CommonSDK_Utils after the framework's own handling. onCreate builds a shared NewGameHandler,
 * registers push only in the app's main process, publishes the activity through static fields and
 * reports game start. It then fixes the screen to portrait, keeps it awake, and initialises the
 * aggregated SDK with the same handler. The back key starts the SDK exit flow, and the GL surface
 * is supplied as a LuaGLSurfaceView.
 */
package com.brasalia.xylxs.linyou;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ZuoYaoJi extends Cocos2dxActivity{
	public static final String TAG = "com.hy.msz";
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	/**
	 * Set in onCreate, so it is null until the first activity is created and then holds the most
	 * recently created one.
	 */
	public static Context context = null;

	static {
        // Runs when the class loads, so the native library is loaded before any instance method,
        // including onCreate, runs.
        System.loadLibrary("cocos2dlua");
    }

    public static NewGameHandler mainHandler = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first in onCreate because the game-start report and the SDK init below both
        // receive this handler.
        mainHandler = new NewGameHandler(this);
        
        // shouldInit is true only in the process whose name equals the package name, so push
        // registration is skipped in any other process of the app.
        if (shouldInit()) {
			Log.d("mipush", "MiPushClient.registerPush");
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
        
		context = this;
		AndroidUtils.gActivity = this;
		GameSendDataPT.SendGameStart(mainHandler);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
		System.out.println("游戏启动");
		//初始化聚合sdk
		CommonSDK_Utils.init(this, mainHandler);
		Cocos2dxHelper.ExistSDCard();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		CommonSDK_Utils.onSdkStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonSDK_Utils.sdkOnResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CommonSDK_Utils.sdkOnStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CommonSDK_Utils.sdkOnPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		CommonSDK_Utils.sdkOnRestart();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CommonSDK_Utils.onNewIntent(intent);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		CommonSDK_Utils.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CommonSDK_Utils.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		CommonSDK_Utils.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CommonSDK_Utils.onConfigurationChanged(newConfig);
	}
	
	//返回键由sdk弹出退出面板
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key opens the SDK exit flow; auto-repeat events
		// and the key-up do not. The event still goes on to the base dispatch, and setSystemUI
		// runs for every key event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
			CommonSDK_Utils.sdkExit();
        }
        setSystemUI();
        return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Factory hook of Cocos2dxActivity; returns the Lua-specific surface view.
	 */
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
	
		Log.v("Cocos2dxGLSurfaceView == ", "LUAGL");
		return new LuaGLSurfaceView(this);
	}

	private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Both pid and process name must match: an entry with this pid but another name, or no
        // matching entry, gives false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonSDK_Utils.sdkOnDestroy();
	}
}
