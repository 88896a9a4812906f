/*
 * Dialog button handler that dismisses the dialog and then starts an APK download of the stored
 * URL through the proxy. Unlike DownloadConfirmClickListener, it checks no type or empty URL
 * first.
 */
package com.cx.game;

import android.content.Context;
import android.content.DialogInterface;

final class ProxyDialogClickListener implements DialogInterface.OnClickListener {
    final SGGameProxyCommon proxy;
    private final Context context;
    private final String url;

    ProxyDialogClickListener(SGGameProxyCommon proxy, Context context, String url) {
        this.proxy = proxy;
        this.context = context;
        this.url = url;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.proxy.startDownApk(this.context, this.url);
    }
}
