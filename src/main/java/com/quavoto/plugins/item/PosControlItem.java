package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

/**
 * The config of one game position.
 */
public class PosControlItem {
    /**
     * Fault means the default type for the sign of the position.
     */
    public SType mType;
    /**
     * SProduct.EMPTY means any product.
     */
    public SProduct mForceProduct;
    /**
     * Show percentage for interstitials.
     */
    public int mRate;
    /**
     * Daily cap; 0 or less means none.
     */
    public int mMaxLimitToday;
}
