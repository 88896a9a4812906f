/*
 * Holds a context and, when run, shows one fixed Chinese-language toast message on it through
 * SGToast, so the toast can be posted to another thread.
 */
package com.cx.game;

import android.content.Context;

import com.cx.sdk.utils.SGToast;

final class ConfigMissingToastRunnable implements Runnable {
    final SGGameProxyCommon proxy;
    private final Context context;

    ConfigMissingToastRunnable(SGGameProxyCommon proxy, Context context) {
        this.proxy = proxy;
        this.context = context;
    }

    public final void run() {
        SGToast.showMessage(this.context, "没有配置用户ID或服务器ID");
    }
}
