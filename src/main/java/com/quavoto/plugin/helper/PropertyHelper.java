/*
 * Reads the apk_info.cnf data file as text and parses it into Properties, so readConfig can look
 * up one key with a fallback default.
 */
package com.quavoto.plugin.helper;

import android.content.Context;

import java.io.StringReader;
import java.util.Properties;

public class PropertyHelper {

    /**
     * read the apk_info.cnf property file
     */
    public static Properties readProperty(Context context) {
        // A null context falls back to AppConfig.getContext(). The file is read again on every
        // call, with nothing cached.
        String info = DataFileUtil.readToString(context == null ? AppConfig.getContext() :
                context,"apk_info.cnf");
        Properties properties = new Properties();
        // If loading fails, the exception is only printed and the Properties object is still
        // returned, possibly empty.
        try {
            properties.load(new StringReader(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static String readConfig(Context context, String key, String defVal) {
        Properties properties = readProperty(context);
        // readProperty always returns a new object, so this check always passes. Missing keys get
        // defVal from getProperty.
        if (null != properties) {
            return properties.getProperty(key, defVal);
        }
        return defVal;
    }


}
