/*
 * Handler that sends each message to the proxy's static handleProgressMessage along with the
 * stored context and progress dialog. Because it uses the default constructor, it handles messages
 * on the looper of the thread that created it.
 */
package com.cx.game;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class ProgressDialogHandler extends Handler {
    final SGGameProxyCommon proxy;
    private final Context context;
    private final ProgressDialog dialog;

    ProgressDialogHandler(SGGameProxyCommon proxy, Context context, ProgressDialog dialog) {
        this.proxy = proxy;
        this.context = context;
        this.dialog = dialog;
    }

    public final void handleMessage(Message msg) {
        SGGameProxyCommon.handleProgressMessage(this.context, this.dialog, msg);
    }
}
