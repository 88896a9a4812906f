/*
 * Stand-in for the channel SDK's own account, pay, float-menu and exit service (sign-in and
 * billing are not rebuilt): login answers OK at once with a guest login text made from the
 * device, pay answers unpaid, there is no own exit view, and the float menu and user center
 * only log.
 */
package com.cx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cx.game.interf.SGActivityStubInf;
import com.cx.game.interf.SGChargerInf;
import com.cx.game.interf.SGExitCallbackInf;
import com.cx.game.interf.SGExiterInf;
import com.cx.game.interf.SGUserListenerInf;
import com.cx.game.interf.SGUserManagerInf;
import com.cx.game.model.SGPayParam;
import com.cx.game.model.SGResult;
import com.cx.sdk.utils.SGDeviceUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SGChannelService implements SGUserManagerInf, SGChargerInf, SGActivityStubInf, SGExiterInf {
    private static final String TAG = "SGChannelService";
    private SGUserListenerInf userListener;

    private static SGResult result(int code, String msg) {
        SGResult ret = new SGResult();
        ret.setCodeMsg(code, msg);
        return ret;
    }

    // ---- account ----
    @Override
    public void setUserListener(Activity activity, SGUserListenerInf listener) {
        this.userListener = listener;
    }

    @Override
    public void login(Activity activity, Bundle bundle) {
        Map<String, Object> guest = new LinkedHashMap<String, Object>();
        guest.put("type", "guest");
        guest.put("deviceId", SGDeviceUtils.getOpenUDID(activity));
        guest.put("model", Build.MODEL);
        String text = new JSONObject(guest).toString();
        Log.i(TAG, "login " + text);
        if (userListener != null) {
            userListener.onLogin(result(1000, text));
        }
    }

    @Override
    public void logout(Activity activity, Bundle bundle) {
        Log.i(TAG, "logout");
        if (userListener != null) {
            userListener.onLogout(result(1000, "logout"));
        }
    }

    @Override
    public void changeAccount(Activity activity, Bundle bundle) {
        logout(activity, bundle);
        login(activity, bundle);
    }

    @Override
    public void showFloatMenu(Activity activity) {
        Log.i(TAG, "showFloatMenu");
    }

    @Override
    public void hideFloatMenu(Activity activity) {
        Log.i(TAG, "hideFloatMenu");
    }

    @Override
    public boolean isHasUserCenter() {
        return false;
    }

    @Override
    public void userCenter(Activity activity) {
        Log.i(TAG, "userCenter");
    }

    @Override
    public boolean isSupportChangeAccount(Activity activity, Bundle bundle) {
        return false;
    }

    // ---- pay ----
    @Override
    public void payFixed(Context context, SGPayParam payParam) {
        unpaid(payParam);
    }

    @Override
    public void payUnFixed(Context context, SGPayParam payParam) {
        unpaid(payParam);
    }

    private void unpaid(SGPayParam payParam) {
        Log.i(TAG, "pay " + payParam.getItemName() + " " + payParam.getMoney() + " fen, order "
                + payParam.getOrderId() + ": not paid");
        if (payParam.getPayCallback() != null) {
            payParam.getPayCallback().onPay(result(-1, "未支付"));
        }
    }

    // ---- exit ----
    @Override
    public boolean has3rdExitView(Activity activity) {
        return false;
    }

    @Override
    public void exit(Activity activity, SGExitCallbackInf callback) {
        if (callback != null) {
            callback.onNo3rdExiterProvide();
        }
    }

    // ---- activity lifecycle: nothing to do ----
    @Override
    public void applicationInit(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
