/*
 * Defers a logout request: when run, it passes the stored activity and bundle to the proxy's user
 * manager on the thread it is posted to.
 */
package com.cx.game;

import android.app.Activity;
import android.os.Bundle;

final class LogoutRunnable implements Runnable {
    final SGGameProxyCommon proxy;
    private final Activity activity;
    private final Bundle bundle;

    LogoutRunnable(SGGameProxyCommon proxy, Activity activity, Bundle bundle) {
        this.proxy = proxy;
        this.activity = activity;
        this.bundle = bundle;
    }

    public final void run() {
        this.proxy.userManager.logout(this.activity, this.bundle);
    }
}
