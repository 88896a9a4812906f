/*
 * Receives an HTTP answer; ServerInfoCallback extends it for the server query.
 */
package com.bririrex.game.interf;

import com.bririrex.sdk.net.SGResponseJson;

public abstract class SGHttpRequestDelegate {
    public abstract void onComplete(SGResponseJson response);
}
