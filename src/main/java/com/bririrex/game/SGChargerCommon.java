/*
 * SGGameProxy.payFixed builds an SGPayParam and calls payFixed on the channel's subclass, which it
 * loads by name.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

/** A channel's payment. */
public abstract class SGChargerCommon {

    public abstract void payFixed(Context context, SGPayParam payParam);

    public abstract void payUnFixed(Context context, SGPayParam payParam);
}
