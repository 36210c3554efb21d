package com.quavoto.plugins;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

public class PluginHelp {

    /**
     * Among the items of the type, of the product unless EMPTY, and ready where needReady, the one
     * of highest mPriorityOrRate, the first in config order on a tie; null where none fits. Items
     * are not tied to positions.
     */
    public static ControlItem findNextPushItem(int position, SProduct product, SType type, boolean needReady) {
        ControlItem found = null;
        for (ControlItem item : PluginControlDataCenter.getItems()) {
            // == is enough for products, since there is one SProduct per name.
            if (item.mType != type || (product != SProduct.EMPTY && item.mProduct != product)) {
                continue;
            }
            // getModule() is non-null, because onGotConfig keeps only items with a module.
            if (needReady && !item.mProduct.getModule().isReady(item)) {
                continue;
            }
            // Strict > keeps the earlier item on a tie. With rates 1, 5, 5, the first 5 is chosen.
            if (found == null || item.mPriorityOrRate > found.mPriorityOrRate) {
                found = item;
            }
        }
        return found;
    }

    public static boolean checkCanPlay(SType type) {
        return checkCanPlay(SProduct.EMPTY, type);
    }

    public static boolean checkCanPlay(SProduct product, SType type) {
        // The position argument is not used when choosing an item, so any value fits.
        return findNextPushItem(Integer.MAX_VALUE, product, type, true) != null;
    }

    /**
     * False where playScreenOrVideo would refuse the position for its config: none at a position
     * >= 0, or the daily cap reached.
     */
    public static boolean checkCanPlayAtPosition(int position, SType type) {
        PosControlItem posControl = PluginControlDataCenter.findPosConfig(position);
        // A negative position with no config still passes; for example, -1 is refused only by the
        // cap or by readiness.
        if (posControl == null && position >= 0) {
            return false;
        }
        // A cap of 0 or less means no cap.
        if (posControl != null && posControl.mMaxLimitToday > 0
                && PluginStatusControl.getPlayedTimesToday(position) >= posControl.mMaxLimitToday) {
            return false;
        }
        // Neither the position's rate nor its forced product is checked here; any ready item of
        // the type is enough.
        return checkCanPlay(type);
    }
}
