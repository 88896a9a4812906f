/*
 * Receives the result of an order request during payment. It closes the progress dialog and copies
 * the order id and any channel data into the pay parameters. It then either reports a failure to
 * the game's callback or continues with the charger's payUnFixed on the UI thread.
 */
package com.cx.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.cx.game.interf.SGCommonResult;
import com.cx.game.interf.SGPayCallBackInf;
import com.cx.game.model.SGPayParam;
import com.cx.game.model.SGResult;

final class PayResultCallback extends SGCommonResult {
    final SGGameProxyCommon proxy;
    private final ProgressDialog dialog;
    private final SGPayParam payParam;
    private final SGPayCallBackInf callback;
    private final Context context;

    PayResultCallback(SGGameProxyCommon proxy, ProgressDialog dialog, SGPayParam payParam, SGPayCallBackInf callback, Context context) {
        this.proxy = proxy;
        this.dialog = dialog;
        this.payParam = payParam;
        this.callback = callback;
        this.context = context;
    }

    public final void onComplete(SGResult result, Bundle bundle) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The bundle must be non-null; when the orderId key is absent, null is stored as the order
        // id.
        this.payParam.setOrderId(bundle.getString("orderId"));
        String channelRet = bundle.getString("channelRet");
        // Channel data is optional; when it is absent, the earlier other-info value is kept.
        if (channelRet != null) {
            this.payParam.setOtherInfo(channelRet);
        }
        // On success the context must be an Activity, because it is cast to one to reach the UI
        // thread; on failure with a null callback nothing is reported.
        if (!result.isOK()) {
            if (this.callback != null) {
                this.callback.onPay(result);
            }
        } else {
            ((Activity) this.context).runOnUiThread(new PayUnfixedRunnable(this, this.context, this.payParam));
        }
    }
}
