/*
 * Sends ad, login and payment results into game script by formatting a JavaScript call and
 * evaluating it through the Cocos2d-x bridge. The bridge is reached by reflection, so those engine
 * classes are needed only at run time, and each evaluation is queued onto the engine's GL thread.
 */
package com.quavoto.plugins.platform;

import com.quavoto.plugin.helper.AppConfig;

public class CocosSDK extends PlatformBase {
    @Override
    public void adCallback(Boolean result) {
        // A null Boolean formats as null, so script receives null rather than false.
        callJs(String.format("cc.adCallback.onResult(%s)", result));
    }

    @Override
    public void loginCallback(Boolean result) {
        callJs(String.format("cc.loginCallback.onResult(%s)", result));
    }

    @Override
    public void payCallback(int paymentId, int code) {
        callJs("cc.payCallback.onResult(" + paymentId + "," + code + ")");
    }

    @Override
    public void payInfoCallback(String infos) {
        // infos is inserted unquoted, so it must already be a valid script expression.
        callJs(String.format("cc.payInfoCallback.onResult(%s)", infos));
    }

    private void callJs(final String js){
        try{
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try{
                        Class<?> clz = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                        java.lang.reflect.Method method = clz.getMethod("evalString",String.class);
                        method.invoke(null, js);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };

            Class<?> clz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            java.lang.reflect.Method method = clz.getMethod("runOnGLThread",Runnable.class);
            // runOnGLThread is invoked on the AppConfig context, which must be a Cocos2dxActivity;
            // otherwise the call throws and the error is only printed.
            method.invoke(AppConfig.getContext(),runnable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
