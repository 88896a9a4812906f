/*
 * Player identity; only uid has a setter, so thirdPartyUserName stays null.
 */
package com.cx.game.model;

public class SGUser {
    private String uid;
    private String thirdPartyUserName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getThirdPartyUserName() {
        return thirdPartyUserName;
    }
}
