/*
 * A channel's exit part, loaded by name; SGGameProxy.exit forwards to it.
 */
package com.bririrex.game.interf;

import android.app.Activity;

public interface SGExiterInf {
    boolean has3rdExitView(Activity activity);

    void exit(Activity activity, SGExitCallbackInf callBack);
}
