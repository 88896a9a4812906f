/*
 * Pay result callback, carried inside SGPayParam from the pay calls to the charger.
 */
package com.cx.game.interf;

import com.cx.game.model.SGResult;

public interface SGPayCallBackInf {
    void onPay(SGResult result);
}
