/*
 * The callback that SGGameProxy.reportOptData stores in SGRoleParam as reportDataBack.
 */
package com.bririrex.game.interf;

import com.bririrex.game.model.SGResult;

public interface SGReportDataBackInf {
    void onCallBack(SGResult result);
}
