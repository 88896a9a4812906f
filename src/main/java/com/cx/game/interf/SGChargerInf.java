/*
 * Two payment entry points, each taking the item, the price in fen and the callback packed into
 * one SGPayParam.
 */
package com.cx.game.interf;

import android.content.Context;

import com.cx.game.model.SGPayParam;

public interface SGChargerInf {
    void payFixed(Context context, SGPayParam payParam);

    void payUnFixed(Context context, SGPayParam payParam);
}
