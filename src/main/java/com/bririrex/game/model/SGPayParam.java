/*
 * An immutable payment request that SGGameProxy.payFixed builds and hands to the channel's
 * SGChargerCommon. The int amount is wrapped in Money at construction.
 */
package com.bririrex.game.model;

import com.bririrex.game.interf.SGPayCallBackInf;

public class SGPayParam {
    private final String itemName;
    private final String itemId;
    private final Money money;
    private final int itemCount;
    private final String orderId;
    private final SGPayCallBackInf payCallback;

    public SGPayParam(String itemName, String itemId, int moneyFen, int itemCount, String orderId,
            SGPayCallBackInf payCallback) {
        this.itemName = itemName;
        this.itemId = itemId;
        // For example, moneyFen 600 becomes a Money whose valueOfRMBFen returns 600; no conversion
        // is applied.
        this.money = new Money(moneyFen);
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

    public Money getMoney() {
        return money;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public SGPayCallBackInf getPayCallback() {
        return payCallback;
    }

    /** An amount of money, kept in fen (1/100 yuan). */
    public static class Money {
        private final int fen;

        Money(int fen) {
            this.fen = fen;
        }

        /**
         * Returns the stored int boxed as an Integer, so it is never null.
         */
        public Integer valueOfRMBFen() {
            return fen;
        }
    }
}
