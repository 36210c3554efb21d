package com.quavoto.plugins;

import com.quavoto.plugins.item.ControlItem;

public class ModuleLoader {

    /**
     * Asks each configured item's module to load it.
     */
    public static void startLoad() {
        for (ControlItem item : PluginControlDataCenter.getItems()) {
            // onGotConfig has dropped items without a module, so getModule() is non-null here.
            // Each item gets its own loadAd, even when several share one product.
            item.mProduct.getModule().loadAd(item);
        }
    }
}
