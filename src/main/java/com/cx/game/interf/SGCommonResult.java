/*
 * Callback for one finished operation; SGGameProxyCommon.onCreate uses it to report init.
 */
package com.cx.game.interf;

import android.os.Bundle;

import com.cx.game.model.SGResult;

public abstract class SGCommonResult {
    public abstract void onComplete(SGResult result, Bundle bundle);
}
