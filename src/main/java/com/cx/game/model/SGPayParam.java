/*
 * Carries one purchase from the pay calls to the charger: the item, the price in fen, the count,
 * the order id and the caller's callback.
 */
package com.cx.game.model;

import com.cx.game.interf.SGPayCallBackInf;

public class SGPayParam {
    private final String itemName;
    private final String itemId;
    private final int money;
    private final int itemCount;
    /**
     * orderId and otherInfo are the only fields that can change after construction. orderId starts
     * with the caller's value; otherInfo starts null.
     */
    private String orderId;
    private String otherInfo;
    private final SGPayCallBackInf payCallback;

    /**
     * No values are checked; money and itemCount are taken as given, zero or negative included.
     */
    public SGPayParam(String itemName, String itemId, int money, int itemCount, String orderId,
            SGPayCallBackInf payCallback) {
        this.itemName = itemName;
        this.itemId = itemId;
        this.money = money;
        this.itemCount = itemCount;
        this.orderId = orderId;
        this.payCallback = payCallback;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemId() {
        return itemId;
    }

    /** The price in fen. */
    public int getMoney() {
        return money;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public SGPayCallBackInf getPayCallback() {
        return payCallback;
    }
}
