package com.quavoto.plugin.util;

import android.util.Log;

import com.quavoto.plugin.helper.AppConfig;

public class LogHelper {

    private static final String TAG = "QuavotoPlugin";

    /**
     * Info logs are written only in debug mode (debug=1 in apk_info.cnf).
     */
    public static void printI(String msg) {
        // The flag is read at each call, so a later change of debug mode takes effect at once.
        if (AppConfig.isDebugModel) {
            Log.i(TAG, msg);
        }
    }

    public static void printE(String msg) {
        // Errors are written whatever the debug mode.
        Log.e(TAG, msg);
    }
}
