package com.brasalia.xylxs.linyou;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the collect reports, read from the activity that ZuoYaoJi stores in
 * AndroidUtils.gActivity.
 */
public class NewMobileUtils {

	public static String getOpenUDID() {
		String id = Settings.Secure.getString(AndroidUtils.gActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceCPU() {
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	// "" when the phone number may not be read.
	public static String getNativePhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) AndroidUtils.gActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidRelease() {
		return Build.VERSION.RELEASE;
	}

	// The first IPv4 address that is not loopback, or "".
	public static String getIPAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// Available memory in bytes.
	public static String getAvailMemory() {
		ActivityManager am = (ActivityManager) AndroidUtils.gActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return String.valueOf(info.availMem);
	}

	// Seconds since 1970.
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String md5(String text) {
		return com.bririrex.sdk.utils.SGUtils.md5(text);
	}
}
