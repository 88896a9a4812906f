/*
 * Dialog button handler that always dismisses the dialog and asks the proxy to download the APK
 * only for type 1 with a non-empty URL.
 */
package com.cx.game;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

final class DownloadConfirmClickListener implements DialogInterface.OnClickListener {
    final SGGameProxyCommon proxy;
    private final int type;
    private final String url;
    private final Activity activity;

    DownloadConfirmClickListener(SGGameProxyCommon proxy, int type, String url, Activity activity) {
        this.proxy = proxy;
        this.type = type;
        this.url = url;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other type, or a null or empty URL, makes the click a plain dismiss with no
        // download.
        if (this.type == 1 && !TextUtils.isEmpty(this.url)) {
            this.proxy.startDownApk(this.activity, this.url);
        }
    }
}
