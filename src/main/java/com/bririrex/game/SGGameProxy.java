/*
 * The single entry point for the channel SDK. initWithConfig must run first: it stores the context
 * and the result delegate, copies config values into SGVar, reads the channel name from
 * "<productId>.properties" in assets and builds the channel's four parts by reflection. Every
 * later method forwards to one of those parts, reshaping its arguments into SGRoleParam,
 * SGPayParam or a Bundle where needed. initCallBack chains into queryServer, and its outcome
 * reaches the delegate stored here.
 */
package com.bririrex.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGExiterInf;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.interf.SGReportDataBackInf;
import com.bririrex.game.interf.SGRoleOptCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.interf.SGUserManagerInf;
import com.bririrex.game.model.SGGameConfig;
import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.model.SGVar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework the game calls. initWithConfig reads the product's asset properties, which name
 * the channel, and creates that channel's four parts; every other call goes to one of them.
 */
public class SGGameProxy extends SGGameProxyCommon {
    /**
     * Package prefix for the channel classes that newPart loads.
     */
    private static final String PG_NAME = "com.bririrex.game.";
    /**
     * instance() creates this on its first call and returns the same object after that.
     */
    private static SGGameProxy uniqueInstance = null;
    /**
     * Stays empty when the asset file cannot be read, so the getProperty defaults apply.
     */
    public Properties mProperties;

    public static SGGameProxy instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGGameProxy();
        }
        return uniqueInstance;
    }

    private SGGameProxy() {
    }

    public void initWithConfig(Activity activity, SGGameConfig gc, SGCommonResult delegate) {
        // queryServer later reads shared preferences through this context, so initWithConfig must
        // run before initCallBack.
        context = activity.getApplicationContext();
        // The same delegate receives both a failed init result and the server query's outcome.
        serverCallback = delegate;
        SGVar.productId = gc.getProductId();
        SGVar.signKey = gc.getSignKey();
        SGVar.orientation = gc.getorientation();
        mProperties = new Properties();
        try {
            // For productId "p1" this opens the asset "p1.properties". An IOException is only
            // printed.
            mProperties.load(activity.getAssets().open(gc.getProductId() + ".properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        SGVar.channel = mProperties.getProperty("channel", "limawan");
        SGVar.partner = mProperties.getProperty("partner", "");
        // Locale.ENGLISH makes the upper-casing independent of the device locale. For example,
        // channel "abc" gives class names such as com.bririrex.game.ABCCharger.
        String channelName = SGVar.channel.toUpperCase(Locale.ENGLISH);
        // If loading fails, newPart returns null and the field stays null. A loaded class of the
        // wrong type makes the cast throw.
        activityStub = (SGActivityStubBase) newPart(channelName + "ActivityStubImpl");
        charger = (SGChargerCommon) newPart(channelName + "Charger");
        userManager = (SGUserManagerInf) newPart(channelName + "UserManagerImpl");
        exiter = (SGExiterInf) newPart(channelName + "Exiter");
    }

    private static Object newPart(String className) {
        try {
            // The class needs a public no-argument constructor. Any failure, including a missing
            // class, is printed and gives null.
            return Class.forName(PG_NAME + className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The channel's init result: when OK, ask the server which game server to use. */
    public void initCallBack(SGResult result) {
        // On success the same result becomes the fallback that is passed on when the server names
        // no game server.
        if (result.isOK()) {
            queryServer(result);
        } else {
            // A failed init skips the server query entirely.
            serverCallback.onComplete(result);
        }
    }

    /** The uid the game's server confirmed, handed to the channel SDK for its reports. */
    public void setUid(String uid) {
        // Written fully qualified because that class has the same simple name as this one; the
        // call goes to its singleton.
        com.cx.game.SGGameProxy.instance().setUid(uid);
    }

    /** The bundle's entries as JSON text. */
    public String getLoginSuccString(Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                // Android's JSONObject drops a key whose value is null. A JSONException ends the
                // loop, and the keys added so far are still returned; an empty bundle gives "{}".
                json.put(key, bundle.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void setUserListener(Activity activity, SGUserListenerInf listener) {
        userManager.setUserListener(activity, listener);
    }

    public void login(Activity activity, Bundle bundle) {
        userManager.login(activity, bundle);
    }

    public void showFloatMenu(Activity activity) {
        userManager.showFloatMenu(activity);
    }

    public void hideFloatMenu(Activity activity) {
        userManager.hideFloatMenu(activity);
    }

    public void submitExtendData(Activity activity, HashMap<String, String> extendData) {
        Bundle bundle = new Bundle();
        // Each entry becomes a String in the Bundle; an empty map sends an empty Bundle.
        for (Map.Entry<String, String> entry : extendData.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        userManager.submitExtendData(activity, bundle);
    }

    public void reportOptData(Activity activity, String roleName, String roleId, String level, String type,
            String desc, String extendStr, SGReportDataBackInf callback) {
        // On this path only the report callback is set; the role callback is null.
        userManager.reportOptData(activity,
                new SGRoleParam(roleName, roleId, level, type, desc, extendStr, callback, null));
    }

    public void createRole(Activity activity, HashMap<String, String> role, SGRoleOptCallBackInf callback) {
        userManager.roleCreate(activity, roleParam(role, callback));
    }

    public void upgradeRole(Activity activity, HashMap<String, String> role, SGRoleOptCallBackInf callback) {
        userManager.roleUpgrade(activity, roleParam(role, callback));
    }

    private static SGRoleParam roleParam(HashMap<String, String> role, SGRoleOptCallBackInf callback) {
        // Missing keys give null fields, and type and desc are always null. extendStr is the whole
        // map as JSON, for example {"roleId":"7","roleLevel":"3"}.
        return new SGRoleParam(role.get("roleName"), role.get("roleId"), role.get("roleLevel"), null, null,
                new JSONObject(role).toString(), null, callback);
    }

    public void payFixed(Activity activity, String itemName, String itemId, int moneyFen, int count,
            String orderId, SGPayCallBackInf callback) {
        // moneyFen is wrapped in Money by SGPayParam; for example, 600 with count 1 passes through
        // unchanged.
        charger.payFixed(activity, new SGPayParam(itemName, itemId, moneyFen, count, orderId, callback));
    }

    public void exit(Activity activity, SGExitCallbackInf callback) {
        exiter.exit(activity, callback);
    }

    /**
     * This and the lifecycle methods below go to activityStub unchanged, so they need
     * initWithConfig to have set it.
     */
    public void applicationInit(Activity activity) {
        activityStub.applicationInit(activity);
    }

    public void onCreate(Activity activity) {
        activityStub.onCreate(activity);
    }

    public void onStart(Activity activity) {
        activityStub.onStart(activity);
    }

    public void onResume(Activity activity) {
        activityStub.onResume(activity);
    }

    public void onPause(Activity activity) {
        activityStub.onPause(activity);
    }

    public void onStop(Activity activity) {
        activityStub.onStop(activity);
    }

    public void onRestart(Activity activity) {
        activityStub.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        activityStub.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        activityStub.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityStub.onActivityResult(activity, requestCode, resultCode, data);
    }
}
