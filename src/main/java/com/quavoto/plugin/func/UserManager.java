package com.quavoto.plugin.func;

import android.text.TextUtils;

import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugins.callbacks.StringResultCB;

import java.util.UUID;

public class UserManager {

    /**
     * The first call makes the user id and registration time (seconds); both are kept across
     * starts. The callback, when given, gets the user id.
     */
    public static void userLogin(StringResultCB callback) {
        // An empty uid means the first login. reg_time is written before the uid, so a stored uid
        // always has a registration time beside it.
        if (TextUtils.isEmpty(getUID())) {
            SpUtils.setStringToSp("reg_time", String.valueOf(System.currentTimeMillis() / 1000));
            SpUtils.setStringToSp("uid", UUID.randomUUID().toString());
        }
        if (callback != null) {
            // The uid is read back from the preferences, so the callback gets the stored value.
            callback.OnResult(getUID());
        }
    }

    public static String getUID() {
        return SpUtils.getStringFromSp("uid", "");
    }

    public static String getRegTime() {
        return SpUtils.getStringFromSp("reg_time", "");
    }
}
