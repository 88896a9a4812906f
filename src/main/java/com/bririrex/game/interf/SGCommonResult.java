/*
 * A result callback whose one-argument form passes a null Bundle to the two-argument form.
 */
package com.bririrex.game.interf;

import android.os.Bundle;

import com.bririrex.game.model.SGResult;

public abstract class SGCommonResult {
    public abstract void onComplete(SGResult result, Bundle bundle);

    public void onComplete(SGResult result) {
        onComplete(result, null);
    }
}
