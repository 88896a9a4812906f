/*
 * Application subclass that adds nothing to the default onCreate.
 */
package com.brasalia.xylxs.linyou;

import android.app.Application;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
