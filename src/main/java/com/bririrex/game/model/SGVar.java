package com.bririrex.game.model;

/** The framework's state, set by SGGameProxy.initWithConfig. */
public class SGVar {
    public static int orientation;
    public static String channel = "limawan";
    public static String partner = "";
    public static String productId;
    public static String signKey;
}
