/*
 * Reads and writes strings in the private "plugin_data" SharedPreferences of AppConfig's context;
 * commit writes to disk before returning.
 */
package com.quavoto.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static SharedPreferences getSp() {
        return AppConfig.getContext().getSharedPreferences("plugin_data", Context.MODE_PRIVATE);
    }

    public static String getStringFromSp(String key, String defVal) {
        return getSp().getString(key, defVal);
    }

    public static void setStringToSp(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }
}
