/*
 * Builds the SDK server endpoints by appending fixed paths to one host constant, shared through a
 * lazily created instance.
 */
package com.cx.game.config;

/** The channel SDK server's URLs. */
public class SGConfig {
    private static final String HOST = "http://sdk.cx.example";
    private static SGConfig uniqueInstance = null;

    /**
     * Created on the first call; every later caller shares that one object.
     */
    public static SGConfig instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGConfig();
        }
        return uniqueInstance;
    }

    public String getUploadLogURL() {
        return HOST + "/sdk/uploadLog";
    }

    public String getLogActiveURL() {
        return HOST + "/sdk/logActive";
    }

    public String getOrderURL() {
        return HOST + "/sdk/order";
    }

    public String getUpdateURL() {
        return HOST + "/sdk/update";
    }
}
