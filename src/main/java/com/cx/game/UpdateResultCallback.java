/*
 * Receives update-check results on any thread and posts them, with the stored activity, to the
 * main looper as an UpdateResultRunnable, so any dialog it shows is built on the UI thread.
 */
package com.cx.game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cx.game.interf.SGUpdateCallBackInf;
import com.cx.game.model.UpdateInfo;

final class UpdateResultCallback implements SGUpdateCallBackInf {
    final SGGameProxyCommon proxy;
    private final Activity activity;

    UpdateResultCallback(SGGameProxyCommon proxy, Activity activity) {
        this.proxy = proxy;
        this.activity = activity;
    }

    public final void onResult(UpdateInfo info) {
        new Handler(Looper.getMainLooper()).post(new UpdateResultRunnable(this, info, this.activity));
    }
}
