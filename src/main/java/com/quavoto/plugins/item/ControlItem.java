package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

/**
 * One ad unit of the config's items.
 */
public class ControlItem {
    /**
     * Once an item passes onGotConfig, its product always has a module.
     */
    public SProduct mProduct;
    public SType mType;
    public String mAdId;
    /**
     * The priority among items of one type; for a banner also the number of shows per refresh.
     */
    public int mPriorityOrRate;
    /**
     * Banner shows counted since the last refresh.
     */
    public int mWeight;
}
