package com.cx.game.utils;

import com.cx.sdk.storage.SGDataCenter;

/** Writes a text record into the SDK's event store, uploaded with the other events. */
public class SGWriteLogService {
    private static SGWriteLogService uniqueInstance = null;

    public static SGWriteLogService getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGWriteLogService();
        }
        return uniqueInstance;
    }

    public void writeLog(String text) {
        SGDataCenter.getInstance().log(text);
    }
}
