/*
 * Stand-in for the Cocos2d-x engine's GL view: with no renderer here, queued events run on the
 * app's main thread, where the engine would run them on its GL thread.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void queueEvent(Runnable event) {
        handler.post(event);
    }
}
