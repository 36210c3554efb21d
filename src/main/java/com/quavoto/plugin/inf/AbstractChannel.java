/*
 * Implements every ChannelBase callback as a do-nothing default, so a channel subclass overrides
 * only the hooks it needs. Each boolean method returns false, and moreGame only writes a log line.
 * None of these defaults invokes the callback it is given.
 */
package com.quavoto.plugin.inf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;

public class AbstractChannel implements ChannelBase {

    @Override
    public void onApplicationStart(Context app) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning false reports the key event as not consumed.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean exitGame() {
        // A channel that does not override this answers false for every exit request.
        return false;
    }

    @Override
    public void onGamePause(Activity activity) {

    }

    @Override
    public void onGameResume(Activity activity) {

    }

    @Override
    public boolean login(BooleanResultCB cb) {
        // Returns false without ever calling cb. A caller waiting on the callback gets no reply
        // unless a subclass overrides this.
        return false;
    }

    @Override
    public void moreGame() {
        LogHelper.printI("moreGame!!!");
    }

    @Override
    public boolean getPaymentInfos(StringResultCB cb) {
        // As with login, cb is never invoked and the result is always false.
        return false;
    }

    @Override
    public boolean pay(int paymentId, PayCallback cb) {
        // Every paymentId gets false here, and cb is not called.
        return false;
    }

    @Override
    public void checkAllPay(PayCallback cb) {

    }
}
