/*
 * Receives the outcome of one update check as a single UpdateInfo.
 */
package com.cx.game.interf;

import com.cx.game.model.UpdateInfo;

public interface SGUpdateCallBackInf {
    void onResult(UpdateInfo info);
}
