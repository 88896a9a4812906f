/*
 * A channel's account part, loaded by name in SGGameProxy.initWithConfig. SGGameProxy forwards
 * login, float-menu, extend-data and role calls to it, reshaping maps into a Bundle or an
 * SGRoleParam. A loaded class that does not implement this interface makes the cast in
 * initWithConfig throw.
 */
package com.bririrex.game.interf;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.model.SGRoleParam;

public interface SGUserManagerInf {
    void changeAccount(Activity activity, Bundle bundle);

    void hideFloatMenu(Activity activity);

    boolean isHasUserCenter();

    boolean isSupportChangeAccount();

    void login(Activity activity, Bundle bundle);

    void logout(Activity activity, Bundle bundle);

    void reportOptData(Activity activity, SGRoleParam roleParam);

    void roleCreate(Activity activity, SGRoleParam roleParam);

    void roleUpgrade(Activity activity, SGRoleParam roleParam);

    void setUserListener(Activity activity, SGUserListenerInf listener);

    void showFloatMenu(Activity activity);

    void submitExtendData(Activity activity, Bundle extendData);

    void userCenter(Activity activity);
}
