package com.cx.game;

import android.content.Context;

import com.cx.game.model.SGPayParam;

final class PayUnfixedRunnable implements Runnable {
    final PayResultCallback owner;
    private final Context context;
    private final SGPayParam payParam;

    PayUnfixedRunnable(PayResultCallback payCallback, Context context, SGPayParam sGPayParam) {
        this.owner = payCallback;
        this.context = context;
        this.payParam = sGPayParam;
    }

    public final void run() {
        SGGameProxyCommon.chargerOf(this.owner.proxy).payUnFixed(this.context, this.payParam);
    }
}
