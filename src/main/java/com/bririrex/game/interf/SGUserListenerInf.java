/*
 * The listener that SGGameProxy.setUserListener hands to the channel's user manager.
 */
package com.bririrex.game.interf;

import com.bririrex.game.model.SGResult;

public interface SGUserListenerInf {
    void onLogout(SGResult result);

    void onLogin(SGResult result);
}
