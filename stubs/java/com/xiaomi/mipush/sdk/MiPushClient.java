/*
 * Stand-in for the Xiaomi push client (the registry serves no MiPush SDK; the push service is
 * not rebuilt): registration is logged; no push arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + context.getPackageName() + " appId=" + appId);
    }
}
