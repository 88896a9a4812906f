package com.brasalia.xylxs.linyou;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cx.sdk.utils.SGDeviceUtils;

/**
 * Device facts for the collect reports, read from the activity that ZuoYaoJi stores in
 * AndroidUtils.gActivity.
 */
public class NewMobileUtils {

	public static String getOpenUDID() {
		return SGDeviceUtils.getOpenUDID(AndroidUtils.gActivity);
	}

	public static String getDeviceModel() {
		return SGDeviceUtils.getDeviceModel();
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
		return SGDeviceUtils.getDeviceVersion();
	}

	// The first IPv4 address that is not loopback, or "".
	public static String getIPAddress() {
		return SGDeviceUtils.getIPAddress(true);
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
		return com.cx.sdk.utils.SGUtils.timestamp();
	}

	public static String md5(String text) {
		return com.bririrex.sdk.utils.SGUtils.md5(text);
	}
}
