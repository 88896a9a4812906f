/*
 * Handles one server-info query result on the proxy shared through the ServerInfoCallback holder.
 * On success it stores platform, server and ip from the data bundle and reports the server. On
 * failure it either schedules a retry through the proxy's handler or gives up with the failing
 * result.
 */
package com.bririrex.game;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririrex.game.model.SGResult;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerInfoResultTask implements Runnable {
    final ServerInfoCallback holder;
    private final SGResult result;
    private final Bundle data;
    private final SGResult fallbackResult;

    ServerInfoResultTask(ServerInfoCallback holder, SGResult result, Bundle data, SGResult fallbackResult) {
        this.holder = holder;
        this.result = result;
        this.data = data;
        this.fallbackResult = fallbackResult;
    }

    @Override
    public final void run() {
        if (result.isOK()) {
            holder.proxy.platform = data.getString("platform");
            // The platform is saved right after it is read, before the server value is checked.
            holder.proxy.savePlatform();
            holder.proxy.server = data.getString("server");
            holder.proxy.serverIp = data.getString("ip");
            if (!TextUtils.isEmpty(holder.proxy.server)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("server", holder.proxy.server);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.proxy.serverCallback.onComplete(SGResult.withCodeMsg(1000, json.toString()));
                return;
            }
            // A successful query with an empty or missing server reports the fallback result
            // instead of code 1000.
            holder.proxy.serverCallback.onComplete(fallbackResult);
            return;
        }
        holder.proxy.retryCount++;
        // retry up to 3 times, 3 seconds apart
        if (holder.proxy.retryCount < 3) {
            holder.proxy.mHandler.postDelayed(new RetryTask(this, fallbackResult), 3000);
            return;
        }
        holder.proxy.retryCount = 0;
        holder.proxy.serverCallback.onComplete(result);
    }
}
