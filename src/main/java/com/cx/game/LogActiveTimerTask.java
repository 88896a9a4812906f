package com.cx.game;

import android.content.Context;

import java.util.TimerTask;

final class LogActiveTimerTask extends TimerTask {
    final LogActiveCallback owner;
    private final Context context;

    LogActiveTimerTask(LogActiveCallback cbt, Context context) {
        this.owner = cbt;
        this.context = context;
    }

    public final void run() {
        this.owner.core.logActive(this.context);
    }
}
