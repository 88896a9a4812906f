/*
 * Receives the host activity's lifecycle events as SGGameProxyCommon forwards them, one method per
 * event. applicationInit handles setup and onActivityResult receives returned results.
 */
package com.cx.game.interf;

import android.app.Activity;
import android.content.Intent;

public interface SGActivityStubInf {
    void applicationInit(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
