package com.quavoto.plugins.module;

import android.app.Activity;
import android.content.Context;

import com.quavoto.plugins.PluginStatusControl;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;

/**
 * The contract of an ad product's module, created by SProduct.getModule(). The lifecycle hooks do
 * nothing unless a module overrides them.
 */
public abstract class BaseModule {

    public void doApplicationOnCreate(Context context) {
    }

    public void doActivityOnCreate(Activity activity) {
    }

    public void doActivityOnPause(Activity activity) {
    }

    public void doActivityOnResume(Activity activity) {
    }

    /**
     * ModuleLoader.startLoad calls this once per config item. One module instance serves every
     * item of its product.
     */
    public abstract void loadAd(ControlItem item);

    /**
     * findNextPushItem asks this when it needs a ready item; a false here skips the item.
     */
    public abstract boolean isReady(ControlItem item);

    public abstract void playBannerAd(int position, DisplayInfo displayInfo, ControlItem item, BooleanResultCB callback, boolean needUpdate);

    public abstract void playNativeAd(int position, DisplayInfo displayInfo, ControlItem item, BooleanResultCB callback);

    public abstract void playScreenAd(int position, ControlItem item, BooleanResultCB callback);

    public abstract void playVideoAd(int position, ControlItem item, BooleanResultCB callback);

    public abstract void playFullVideoAd(int position, ControlItem item, BooleanResultCB callback);

    /**
     * Called by a module when a screen, video or full video ad closes: clears the type's play
     * status, counts the play for the position when it was shown, and reports shown.
     */
    protected void onAdClose(SType type, int position, boolean shown, BooleanResultCB callback) {
        // The status is cleared before the callback, so the callback may start the next ad of the
        // same type.
        PluginStatusControl.setPlayStatus(type, false);
        if (shown) {
            // Only shown ads count toward the position's daily cap.
            PluginStatusControl.addPlayedTimesToday(position);
        }
        // callback is called without a null check, so callers must pass one.
        callback.OnResult(shown);
    }
}
