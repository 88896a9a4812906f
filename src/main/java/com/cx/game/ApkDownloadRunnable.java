/*
 * Carries a context, a url and a handler to whichever thread runs it. run passes only those three
 * to SGGameProxyCommon.downloadInBackground.
 */
package com.cx.game;

import android.content.Context;
import android.os.Handler;

final class ApkDownloadRunnable implements Runnable {
    final SGGameProxyCommon proxy;
    private final Context context;
    private final String url;
    private final Handler handler;

    ApkDownloadRunnable(SGGameProxyCommon proxy, Context context, String url, Handler handler) {
        this.proxy = proxy;
        this.context = context;
        this.url = url;
        this.handler = handler;
    }

    public final void run() {
        SGGameProxyCommon.downloadInBackground(this.context, this.url, this.handler);
    }
}
