/*
 * Defers a login request: when run, it passes the stored activity and bundle to the proxy's user
 * manager on the thread it is posted to.
 */
package com.cx.game;

import android.app.Activity;
import android.os.Bundle;

final class LoginRunnable implements Runnable {
    final SGGameProxyCommon proxy;
    private final Activity activity;
    private final Bundle bundle;

    LoginRunnable(SGGameProxyCommon proxy, Activity activity, Bundle bundle) {
        this.proxy = proxy;
        this.activity = activity;
        this.bundle = bundle;
    }

    public final void run() {
        this.proxy.userManager.login(this.activity, this.bundle);
    }
}
