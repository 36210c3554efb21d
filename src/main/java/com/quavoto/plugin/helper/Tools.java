/*
 * Gathers app and device details into GameInfo and PhoneInfo, both read from AppConfig's context,
 * so that context must be set first. readGameInfo combines the apk_info.cnf properties with the
 * package's own name and versionCode. readPhoneInfo keeps a random uuid in SpUtils and collects
 * telephony, locale, model and network state. Every telephony string the system may return as null
 * passes through nonNull, so callers get "" instead.
 */
package com.quavoto.plugin.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavoto.plugin.item.GameInfo;
import com.quavoto.plugin.item.PhoneInfo;

import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class Tools {

    /**
     * appId, sign and channelId come from apk_info.cnf, pkg and versionCode from the package.
     */
    public static GameInfo readGameInfo() {
        Context context = AppConfig.getContext();
        GameInfo gi = new GameInfo();
        Properties apkInfo = PropertyHelper.readProperty(context);
        gi.appId = apkInfo.getProperty("appId", "");
        gi.sign = apkInfo.getProperty("sign", "");
        gi.channelId = apkInfo.getProperty("channelId", "");
        gi.pkg = context.getPackageName();
        try {
            // When the package lookup fails, versionCode keeps GameInfo's default of 0.
            gi.versionCode = context.getPackageManager().getPackageInfo(gi.pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gi;
    }

    /**
     * The uuid is made once and kept for the install; imei, imsi and iccid stay "" without the
     * phone state permission or where the system refuses them.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static PhoneInfo readPhoneInfo() {
        Context context = AppConfig.getContext();
        PhoneInfo pi = new PhoneInfo();
        pi.uuid = SpUtils.getStringFromSp("uuid", "");
        if (TextUtils.isEmpty(pi.uuid)) {
            pi.uuid = UUID.randomUUID().toString();
            SpUtils.setStringToSp("uuid", pi.uuid);
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // operate is read whenever a TelephonyManager exists, outside the permission check.
        if (tm != null) {
            pi.operate = nonNull(tm.getSimOperator());
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // If the permission is granted but the system still throws SecurityException, all
                // three identifiers are reset together. For example, an imei already read is
                // cleared when the imsi read throws, so no half-filled set is left.
                try {
                    pi.imei = nonNull(tm.getDeviceId());
                    pi.imsi = nonNull(tm.getSubscriberId());
                    pi.iccid = nonNull(tm.getSimSerialNumber());
                } catch (SecurityException e) {
                    pi.imei = pi.imsi = pi.iccid = "";
                }
            }
        }
        pi.country = Locale.getDefault().getCountry();
        pi.device = Build.MODEL;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network or a network that is not connected all
        // give "none". Any connected type other than TYPE_WIFI, such as Ethernet, counts as
        // "mobile".
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            pi.net = "none";
        } else {
            pi.net = ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        return pi;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
