/*
 * Each method reads one device or network fact. It turns absence, refusal or an exception into an
 * empty string, false or null, rather than passing the exception to the caller.
 */
package com.cx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/** Device facts for the event records; "" where the device refuses or has none. */
public class SGDeviceUtils {

    public static String getIPAddress(boolean useIPv4) {
        try {
            // The first non-loopback address of the requested family wins; the interface order
            // comes from the system.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr.isLoopbackAddress() || (addr instanceof Inet4Address) != useIPv4) {
                        continue;
                    }
                    String ip = addr.getHostAddress();
                    // A scope suffix after % on an IPv6 address is cut off.
                    int zone = ip.indexOf('%');
                    return zone < 0 ? ip : ip.substring(0, zone);
                }
            }
        } catch (Exception e) {
        }
        // Reached when no address matches or the lookup throws, for example when the system
        // returns no interfaces.
        return "";
    }

    /** ANDROID_ID, or else a random id made once and kept in the app's preferences. */
    public static String getOpenUDID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!SGUtils.isNullOrEmpty(id)) {
                return id;
            }
            // The fallback id is a random UUID with its four dashes removed, which leaves 32 hex
            // characters. It is saved once and reused until the app's data is cleared.
            SharedPreferences sp = context.getSharedPreferences("cx_openudid", Context.MODE_PRIVATE);
            id = sp.getString("openudid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                // apply saves in the background; the id is returned at once either way.
                sp.edit().putString("openudid", id).apply();
            }
            return id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getMACAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        // Each Wi-Fi getter asks wifiInfo afresh and maps a null info or a null field to empty.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getWifiSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getWifiBSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /** The IMEI; apps are refused it since Android 10, which gives "". */
    public static String getLocalDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            // Any failure, such as an unknown package name, counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        try {
            // The Wi-Fi service is taken from the application context. Any error gives null, which
            // the getters turn into empty.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }
}
