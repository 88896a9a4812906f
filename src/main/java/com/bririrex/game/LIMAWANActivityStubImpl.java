/*
 * Adapts the game's activity stub to the com.cx.game SDK proxy. Each callback first runs the
 * SGActivityStubBase behaviour and then forwards the same arguments to com.cx.game.SGGameProxy.
 * onCreate is the exception: it hands the activity to LIMAWANWrapper.init, which configures that
 * proxy, registers its listeners and forwards onCreate itself.
 */
package com.bririrex.game;

import android.app.Activity;
import android.content.Intent;

public class LIMAWANActivityStubImpl extends SGActivityStubBase {
    private static LIMAWANActivityStubImpl uniqueInstance = null;

	/**
	 * Lazily creates one shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static LIMAWANActivityStubImpl instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new LIMAWANActivityStubImpl();
		}
		return uniqueInstance;
	}
	
	@Override
	public void onCreate(Activity paramActivity) {
		super.onCreate(paramActivity);
		// There is no direct onCreate forward here; the wrapper's init calls onCreate on the
		// com.cx.game proxy after init and listener setup.
		LIMAWANWrapper.instance().init(paramActivity);
	}
	
	@Override
	public void onActivityResult(Activity paramActivity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(paramActivity, requestCode, resultCode, data);
		com.cx.game.SGGameProxy.instance().onActivityResult(paramActivity, requestCode, resultCode, data);
	}
	
	@Override
	public void onStart(Activity paramActivity) {
		super.onStart(paramActivity);
		com.cx.game.SGGameProxy.instance().onStart(paramActivity);
	}
	
	@Override
	public void onResume(Activity paramActivity) {
		super.onResume(paramActivity);
		com.cx.game.SGGameProxy.instance().onResume(paramActivity);
	}
	
	@Override
	public void onPause(Activity paramActivity) {
		super.onPause(paramActivity);
		com.cx.game.SGGameProxy.instance().onPause(paramActivity);
	}
	
	@Override
	public void onStop(Activity paramActivity) {
		super.onStop(paramActivity);
		com.cx.game.SGGameProxy.instance().onStop(paramActivity);
	}
	
	@Override
	public void onRestart(Activity paramActivity) {
		super.onRestart(paramActivity);
		com.cx.game.SGGameProxy.instance().onRestart(paramActivity);
	}
	
	@Override
	public void onDestroy(Activity paramActivity) {
		super.onDestroy(paramActivity);
		com.cx.game.SGGameProxy.instance().onDestroy(paramActivity);
	}
	
	@Override
	public void onNewIntent(Intent paramIntent) {
		super.onNewIntent(paramIntent);
		com.cx.game.SGGameProxy.instance().onNewIntent(paramIntent);
	}
	
    @Override
    public void applicationInit(Activity paramActivity) {
        super.applicationInit(paramActivity);
        com.cx.game.SGGameProxy.instance().applicationInit(paramActivity);
    }
}
