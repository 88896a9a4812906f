/*
 * Settings the game fills before SGGameProxy.initWithConfig, which reads only productId, signKey
 * and orientation and copies them into SGVar.
 */
package com.bririrex.game.model;

public class SGGameConfig {
    private boolean debugState;
    private String location;
    private int orientation;
    /**
     * Also names the asset file that initWithConfig loads: productId followed by ".properties".
     */
    private String productId;
    /**
     * queryServer signs its request data as the md5 of the data followed by this key.
     */
    private String signKey;

    public void setDebugState(boolean debugState) {
        this.debugState = debugState;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getorientation() {
        return orientation;
    }

    public void setorientation(int orientation) {
        this.orientation = orientation;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
