/*
 * Receives the answer from SGHttpClient.postAsync on its worker thread, with an empty body on
 * failure.
 */
package com.cx.game.interf;

import com.cx.sdk.net.SGResponseJson;

public abstract class SGHttpRequestDelegate {
    public abstract void onComplete(SGResponseJson response);
}
