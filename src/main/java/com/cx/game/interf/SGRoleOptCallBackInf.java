/*
 * One callback for both role events: createRole calls onCreate and upgradeRole calls onUpgrade,
 * each with code 1000.
 */
package com.cx.game.interf;

import com.cx.game.model.SGResult;

public interface SGRoleOptCallBackInf {
    void onUpgrade(SGResult result);

    void onCreate(SGResult result);
}
