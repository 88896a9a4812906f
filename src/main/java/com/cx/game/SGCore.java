/*
 * A singleton for the SDK side. init stores the context, starts the SGDataCenter event store and
 * its server part, then sends the activation report. requestOrder and checkUpdate each post a form
 * Bundle built from SGVar values and the caller's data. Each parses the body with SGFrameDataJson
 * and turns it into exactly one callback call, so results reach the caller asynchronously.
 */
package com.cx.game;

import android.content.Context;
import android.os.Bundle;

import com.cx.game.config.SGConfig;
import com.cx.game.interf.SGCommonResult;
import com.cx.game.interf.SGHttpRequestDelegate;
import com.cx.game.interf.SGUpdateCallBackInf;
import com.cx.game.model.SGPayParam;
import com.cx.game.model.SGVar;
import com.cx.game.model.UpdateInfo;
import com.cx.sdk.net.SGHttpClient;
import com.cx.sdk.net.SGResponseJson;
import com.cx.sdk.storage.SGDataCenter;
import com.cx.sdk.utils.SGDeviceUtils;

import java.util.HashMap;
import java.util.Map;

/** The SDK's core: starts the event store and talks to the SDK server. */
public class SGCore {
    private static SGCore uniqueInstance = null;
    /** Retry counts by request name, kept by LogActiveCallback. */
    final Map<String, Integer> retryCounts = new HashMap<String, Integer>();
    /**
     * Set only by init, so getContext returns null before init runs.
     */
    private Context context;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SGCore instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGCore();
        }
        return uniqueInstance;
    }

    private SGCore() {
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context, Object unused) {
        this.context = context;
        SGDataCenter.getInstance().init(context, 10, 30000);
        // The store is started before logActive, which records into it right away.
        SGDataCenter.getInstance().initServer();
        logActive(context);
    }

    /** Records the activation and reports it to the server; LogActiveCallback retries a failure. */
    public void logActive(Context context) {
        SGDataCenter.getInstance().logActive();
        Bundle params = new Bundle();
        params.putString("game", SGVar.productId);
        // Uses the context passed in, not the stored field.
        params.putString("deviceId", SGDeviceUtils.getOpenUDID(context));
        params.putString("version", SGVar.version);
        params.putString("channel", SGVar.channel);
        // LogActiveCallback gets this core and the context, so it can send the report again.
        new SGHttpClient().postAsync(SGConfig.instance().getLogActiveURL(), params,
                new LogActiveCallback(this, context));
    }

    /**
     * Asks the server for an order. The answer's Bundle holds "orderId" (the server's, or the
     * param's own on failure) and "channelRet" (on success).
     */
    public void requestOrder(final SGPayParam param, final SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("game", SGVar.productId);
        // SGVar.meUser must be set before ordering; a null user makes getUid throw.
        params.putString("uid", SGVar.meUser.getUid());
        params.putString("itemId", param.getItemId());
        params.putString("itemName", param.getItemName());
        params.putString("money", String.valueOf(param.getMoney()));
        params.putString("count", String.valueOf(param.getItemCount()));
        // This is the caller's own order id; the server may answer with a different one.
        params.putString("orderId", param.getOrderId());
        new SGHttpClient().postAsync(SGConfig.instance().getOrderURL(), params, new SGHttpRequestDelegate() {
            @Override
            public void onComplete(SGResponseJson response) {
                SGFrameDataJson json = new SGFrameDataJson().init(response.bodyString(), true);
                Bundle info = new Bundle();
                if (json.isOK()) {
                    // The default keeps the caller's id when a successful answer lacks one. Caller
                    // "A1" with server id "S9" gives "S9"; no server id gives "A1".
                    info.putString("orderId", json.getString("orderId", param.getOrderId()));
                    // The (String) cast picks the String overload of getString, so a missing
                    // channelRet is stored as null.
                    info.putString("channelRet", json.getString("channelRet", (String) null));
                } else {
                    // On failure the Bundle holds orderId only, with no channelRet key.
                    info.putString("orderId", param.getOrderId());
                }
                // Both branches pass the parsed result, so the caller reads success or failure
                // from its code.
                result.onComplete(json.getResult(), info);
            }
        });
    }

    /** Asks the server whether an update or notice is due; a failed answer gives null. */
    public void checkUpdate(final SGUpdateCallBackInf callback) {
        Bundle params = new Bundle();
        params.putString("game", SGVar.productId);
        params.putString("version", SGVar.version);
        params.putString("channel", SGVar.channel);
        new SGHttpClient().postAsync(SGConfig.instance().getUpdateURL(), params, new SGHttpRequestDelegate() {
            @Override
            public void onComplete(SGResponseJson response) {
                SGFrameDataJson json = new SGFrameDataJson().init(response.bodyString(), true);
                if (json.isOK()) {
                    // isUpdate, url and at are all read from the same answer into one UpdateInfo.
                    callback.onResult(new UpdateInfo(json.getBoolean("isUpdate"), json.getString("url"),
                            json.getString("at")));
                } else {
                    // Every failed answer gives null, so the callback must handle null.
                    callback.onResult(null);
                }
            }
        });
    }
}
