/*
 * Click handler that starts an APK download for each URL in its list through the shared
 * DownloadCompleteReceiver instance, then closes its dialog.
 */
package com.cx.game;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cx.game.view.DownloadCompleteReceiver;

import java.util.List;

final class DownloadAllClickListener implements View.OnClickListener {
    final SGGameProxyCommon proxy;
    private final List<String> urlList;
    private final Activity activity;
    private final Dialog dialog;

    DownloadAllClickListener(SGGameProxyCommon proxy, List<String> urlList, Activity activity, Dialog dialog) {
        this.proxy = proxy;
        this.urlList = urlList;
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // A null or empty list skips the downloads, but the dialog is still dismissed below, so
        // the button closes a showing dialog in every case.
        if (this.urlList != null && this.urlList.size() > 0) {
            // Each entry starts its own download; duplicate URLs are passed on as given.
            for (String urlTemp : this.urlList) {
                DownloadCompleteReceiver.getInstance().downApk(this.activity, urlTemp);
            }
        }
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
