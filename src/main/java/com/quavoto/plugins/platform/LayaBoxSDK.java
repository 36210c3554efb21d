/*
 * Bridges ad, login, payment and focus events to LayaAir game script by passing JavaScript strings
 * to ConchJNI.RunJS, which is located by reflection. Static entry points let script request
 * banners, rewarded videos and interstitials. Rewarded-video results return through
 * ShowVideoHandler, the same handler adCallback uses. Failures of the reflective call are only
 * printed.
 */
package com.quavoto.plugins.platform;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.PluginAPI;
import com.quavoto.plugins.callbacks.BooleanResultCB;

public class LayaBoxSDK extends PlatformBase {

    public static void showBanner() {
        PluginAPI.playBanner();
    }

    public static void showRewardedVideo(double position) {
        // The double position from script is truncated toward zero, so 2.9 selects slot 2.
        PluginAPI.playScreenOrVideo((int) position,
                new BooleanResultCB() {
                    @Override
                    public void OnResult(boolean ret) {
                        callJs(String.format("AdsManager.ShowVideoHandler(%s)", ret));
                    }
                });
    }

    public static void showInterstitial(double position) {
        PluginAPI.playScreenOrVideo((int) position,
                new BooleanResultCB() {
                    // The interstitial result is not passed back to script.
                    @Override
                    public void OnResult(boolean ret) {

                    }
                });
    }

    @Override
    public void adCallback(Boolean result) {
        callJs(String.format("AdsManager.ShowVideoHandler(%s)", result));
    }

    @Override
    public void loginCallback(Boolean result) {
        callJs(String.format("AdsManager.loginCallback(%s)", result));
    }

    @Override
    public void payCallback(int paymentId, int code) {
        callJs("AdsManager.payCallback.onResult(" + paymentId + "," + code + ")");
    }

    @Override
    public void payInfoCallback(String infos) {
        // infos is inserted unquoted, so it must already be a valid script expression.
        callJs(String.format("AdsManager.payInfoCallback.onResult(%s)", infos));
    }

    /**
     * Runs on the calling thread, with no GL-thread hop as in the Cocos bridge. It is static so
     * the static ad entry points can reach it.
     */
    private static void callJs(String js) {
        try {
            Class<?> clz = Class.forName("layaair.game.browser.ConchJNI");
            java.lang.reflect.Method method = clz.getMethod("RunJS", String.class);
            method.invoke(null, js);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause() {
        LogHelper.printI("LAYA onPause");
        try {
            Class<?> clz = Class.forName("layaair.game.browser.ConchJNI");
            java.lang.reflect.Method method = clz.getMethod("RunJS", String.class);
            // Tells script that the app lost focus, and onResume sends the matching InFocuse call.
            method.invoke(null, "AndroidNative.OutFocuse()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume() {
        LogHelper.printI("LAYA onResume");
        try {
            Class<?> clz = Class.forName("layaair.game.browser.ConchJNI");
            java.lang.reflect.Method method = clz.getMethod("RunJS", String.class);
            method.invoke(null, "AndroidNative.InFocuse()");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
