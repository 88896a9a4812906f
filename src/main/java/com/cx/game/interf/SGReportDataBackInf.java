/*
 * Result of reportOptData, which SGGameProxyCommon completes at once with code 1000.
 */
package com.cx.game.interf;

import com.cx.game.model.SGResult;

public interface SGReportDataBackInf {
    void onCallBack(SGResult result);
}
