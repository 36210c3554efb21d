package com.quavoto.plugin.helper;

import android.os.Handler;
import android.os.Looper;

public class GlobalHandler {

    private static GlobalHandler sInstance;

    /**
     * Bound to the main looper whichever thread first calls getInstance.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized so two first calls at once still make a single instance.
     */
    public static synchronized GlobalHandler getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalHandler();
        }
        return sInstance;
    }

    /**
     * Runs at once when called on the main thread, else posts to the main looper.
     */
    public void executeOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, so a main-thread caller sees the effects before this returns.
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
