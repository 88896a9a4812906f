/*
 * Turns the raw answer from queryServer into an SGResult and a Bundle of platform, server and ip.
 * The rest of the work moves onto the proxy's main-looper handler, so proxy fields and
 * serverCallback are touched only on the main thread. fallbackResult is passed through unchanged.
 */
package com.bririrex.game;

import android.os.Bundle;

import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGResult;
import com.bririrex.sdk.net.SGResponseJson;
import com.cx.game.SGFrameDataJson;

/**
 * Reads the server query's answer and hands it, with platform, server and ip, to a
 * ServerInfoResultTask on the proxy's main-thread handler.
 */
final class ServerInfoCallback extends SGHttpRequestDelegate {
    final SGGameProxyCommon proxy;
    private final SGResult fallbackResult;

    ServerInfoCallback(SGGameProxyCommon proxy, SGResult fallbackResult) {
        this.proxy = proxy;
        this.fallbackResult = fallbackResult;
    }

    @Override
    public final void onComplete(SGResponseJson response) {
        // The answer's code and msg become the result; ServerInfoResultTask treats code 1000 as
        // success.
        SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
        SGResult result = SGResult.withCodeMsg(dataJson.getCode(), dataJson.getMsg());
        Bundle data = new Bundle();
        data.putString("platform", dataJson.getString("platform"));
        data.putString("server", dataJson.getString("server"));
        data.putString("ip", dataJson.getString("ip"));
        proxy.mHandler.post(new ServerInfoResultTask(this, result, data, fallbackResult));
    }
}
