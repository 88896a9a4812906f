/*
 * Queues analytics events in the local database and uploads them in batches on a timer. Each event
 * method builds an ordered map of a func name, its own fields and a block of user, game, device
 * and network details. It flattens the map to a URL-encoded query string and stores that with a
 * timestamp through SGDBDataCenter.add. After init with counts, a Timer runs postData, which reads
 * the oldest mMaxCountOnce rows and posts their info strings as a JSON array under "data". It
 * deletes exactly those rows, and only when the response reports success. init must run before any
 * event method or upload.
 */
package com.cx.sdk.storage;

import android.content.Context;
import android.os.Bundle;

import com.cx.game.SGFrameDataJson;
import com.cx.game.config.SGConfig;
import com.cx.game.interf.SGHttpRequestDelegate;
import com.cx.game.model.SGUser;
import com.cx.game.model.SGVar;
import com.cx.game.utils.SGLog;
import com.cx.sdk.model.DCBean;
import com.cx.sdk.net.SGHttpClient;
import com.cx.sdk.net.SGResponseJson;
import com.cx.sdk.utils.SGDeviceUtils;
import com.cx.sdk.utils.SGUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class SGDataCenter {
	private Context mContext;
	/**
	 * The last batch read for upload; postData hands the completion callback its own reference to
	 * it.
	 */
	private DCBean[] mBeanList;
	private Timer mTimer;
	/**
	 * Set while a POST awaits its reply; volatile so writes from the timer thread and from the
	 * completion callback are seen by each other.
	 */
	private volatile boolean mIsUploading;
	/**
	 * Interval between uploads in milliseconds, 30000 by default.
	 */
	private int mDuration;
	/**
	 * Maximum rows read and sent per upload, 10 by default.
	 */
	private int mMaxCountOnce;

	// ===========================singleton============================
	private static SGDataCenter instance; // 自己的实例
	/**
	 * Builds the single instance on its first call.
	 */
	public static SGDataCenter getInstance() { // 得到自己实例的方法
		if (instance == null)
			instance = new SGDataCenter();
		return instance;
	}

	private SGDataCenter() { // 将自己的构造方法设置为private类型
		mIsUploading = false;
		mMaxCountOnce = 10; // 默认每次最多上传10条
		mDuration = 30 * 1000;
	}

	// =============================method===========================
	/**
	 * 初始化上下文
	 */
	public void init(Context context) {
		// The context is stored before the null check, so a null argument also replaces any
		// earlier context before the exception.
		this.mContext = context;
		if (mContext == null) {
			throw new NullPointerException("Context can not be null");
		}
	}

	/**
	 * 初始化上下文，并设置数据上传频率
	 * 
	 * @param context
	 *            context
	 * @param recentCount
	 *            一次最多发送的条数
	 * @param duration
	 *            间隔时长,单位:毫秒
	 */
	public void init(Context context, int recentCount, int duration) {
		// Out-of-range values keep the current setting: recentCount of 0 or less keeps the batch
		// size, and duration under 1000 ms keeps the interval. For example, init(ctx, 20, 500)
		// sends 20 rows per batch every 30 s.
		mMaxCountOnce = recentCount <= 0 ? mMaxCountOnce : recentCount;
		mDuration = duration < 1000 ? mDuration : duration;
		init(context);
		// Only this overload schedules uploads; init(Context) alone never starts the timer.
		this.startPost();
	}

	/**
	 * 开启定时任务
	 */
	public void startPost() {
		// Cancels any earlier timer so repeated calls leave one running; a cancelled Timer takes
		// no new tasks, hence the new instance.
		stopPost();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				postData();
			}
		}, 0, mDuration);
	}

	/**
	 * 停止定时任务
	 */
	public void stopPost() {
		if (mTimer != null) {
			// A postData already running finishes, but no later runs happen; mTimer stays set, so
			// a second cancel is harmless.
			mTimer.cancel();
		}
	}

	// ===================================================================================
	private void postData() {
		checkHasInited();
		// Skips this tick while the previous batch awaits its reply, so the same oldest rows are
		// not posted twice.
		if (mIsUploading) {
			return;
		}
		mBeanList = SGDBDataCenter.queryRecent(new SGDBHelper(mContext),
				mMaxCountOnce);
		if (mBeanList == null || mBeanList.length == 0) {
			return;
		}
		// Set only once there is something to send; an empty or failed read leaves it false, so
		// the next tick tries again.
		mIsUploading = true;
		// Captured as a final local so the callback deletes exactly the rows that were sent.
		final DCBean[] batch = mBeanList;
		JSONArray jsonArray = new JSONArray();
		for (DCBean bean : mBeanList) {
			// Each info string becomes one JSON string element, so the payload looks like
			// ["func=onPause&..."].
			jsonArray.put(bean.getInfo());
		}
		Bundle params = new Bundle();
		params.putString("data", jsonArray.toString());
		new SGHttpClient().postAsync(SGConfig
				.instance().getUploadLogURL(), params,
				new SGHttpRequestDelegate() {
					@Override
					public void onComplete(SGResponseJson response) {
						// Cleared before the reply is parsed, so the next tick can upload whether
						// or not this reply was a success.
						mIsUploading = false;
						SGFrameDataJson ret = new SGFrameDataJson().init(
								response.bodyString(), false);
						// Rows are removed only on a success reply; otherwise they stay queued and
						// go out again in a later batch.
						if (ret.isOK()) {
							SGDBDataCenter.delete(new SGDBHelper(mContext),
									batch);
						}
					}
				});
	}

	private void checkHasInited() {
		if (mContext == null)
			throw new RuntimeException(
					"MEDBDataCenter has not been inited,Context is null");
	}

	public void log(String operation) {
		// Stores the operation through DCBean's context-based constructor instead of the map
		// format that the other event methods use.
		DCBean bean = new DCBean(mContext, operation);
		SGDBDataCenter.add(new SGDBHelper(mContext), bean);
	}

	/**
	 * Records an event with func set to onResume; onPause, onDestroy, logActive, initServer and
	 * logRoleCreate follow the same steps with their own func names.
	 */
	public void onResume() {
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("func", "onResume");
		addCommonInfo(mContext, obj);
		// This is the row's own timestamp; addCommonInfo puts a separately taken timestamp into
		// the map.
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(obj));
		SGDBDataCenter.add(new SGDBHelper(mContext), dcBean);
	}

	public void onPause() {
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("func", "onPause");
		addCommonInfo(mContext, obj);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(obj));
		SGDBDataCenter.add(new SGDBHelper(mContext), dcBean);
	}

	public void onDestroy() {
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("func", "onDestroy");
		addCommonInfo(mContext, obj);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(obj));
		SGDBDataCenter.add(new SGDBHelper(mContext), dcBean);
	}

	public void logActive() {
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("func", "logActive");
		addCommonInfo(mContext, obj);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(obj));
		SGDBDataCenter.add(new SGDBHelper(mContext), dcBean);
	}

	public void initServer() {
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("func", "initServer");
		addCommonInfo(mContext, obj);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(obj));
		SGDBDataCenter.add(new SGDBHelper(mContext), dcBean);
	}

	public void errLog(String exceMsg) {
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("func", "errLog");
		// Put right after func and before the common fields, so the exception text follows func in
		// the stored string.
		obj.put("exception", exceMsg);
		addCommonInfo(mContext, obj);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(obj));
		SGDBDataCenter.add(new SGDBHelper(mContext), dcBean);
	}

	public void logRoleUpgrade(String roleName, String rolelevel) {
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("func", "logRoleUpgrade");
		obj.put("roleName", roleName);
		// The role level goes under the key level.
		obj.put("level", rolelevel);
		addCommonInfo(mContext, obj);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(obj));
		SGDBDataCenter.add(new SGDBHelper(mContext), dcBean);
	}

	public void logRoleCreate() {
		LinkedHashMap<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("func", "logRoleCreate");
		addCommonInfo(mContext, obj);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(obj));
		SGDBDataCenter.add(new SGDBHelper(mContext), dcBean);
	}

	@SuppressWarnings("unused")
	private static String getBundleString1(Bundle bundle) {
		if (bundle != null && !bundle.isEmpty() && bundle.size() != 0) {
			StringBuffer sb = new StringBuffer();
			try {
				sb.append("func").append("=").append(URLEncoder.encode((String) bundle.get("func"), "UTF-8")).append("&");
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			}
			bundle.remove("func");
			for (String key : bundle.keySet()) {
				try {
					String value = (String) bundle.get(key);
					sb.append(key).append("=").append(URLEncoder.encode(value == null ? "" : value, "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String result = sb.substring(0, sb.length() - 1);
			SGLog.i("database", "getBundleString:" + result);
			return result;
		}
		return "";
	}

	/**
	 * Flattens the map to key=value pairs joined by &, with func first and the other keys in
	 * insertion order. Values are URL-encoded as UTF-8, and null values become empty strings. For
	 * example, {func=onPause, uid=7} gives func=onPause&uid=7. A null or empty map gives an empty
	 * string. The method removes func from the caller's map.
	 */
	private static String getBundleString(LinkedHashMap<String, Object> obj) {
		if (obj != null && !obj.isEmpty() && obj.size() != 0) {
			StringBuffer sb = new StringBuffer();
			try {
				// String.valueOf turns a missing func into the text null.
				sb.append("func").append("=").append(URLEncoder.encode(String.valueOf(obj.get("func")), "UTF-8")).append("&");
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			}
			obj.remove("func");
			for (String key : obj.keySet()) {
				try {
					String value = obj.get(key) == null ? null : String.valueOf(obj.get(key));
					sb.append(key).append("=").append(URLEncoder.encode(value == null ? "" : value, "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Drops the trailing & that every pair appends.
			String result = sb.substring(0, sb.length() - 1);
			SGLog.i("database", "getBundleString:" + result);
			return result;
		}
		return "";
	}

	/**
	 * Appends the fields shared by every event after the event's own keys. It reads global state
	 * from SGVar, so SGVar.meUser must be set, or user.getUid() throws.
	 */
	private static void addCommonInfo(Context context, LinkedHashMap<String, Object> obj) {
		if (obj != null) {
			SGUser user = SGVar.meUser;
			String timestamp = SGUtils.timestamp();
			obj.put("adChannelChildId", SGVar.adChannelChildId);
			obj.put("adChannelId", SGVar.advertiseId);
			obj.put("game", SGVar.productId);
			obj.put("serverId", SGVar.serverId);
			obj.put("timestamp", timestamp);
			obj.put("uid", user.getUid());
			obj.put("uname", user.getThirdPartyUserName());
			obj.put("sdk_platform", "Android");
			// For one specific channel value this uses SGVar.partner; otherwise it uses the
			// lower-cased channel, with Locale.ENGLISH so the result does not depend on the device
			// locale.
			obj.put("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
			obj.put("ip", SGDeviceUtils.getIPAddress(true));
			obj.put("deviceId", SGDeviceUtils.getOpenUDID(context));
			obj.put("deviceType", "1");
			obj.put("deviceModel", SGDeviceUtils.getDeviceModel());
			obj.put("macAddress", SGDeviceUtils.getMACAddress(context));
			obj.put("osVersion", SGDeviceUtils.getDeviceVersion());
			obj.put("sdkVersion", "1.5.6");
			obj.put("gameVersion", SGUtils.getGameVersion(context));
			obj.put("wifiSsid", SGDeviceUtils.getWifiSSID(context));
			obj.put("bundleId", SGUtils.getGamePkgName());
			obj.put("wifiBssid", SGDeviceUtils.getWifiBSSID(context));
			obj.put("imei", SGDeviceUtils.getLocalDeviceId(context));
			// Records whether the named package is installed, as SGDeviceUtils.isAppInstall
			// reports it.
			obj.put("pay_tencent", SGDeviceUtils.isAppInstall(context, "com.tencent.unipay"));
		}
	}

}
