package com.bririrex.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGExiterInf;
import com.bririrex.game.interf.SGUserManagerInf;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.sdk.net.SGHttpClient;
import com.bririrex.sdk.utils.SGUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's four parts, and the query that asks the framework's server which game server to
 * use once the channel is ready.
 */
public class SGGameProxyCommon {
    static final String SERVER_INFO_URL = "https://g.game.example/Api/serverInfo";
    private static final String PREFS = "sg_framework";

    protected SGActivityStubBase activityStub;
    protected SGChargerCommon charger;
    protected SGUserManagerInf userManager;
    protected SGExiterInf exiter;
    protected Context context;
    String platform;
    String server;
    String serverIp;
    int retryCount;
    SGCommonResult serverCallback;
    final Handler mHandler = new Handler(Looper.getMainLooper());

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void savePlatform() {
        prefs().edit().putString("platform", platform).apply();
    }

    /**
     * Posts {game, saved platform}, signed as md5(data + signKey). The answer goes to a
     * ServerInfoResultTask on the main thread; fallback answers when the server names no server.
     */
    void queryServer(SGResult fallback) {
        JSONObject request = new JSONObject();
        try {
            request.put("game", SGVar.productId);
            request.put("platform", prefs().getString("platform", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = request.toString();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("sign", SGUtils.md5(data + SGVar.signKey));
        new SGHttpClient().postAsync(SERVER_INFO_URL, bundle, new ServerInfoCallback(this, fallback));
    }
}
