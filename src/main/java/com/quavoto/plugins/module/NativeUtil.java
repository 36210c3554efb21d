package com.quavoto.plugins.module;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugins.PluginStatusControl;
import com.quavoto.plugins.item.DisplayInfo;

import java.util.ArrayList;

/**
 * Places a module's native ad view over the content of the game's activity.
 */
public class NativeUtil {

    /**
     * Holds every native view shown since the last hideAdClear; several may be on screen at once.
     */
    private static final ArrayList<View> sNativeViews = new ArrayList<>();

    /**
     * Places the view x from the left and y from the bottom, width x height; main thread only.
     */
    public static void show(View view, DisplayInfo di) {
        // Width and height are exact pixels, not wrap content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(di.width, di.height, Gravity.LEFT | Gravity.BOTTOM);
        // With LEFT | BOTTOM gravity, the margins count from the left-bottom corner, matching
        // DisplayInfo.
        lp.leftMargin = di.xByLeftBottom;
        lp.bottomMargin = di.yByLeftBottom;
        ((Activity) AppConfig.getContext()).addContentView(view, lp);
        sNativeViews.add(view);
    }

    /**
     * Removes the native views and lets the next native ad play; main thread only.
     */
    public static void hideAdClear() {
        for (View view : sNativeViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        sNativeViews.clear();
        // The Native status is cleared only here, so the next native ad waits for this call.
        PluginStatusControl.setPlayStatus(SType.Native, false);
    }
}
