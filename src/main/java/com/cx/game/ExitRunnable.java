/*
 * Defers an exit request: when run, it hands the stored activity and exit callback to the proxy's
 * exiter, so the call happens on whichever thread the runnable is posted to.
 */
package com.cx.game;

import android.app.Activity;

import com.cx.game.interf.SGExitCallbackInf;

final class ExitRunnable implements Runnable {
    final SGGameProxyCommon proxy;
    private final Activity activity;
    private final SGExitCallbackInf callback;

    ExitRunnable(SGGameProxyCommon proxy, Activity activity, SGExitCallbackInf callback) {
        this.proxy = proxy;
        this.activity = activity;
        this.callback = callback;
    }

    public final void run() {
        this.proxy.exiter.exit(this.activity, this.callback);
    }
}
