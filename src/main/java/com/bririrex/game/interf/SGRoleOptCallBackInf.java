/*
 * The role create and upgrade callback that SGGameProxy stores in SGRoleParam.
 */
package com.bririrex.game.interf;

import com.bririrex.game.model.SGResult;

public interface SGRoleOptCallBackInf {
    void onUpgrade(SGResult result);

    void onCreate(SGResult result);
}
