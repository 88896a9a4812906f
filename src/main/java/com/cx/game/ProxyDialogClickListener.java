package com.cx.game;

import android.content.Context;
import android.content.DialogInterface;

final class ProxyDialogClickListener implements DialogInterface.OnClickListener {
    final SGGameProxyCommon proxy;
    private final Context context;
    private final String message;

    ProxyDialogClickListener(SGGameProxyCommon sGGameProxyCommon, Context context, String str) {
        this.proxy = sGGameProxyCommon;
        this.context = context;
        this.message = str;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SGGameProxyCommon.onDialogConfirm(this.proxy, this.context, this.message);
    }
}
