/*
 * Defines the contract a channel plugin fulfils. It forwards Android lifecycle events from the
 * host Activity and adds game-level actions: pause, resume, exit, login, a more-games listing and
 * payment. Operations that produce data take a callback and also return a boolean.
 */
package com.quavoto.plugin.inf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;

public interface ChannelBase {
    /**
     * Takes a Context rather than an Activity, unlike the other lifecycle hooks.
     */
    public void onApplicationStart(Context app);

    public void onCreate(Activity activity);

    public void onStart(Activity activity);

    public void onRestart(Activity activity);

    public void onStop(Activity activity);

    public void onDestroy(Activity activity);

    /**
     * Forwards an Activity result. requestCode identifies the earlier request it answers.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void onNewIntent(Activity activity, Intent data);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    /**
     * Forwards runtime permission results. grantResults matches permissions index by index.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * pause game
     */
    public void onGamePause(Activity activity);

    /**
     * Counterpart of onGamePause, called with the Activity when play resumes.
     */
    public void onGameResume(Activity activity);
    /**
     * exit game
     */
    public boolean exitGame();


    /**
     * login interface
     */
    public boolean login(BooleanResultCB cb);

    /**
     * show more games
     */
    public void moreGame();

    /**
     * get payment infos as a json String
     */
    public boolean getPaymentInfos(StringResultCB cb);

    /**
     * pay specified item
     */
    public boolean pay(int paymentId, PayCallback cb);

    /**
     * check all items payment
     */
    public void checkAllPay(PayCallback cb);


}
