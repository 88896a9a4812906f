/*
 * Account back end. SGGameProxyCommon forwards showFloatMenu, hideFloatMenu, userCenter,
 * isHasUserCenter and isSupportChangeAccount to it directly, and posts login, logout and
 * changeAccount to the UI thread first.
 */
package com.cx.game.interf;

import android.app.Activity;
import android.os.Bundle;

public interface SGUserManagerInf {
    void setUserListener(Activity activity, SGUserListenerInf listener);

    void login(Activity activity, Bundle bundle);

    void logout(Activity activity, Bundle bundle);

    void changeAccount(Activity activity, Bundle bundle);

    void showFloatMenu(Activity activity);

    void hideFloatMenu(Activity activity);

    boolean isHasUserCenter();

    void userCenter(Activity activity);

    boolean isSupportChangeAccount(Activity activity, Bundle bundle);
}
