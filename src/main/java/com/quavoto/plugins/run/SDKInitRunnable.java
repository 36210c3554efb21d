/*
 * Loads ad control config into PluginControlDataCenter at construction, taking the saved
 * last_config or, if none is saved, the bundled default_ad.cnf. Construction always reports
 * completion with an empty string. run fetches a fresh config from the ad_config_url setting and
 * saves it, so a downloaded config takes effect only at a later construction. run does nothing
 * when staticAd is "1".
 */
package com.quavoto.plugins.run;

import android.text.TextUtils;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.DataFileUtil;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.net.NetConnect;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.PluginControlDataCenter;
import com.quavoto.plugins.callbacks.StringResultCB;

import org.json.JSONObject;

public class SDKInitRunnable implements Runnable {

    private StringResultCB mInitResultCallback = null;

    public SDKInitRunnable(StringResultCB sdkInitResultCallback) {
        mInitResultCallback = sdkInitResultCallback;
        try {
            String adConfigJson = SpUtils.getStringFromSp("last_config", "");
            if (TextUtils.isEmpty(adConfigJson)) {
                adConfigJson = DataFileUtil.readToString(AppConfig.getContext(), "default_ad.cnf");
            }
            JSONObject response = new JSONObject(adConfigJson);
            // optJSONObject gives null when data is absent or not an object, and that null is
            // passed on.
            JSONObject adConfigData = response.optJSONObject("data");
            // A missing ad_swith defaults to 1, so ad logging stays on unless the config sets
            // another value.
            AppConfig.isSendAdLog = response.optInt("ad_swith", 1) == 1;
            PluginControlDataCenter.onGotConfig(adConfigData);
        } catch (Exception e) {
            LogHelper.printE("SDKInitRunnable init: >>" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (mInitResultCallback != null) {
                // The callback runs in finally, so the caller learns that init finished even when
                // the config could not be read or parsed.
                mInitResultCallback.OnResult("");
            }
        }
    }

    @Override
    public void run() {
        if (PropertyHelper.readConfig(AppConfig.getContext(),"staticAd","0").equals("1")) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            // ad_ver 1 is the only field of the object passed to doExecute.
            jsonObj.put("ad_ver", 1);
            String adJson = NetConnect.doExecute(PropertyHelper.readConfig(AppConfig.getContext(), "ad_config_url", ""), jsonObj);
            LogHelper.printI("get server control:" + adJson);
            // An empty reply, or one that is not JSON, is not saved, so the last good config is
            // kept.
            if (!TextUtils.isEmpty(adJson)) {
                new JSONObject(adJson);
                SpUtils.setStringToSp("last_config", adJson);
            }
        } catch (Exception e) {
            LogHelper.printE("SDKInitRunnable run: >" + e.getMessage());
            e.printStackTrace();
        }
    }
}
