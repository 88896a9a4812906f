package com.bririrex.sdk.net;

import android.os.Bundle;

import com.bririrex.game.interf.SGHttpRequestDelegate;

/** The framework's HTTP client: the channel SDK's client, with the answer in the framework's type. */
public class SGHttpClient {

    public void postAsync(String url, Bundle params, final SGHttpRequestDelegate delegate) {
        new com.cx.sdk.net.SGHttpClient().postAsync(url, params, new com.cx.game.interf.SGHttpRequestDelegate() {
            @Override
            public void onComplete(com.cx.sdk.net.SGResponseJson response) {
                delegate.onComplete(new SGResponseJson(response.bodyString()));
            }
        });
    }
}
