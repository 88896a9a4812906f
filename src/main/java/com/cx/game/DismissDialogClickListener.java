/*
 * Click handler that closes its dialog only if it is still showing, so a click on an already
 * closed dialog does nothing.
 */
package com.cx.game;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final SGGameProxyCommon proxy;
    private final Dialog dialog;

    DismissDialogClickListener(SGGameProxyCommon proxy, Dialog dialog) {
        this.proxy = proxy;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
