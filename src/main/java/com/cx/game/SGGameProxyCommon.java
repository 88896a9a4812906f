/*
 * Fronts the game-facing SDK calls and forwards each one to one of four delegates: account calls
 * go to userManager, pay to charger, exit to exiter and lifecycle to activityStub. The no-argument
 * constructor wires a single SGChannelService into all four. Lifecycle calls also drive
 * SGDataCenter on resume, pause and destroy. Role and zone data are kept in SGVar statics, which
 * configMissing reads back. The APK update path runs startDownApk, then downloadInBackground on a
 * worker thread, whose handler messages reach handleProgressMessage to move the bar and open the
 * installer. setInitCallBack must be called before onCreate.
 */
package com.cx.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.game.interf.SGActivityStubInf;
import com.cx.game.interf.SGChargerInf;
import com.cx.game.interf.SGCommonResult;
import com.cx.game.interf.SGExitCallbackInf;
import com.cx.game.interf.SGExiterInf;
import com.cx.game.interf.SGPayCallBackInf;
import com.cx.game.interf.SGReportDataBackInf;
import com.cx.game.interf.SGRoleOptCallBackInf;
import com.cx.game.interf.SGUserListenerInf;
import com.cx.game.interf.SGUserManagerInf;
import com.cx.game.model.SGPayParam;
import com.cx.game.model.SGResult;
import com.cx.game.model.SGVar;
import com.cx.sdk.SGChannelService;
import com.cx.sdk.storage.SGDataCenter;
import com.cx.sdk.utils.SGUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * The channel SDK's entry: hands account, pay, exit and lifecycle calls to its four parts, keeps
 * role data, records events, and shows the update, ad and notice dialogs.
 */
public class SGGameProxyCommon {
    /**
     * Message codes that downloadInBackground sends and handleProgressMessage dispatches on; the
     * two values must stay distinct.
     */
    static final int MSG_PROGRESS = 1;
    static final int MSG_DONE = 2;

    /**
     * All delegates except activityStub are package-visible, and each can be swapped through its
     * setter at any time; every call reads whichever object is set at that moment.
     */
    SGUserManagerInf userManager;
    SGChargerInf charger;
    private SGActivityStubInf activityStub;
    SGExiterInf exiter;
    /**
     * Set only through setInitCallBack. onCreate calls it unconditionally, so it must be set
     * before onCreate runs.
     */
    private SGCommonResult initCallBack;

    /** Uses the channel's built-in service for all four parts. */
    public SGGameProxyCommon() {
        // One service object fills all four roles, so account, pay, exit and lifecycle calls all
        // reach the same instance.
        SGChannelService service = new SGChannelService();
        this.userManager = service;
        this.charger = service;
        this.activityStub = service;
        this.exiter = service;
    }

    public SGGameProxyCommon(SGUserManagerInf um, SGChargerInf charger, SGActivityStubInf as, SGExiterInf exiter) {
        this.userManager = um;
        this.charger = charger;
        this.activityStub = as;
        this.exiter = exiter;
    }

    public void setUserManager(SGUserManagerInf userManager) {
        this.userManager = userManager;
    }

    public void setCharger(SGChargerInf charger) {
        this.charger = charger;
    }

    public void setActivityStub(SGActivityStubInf activityStub) {
        this.activityStub = activityStub;
    }

    public void setExiter(SGExiterInf exiter) {
        this.exiter = exiter;
    }

    public void setInitCallBack(SGCommonResult initCallBack) {
        this.initCallBack = initCallBack;
    }

    /**
     * SGResult.isOK treats code 1000 as success; every result this class builds itself uses this
     * code.
     */
    private static SGResult ok(String msg) {
        SGResult ret = new SGResult();
        ret.setCodeMsg(1000, msg);
        return ret;
    }

    // ---- lifecycle ----
    public void applicationInit(Activity activity) {
        activityStub.applicationInit(activity);
    }

    /** Starts the update check, then reports init OK. */
    public void onCreate(Activity activity) {
        // The stub sees onCreate before the update check starts. The init callback then reports
        // code 1000 whatever the check finds, because the check's result goes only to
        // UpdateResultCallback.
        activityStub.onCreate(activity);
        SGCore.instance().checkUpdate(new UpdateResultCallback(this, activity));
        initCallBack.onComplete(ok("init success"), new Bundle());
    }

    public void onStart(Activity activity) {
        activityStub.onStart(activity);
    }

    public void onResume(Activity activity) {
        activityStub.onResume(activity);
        // SGDataCenter follows only resume, pause and destroy; start, stop and restart go to the
        // stub alone.
        SGDataCenter.getInstance().onResume();
    }

    public void onPause(Activity activity) {
        activityStub.onPause(activity);
        SGDataCenter.getInstance().onPause();
    }

    public void onStop(Activity activity) {
        activityStub.onStop(activity);
    }

    public void onRestart(Activity activity) {
        activityStub.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        activityStub.onDestroy(activity);
        SGDataCenter.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        activityStub.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityStub.onActivityResult(activity, requestCode, resultCode, data);
    }

