package com.cx.game;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class ProgressDialogHandler extends Handler {
    final SGGameProxyCommon proxy;
    private final Context context;
    private final ProgressDialog dialog;

    ProgressDialogHandler(SGGameProxyCommon sGGameProxyCommon, Context context, ProgressDialog progressDialog) {
        this.proxy = sGGameProxyCommon;
        this.context = context;
        this.dialog = progressDialog;
    }

    public final void handleMessage(Message msg) {
        SGGameProxyCommon.handleProgressMessage(this.context, this.dialog, msg);
    }
}
