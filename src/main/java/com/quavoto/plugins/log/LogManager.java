/*
 * Builds ad event logs as JSON and sends them to the configured ad_log_url on the shared thread
 * pool, so the network call stays off the caller's thread.
 */
package com.quavoto.plugins.log;

import android.text.TextUtils;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.net.NetConnect;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.ThreadPool;

import org.json.JSONObject;

/**
 * Sends ad events to ad_log_url while the config's ad_swith is on.
 */
public class LogManager {

    private static final LogManager sLogger = new LogManager();

    public static LogManager getLogger() {
        return sLogger;
    }

    public void onClickPlayVideoAdLog(String product, int position) {
        final String url = PropertyHelper.readConfig(AppConfig.getContext(), "ad_log_url", "");
        // The URL is read again on every call; nothing is sent when logging is off or the URL is
        // empty.
        if (!AppConfig.isSendAdLog || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            final JSONObject json = new JSONObject();
            json.put("event", "click_video");
            json.put("product", product);
            json.put("position", position);
            // The catch covers building the JSON and a rejected execute. It does not cover the
            // send, which runs later on a pool thread.
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    NetConnect.doExecute(url, json);
                }
            });
        } catch (Exception e) {
            LogHelper.printE("onClickPlayVideoAdLog: " + e.getMessage());
        }
    }
}