    // ---- account ----
    public void setUserListener(Activity activity, SGUserListenerInf listener) {
        userManager.setUserListener(activity, listener);
    }

    public void login(Activity activity, Bundle bundle) {
        // Login, logout and account change are posted to the activity's UI thread. Called from a
        // worker thread, they may run after this method returns; called from the UI thread,
        // runOnUiThread runs them at once.
        activity.runOnUiThread(new LoginRunnable(this, activity, bundle));
    }

    public void logout(Activity activity, Bundle bundle) {
        activity.runOnUiThread(new LogoutRunnable(this, activity, bundle));
    }

    public void changeAccount(Activity activity, Bundle bundle) {
        activity.runOnUiThread(new ChangeAccountRunnable(this, activity, bundle));
    }

    public void showFloatMenu(Activity activity) {
        userManager.showFloatMenu(activity);
    }

    public void hideFloatMenu(Activity activity) {
        userManager.hideFloatMenu(activity);
    }

    public boolean isHasUserCenter() {
        return userManager.isHasUserCenter();
    }

    public void userCenter(Activity activity) {
        userManager.userCenter(activity);
    }

    public boolean isSupportChangeAccount(Activity activity, Bundle bundle) {
        return userManager.isSupportChangeAccount(activity, bundle);
    }

    public void setUid(String uid) {
        // Writes straight into the shared SGVar.meUser, whose uid is what configMissing checks.
        SGVar.meUser.setUid(uid);
    }

    private static boolean configMissing() {
        // True when either the uid or the zone is null or empty. A report made before setUid or
        // before submitExtendData therefore shows the toast.
        return SGUtils.isNullOrEmpty(SGVar.meUser.getUid()) || SGUtils.isNullOrEmpty(SGVar.serverId);
    }

    // ---- role data ----
    /** Keeps the role and zone (serverId = zoneId); a missing uid or zone shows a toast. */
    public void submitExtendData(Activity activity, HashMap<String, String> data) {
        // Keys absent from data store null. zoneId and zoneName fill serverId and serverName,
        // overwriting any earlier zone.
        SGVar.roleId = data.get("roleId");
        SGVar.roleName = data.get("roleName");
        SGVar.roleLevel = data.get("roleLevel");
        SGVar.serverId = data.get("zoneId");
        SGVar.serverName = data.get("zoneName");
        // The check runs after the assignments, so the zoneId just passed is the one tested. The
        // toast is posted to the UI thread, and the data stays stored either way.
        if (configMissing()) {
            activity.runOnUiThread(new ConfigMissingToastRunnable(this, activity));
        }
    }

    public void reportOptData(Activity activity, String roleName, String roleId, String level, String type,
            String desc, String extendStr, SGReportDataBackInf callback) {
        // A missing uid or zone only posts a toast to the main looper; the log and the success
        // callback still follow.
        if (configMissing()) {
            new Handler(Looper.getMainLooper()).post(new ConfigMissingToastTask(this, activity));
        }
        // The fields are joined without encoding, e.g. type up, roleName Hero, roleId 7 and level
        // 5 give func=reportOptData&type=up&roleName=Hero&roleId=7&level=5.
        SGDataCenter.getInstance().log("func=reportOptData&type=" + type + "&roleName=" + roleName
                + "&roleId=" + roleId + "&level=" + level);
        // The callback gets code 1000 at once on the caller's thread, whether or not the config
        // toast fired.
        callback.onCallBack(ok("report success"));
    }

    public void createRole(Activity activity, String roleName, String desc, String extendStr,
            SGRoleOptCallBackInf callback) {
        // Records the event, then reports success on the caller's thread.
        SGDataCenter.getInstance().logRoleCreate();
        callback.onCreate(ok("create success"));
    }

    public void upgradeRole(Activity activity, String roleName, String level, String desc, String extendStr,
            SGRoleOptCallBackInf callback) {
        // roleName and level go into the upgrade event; the callback then gets code 1000 on the
        // caller's thread.
        SGDataCenter.getInstance().logRoleUpgrade(roleName, level);
        callback.onUpgrade(ok("upgrade success"));
    }

    // ---- pay ----
    public void payFixed(Context context, String itemName, String itemId, int moneyFen, int itemCount,
            String orderId, SGPayCallBackInf callback) {
        // Packs the item, the price in fen and the callback into one param and hands it to the
        // charger with no server round trip.
        charger.payFixed(context, new SGPayParam(itemName, itemId, moneyFen, itemCount, orderId, callback));
    }

    /** Gets an order from the SDK server first; PayResultCallback then hands it to the charger. */
    public void payUnFixed(Context context, String itemName, String itemId, int moneyFen, int itemCount,
            String orderId, SGPayCallBackInf callback) {
        // Not cancelable, so the back key cannot close it while the order request is pending; the
        // dialog is handed to PayResultCallback along with the param.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在创建订单...");
        dialog.setCancelable(false);
        dialog.show();
        SGPayParam param = new SGPayParam(itemName, itemId, moneyFen, itemCount, orderId, callback);
        // PayResultCallback also gets the caller's callback and context for the later pay step.
        SGCore.instance().requestOrder(param, new PayResultCallback(this, dialog, param, callback, context));
    }

