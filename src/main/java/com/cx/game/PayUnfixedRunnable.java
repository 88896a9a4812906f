/*
 * Runs the second payment step on the UI thread, passing the context and the pay parameters, now
 * holding the order id, to the charger of the proxy that owns the callback.
 */
package com.cx.game;

import android.content.Context;

import com.cx.game.model.SGPayParam;

final class PayUnfixedRunnable implements Runnable {
    final PayResultCallback owner;
    private final Context context;
    private final SGPayParam payParam;

    PayUnfixedRunnable(PayResultCallback owner, Context context, SGPayParam payParam) {
        this.owner = owner;
        this.context = context;
        this.payParam = payParam;
    }

    public final void run() {
        this.owner.proxy.charger.payUnFixed(this.context, this.payParam);
    }
}
