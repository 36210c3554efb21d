package com.quavoto.plugins.module;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavoto.plugin.helper.AppConfig;

/**
 * Places a module's banner view over the content of the game's activity.
 */
public class BannerUtil {

    /**
     * Static state, so there is one banner for the whole app.
     */
    private static boolean sBottom = true;
    private static boolean sShown = false;
    private static View sBannerView;

    /**
     * bottom: the banner goes at the bottom of the screen, else at the top.
     */
    public static void doInit(boolean bottom) {
        sBottom = bottom;
    }

    /**
     * Shows the view as the banner, in place of the last one; main thread only.
     */
    public static void show(View banner) {
        // Removing the last banner first keeps at most one banner view attached.
        removeBannerView();
        // The context must be an Activity, or the cast throws ClassCastException.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | (sBottom ? Gravity.BOTTOM : Gravity.TOP));
        ((Activity) AppConfig.getContext()).addContentView(banner, lp);
        sBannerView = banner;
        // Set after the view is added, so a hide() that comes later leaves this banner in place.
        setShown(true);
    }

    public static void setShown(boolean shown) {
        sShown = shown;
    }

    /**
     * Removes the banner unless it was shown again since setShown(false); main thread only.
     */
    public static void hide() {
        // Calling hide() alone while the banner is marked shown does nothing; setShown(false) must
        // come first.
        if (!sShown) {
            removeBannerView();
        }
    }

    private static void removeBannerView() {
        if (sBannerView != null && sBannerView.getParent() != null) {
            ((ViewGroup) sBannerView.getParent()).removeView(sBannerView);
        }
        // Cleared even when the view had no parent, so a later remove does not touch a stale view.
        sBannerView = null;
    }
}