    // ---- exit ----
    public boolean has3rdExitView(Activity activity) {
        return exiter.has3rdExitView(activity);
    }

    public void exit(Activity activity, SGExitCallbackInf callback) {
        // Exit is posted to the UI thread like the account calls, while has3rdExitView is asked on
        // the caller's thread.
        activity.runOnUiThread(new ExitRunnable(this, activity, callback));
    }

    // ---- update, ad and notice ----
    public void upgradeApkTip(Activity activity, String url) {
        // Not cancelable, so only the two buttons close it. 取消 has no listener and just dismisses;
        // 确定 hands the url to ProxyDialogClickListener.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否立即下载？")
                .setPositiveButton("确定", new ProxyDialogClickListener(this, activity, url))
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }

    /** Downloads the APK on a thread behind a progress dialog, then opens the installer. */
    public void startDownApk(Context context, String url) {
        // The bar's max of 100 matches the 0 to 100 percent that downloadInBackground sends in
        // arg1.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("正在下载");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.show();
        // The worker thread gets only the handler, not the dialog; the dialog goes to
        // ProgressDialogHandler.
        Handler handler = new ProgressDialogHandler(this, context, dialog);
        new Thread(new ApkDownloadRunnable(this, context, url, handler)).start();
    }

    /**
     * GETs url into getStorageDir()/cx, sending MSG_PROGRESS (arg1 = percent), then MSG_DONE
     * (obj = file path).
     */
    public static void downloadInBackground(Context context, String url, Handler handler) {
        HttpURLConnection conn = null;
        try {
            // The 10 s timeouts apply to connecting and to each single read, not to the whole
            // download.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getContentLength gives -1 when the server sends no length, and the percent then
            // stays 0 for the whole download.
            long total = conn.getContentLength();
            File dir = new File(getStorageDir(context) + "/cx");
            dir.mkdirs();
            // The file takes the last URL segment as its name. A url ending in / gives an empty
            // name and so update.apk; a url with no / uses the whole string; a query such as
            // a.apk?v=2 stays in the name.
            String name = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(dir, name.length() == 0 ? "update.apk" : name);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                done += len;
                // The percent is an integer and computed in long, so large files do not overflow.
                // With total 2,000,000, 4,096 bytes give 0 and 20,480 bytes give 1.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // A message goes out only when the percent changes. That gives at most 101
                // progress messages when the length is known, and just one when it is not.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, percent, 0));
                }
            }
            os.close();
            is.close();
            // Sent only after both streams close, carrying the absolute path as obj.
            handler.sendMessage(handler.obtainMessage(MSG_DONE, file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // conn stays null if the URL or openConnection fails, which is why it is checked here.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void handleProgressMessage(Context context, ProgressDialog dialog, Message msg) {
        // arg1 holds the percent set by downloadInBackground. Other what values are ignored.
        if (msg.what == MSG_PROGRESS) {
            dialog.setProgress(msg.arg1);
        } else if (msg.what == MSG_DONE) {
            // The dialog closes before the installer starts. NEW_TASK is added because the context
            // may not be an activity.
            dialog.dismiss();
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
                    "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }

    /** The app's external files dir, or its files dir when there is none. */
    public static String getStorageDir(Context context) {
        // Null when shared storage is unavailable; the app's internal files dir is used then, so a
        // path comes back either way.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The ad image (loaded on a thread); a tap downloads the listed APKs, "关闭" closes. */
    public void showAdDialog(Activity activity, String imageUrl, List<String> urls) {
        // The layout is built in code: the image first, then a centered spinner, then the close
        // text at top right. Later FrameLayout children draw on top, so the close text stays above
        // the image.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar bar = new ProgressBar(activity);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setPadding(20, 20, 20, 20);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // A tap anywhere on the image passes all urls and the dialog to DownloadAllClickListener;
        // the close text dismisses without downloading.
        image.setOnClickListener(new DownloadAllClickListener(this, urls, activity, dialog));
        close.setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.setContentView(root);
        dialog.show();
        // The dialog shows before the image loads; the spinner and the image view are passed to
        // the loader thread.
        new Thread(new ImageDownloadRunnable(this, activity, imageUrl, bar, image)).start();
    }

    /** A notice; its button downloads url when type is 1. Cancelable only when isClose. */
    public void showNoticeDialog(Activity activity, String title, String content,
            String btnMsg, String url, int type, boolean isClose) {
        // The positive button is the only button. setCancelable(isClose) decides whether the back
        // key can dismiss the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(btnMsg, new DownloadConfirmClickListener(this, type, url, activity))
                .setCancelable(isClose)
                .show();
    }
}
