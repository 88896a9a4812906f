package com.cx.game;

import android.content.Context;

import com.cx.game.interf.SGHttpRequestDelegate;
import com.cx.game.utils.SGLog;
import com.cx.sdk.net.SGResponseJson;

import java.util.Timer;

final class LogActiveCallback extends SGHttpRequestDelegate {
    final SGCore core;
    private final Context context;

    LogActiveCallback(SGCore core, Context context) {
        super();
        this.core = core;
        this.context = context;
    }

    public final void onComplete(SGResponseJson response) {
        int count = 1;
        SGLog.i("SGCore", response.bodyString());
        if (!new SGFrameDataJson().init(response.bodyString(), true).isOK()) {
            if (SGCore.retryCountsOf(this.core).containsKey("logActive") && SGCore.retryCountsOf(this.core).get("logActive") != null) {
                count = ((Integer) SGCore.retryCountsOf(this.core).get("logActive")).intValue() + 1;
            }
            SGCore.retryCountsOf(this.core).put("logActive", Integer.valueOf(count));
            if (count <= 5) {
                new Timer().schedule(new LogActiveTimerTask(this, this.context), 3000);
            }
        }
    }
}
