/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only the storage check the game calls.
 */
package org.cocos2dx.lib;

import android.os.Environment;

public class Cocos2dxHelper {

    /** True when external storage is mounted. */
    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
