/*
 * Holds game settings as plain fields with no checks. Setters exist only for debugState, location,
 * orientation, productId and signKey. Nothing in this class assigns channelAnaDataKey,
 * channelParameter or supportLogout, so they read null, null and false.
 */
package com.cx.game.model;

public class SGGameConfig {
    /**
     * Each field starts at its Java default: false, null or 0.
     */
    private boolean debugState;
    private String location;
    private int orientation;
    private String productId;
    private String signKey;
    private String channelAnaDataKey;
    private String channelParameter;
    private boolean supportLogout;

    public void setDebugState(boolean debugState) {
        this.debugState = debugState;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The lower-case name is as declared; callers must use setorientation and getorientation
     * exactly.
     */
    public void setorientation(int orientation) {
        this.orientation = orientation;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public boolean isDebugState() {
        return debugState;
    }

    public String getLocation() {
        return location;
    }

    public int getorientation() {
        return orientation;
    }

    public String getProductId() {
        return productId;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getChannelAnaDataKey() {
        return channelAnaDataKey;
    }

    public String getChannelParameter() {
        return channelParameter;
    }

    public boolean isSupportLogout() {
        return supportLogout;
    }
}
