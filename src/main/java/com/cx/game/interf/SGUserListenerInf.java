/*
 * Login and logout results, registered with the user manager through
 * SGGameProxyCommon.setUserListener.
 */
package com.cx.game.interf;

import com.cx.game.model.SGResult;

public interface SGUserListenerInf {
    void onLogout(SGResult result);

    void onLogin(SGResult result);
}
