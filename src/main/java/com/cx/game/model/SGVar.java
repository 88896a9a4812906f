package com.cx.game.model;

/**
 * The channel SDK's state. meUser exists from the start, because SGDataCenter reads it for every
 * event, before any login.
 */
public class SGVar {
    public static SGGameConfig gameConfig;
    public static String location;
    public static String productId;
    public static String signKey;
    public static int orientation;
    public static boolean enableDebug;
    public static String dataAnaChannel;
    public static String snsChannelParameter;
    public static boolean isSupportLogout;
    public static String advertiseId = "";
    public static String adChannelChildId = "";
    public static String version;
    public static String channel;
    public static String partner;
    public static SGUser meUser = new SGUser();
    public static String serverId;
    public static String serverName;
    public static String roleId;
    public static String roleName;
    public static String roleLevel;
}
