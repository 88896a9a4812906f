/*
 * Passes exit handling to com.cx.game.SGGameProxy and relays its two outcomes, no third-party exit
 * view or exit, to the game's callback. If that callback is null, the outcome is skipped.
 */
package com.bririrex.game;

import android.app.Activity;

import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGExiterInf;

public class LIMAWANExiter implements SGExiterInf {
	
	@Override
	public boolean has3rdExitView(Activity activity) {
		return com.cx.game.SGGameProxy.instance().has3rdExitView(activity);
	}

	@Override
	public void exit(Activity paramActivity, final SGExitCallbackInf callBack) {
		com.cx.game.SGGameProxy.instance().exit(paramActivity, new com.cx.game.interf.SGExitCallbackInf() {
			@Override
			public void onNo3rdExiterProvide() {
				if (callBack != null)
					callBack.onNo3rdExiterProvide();
			}
			
			@Override
			public void onExit() {
                if (callBack != null)
                    callBack.onExit();
			}
		});
	}

}
