/*
 * Stand-in for the Cocos2d-x engine's GL view: a plain GLSurfaceView with no renderer, since the
 * engine's renderer is not rebuilt here. Like the engine's view it holds the focus and takes the
 * back and menu keys, which the engine hands to Lua.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
                || super.onKeyDown(keyCode, event);
    }
}
