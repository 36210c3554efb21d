package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos engine's activity; this one has no GL thread, so runOnGLThread runs the
 * task at once.
 */
public class Cocos2dxActivity extends Activity {

    /**
     * Cocos queues it for the GL thread; here it runs on the caller's thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
