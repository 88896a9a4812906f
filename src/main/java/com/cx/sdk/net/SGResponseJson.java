package com.cx.sdk.net;

/** A server's answer: the body text, empty when the request failed. */
public class SGResponseJson {
    private final String body;

    public SGResponseJson(String body) {
        this.body = body;
    }

    public String bodyString() {
        return body;
    }
}
