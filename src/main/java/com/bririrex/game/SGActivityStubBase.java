/*
 * SGGameProxy loads a channel subclass by name and forwards each lifecycle call to the matching
 * method here. Every body is empty, so a hook the channel does not override does nothing.
 */
package com.bririrex.game;

import android.app.Activity;
import android.content.Intent;

/** The framework's lifecycle hooks for a channel; a channel overrides the ones it needs. */
public class SGActivityStubBase {

    public void applicationInit(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
