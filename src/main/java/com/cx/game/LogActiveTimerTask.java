/*
 * Timer task that repeats the log-active request on the callback's core with the stored context;
 * it runs on the Timer's background thread.
 */
package com.cx.game;

import android.content.Context;

import java.util.TimerTask;

final class LogActiveTimerTask extends TimerTask {
    final LogActiveCallback owner;
    private final Context context;

    LogActiveTimerTask(LogActiveCallback owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public final void run() {
        this.owner.core.logActive(this.context);
    }
}
