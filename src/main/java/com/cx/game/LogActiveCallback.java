/*
 * Handles the reply to a log-active request. When the reply is not a success, it counts the
 * failure in the core's shared retryCounts map and schedules another logActive call three seconds
 * later, for at most five retries.
 */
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
        this.core = core;
        this.context = context;
    }

    public final void onComplete(SGResponseJson response) {
        int count = 1;
        SGLog.i("SGCore", response.bodyString());
        if (!new SGFrameDataJson().init(response.bodyString(), true).isOK()) {
            // The count starts at 1 and rises by one per failed reply: failures one to five give
            // counts 1 to 5 and each schedules a retry, while the sixth gives 6 and stops.
            if (this.core.retryCounts.containsKey("logActive") && this.core.retryCounts.get("logActive") != null) {
                count = this.core.retryCounts.get("logActive") + 1;
            }
            this.core.retryCounts.put("logActive", count);
            if (count <= 5) {
                new Timer().schedule(new LogActiveTimerTask(this, this.context), 3000);
            }
        }
    }
}
