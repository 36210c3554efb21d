package com.quavoto.plugins.module;

import com.quavoto.plugin.util.LogHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * An ad product (network) by name; one instance per name, so products compare with ==.
 */
public class SProduct {

    /**
     * Declared before EMPTY, because static fields initialise in text order and EMPTY's getProduct
     * needs the map to exist.
     */
    private static final HashMap<String, SProduct> sProducts = new HashMap<>();

    /**
     * Stands for any product.
     */
    public static final SProduct EMPTY = getProduct("");

    private final String mName;
    private BaseModule mModule;
    private boolean mModuleLoaded = false;

    private SProduct(String name) {
        mName = name;
    }

    /**
     * synchronized so two threads asking for one name get one instance, which the == comparisons
     * rely on.
     */
    public static synchronized SProduct getProduct(String name) {
        SProduct product = sProducts.get(name);
        if (product == null) {
            product = new SProduct(name);
            sProducts.put(name, product);
        }
        return product;
    }

    public String getProductName() {
        return mName;
    }

    /**
     * The product's module, com.quavoto.plugins.module.Module + NAME, created once by reflection;
     * null where the host has none.
     */
    public synchronized BaseModule getModule() {
        if (!mModuleLoaded) {
            // The flag is set before the attempt, so a missing class is tried only once and null
            // is kept after that.
            mModuleLoaded = true;
            try {
                // Locale.ROOT makes the upper-casing the same under every device locale; for
                // example, "stub" becomes ModuleSTUB.
                Class<?> cls = Class.forName("com.quavoto.plugins.module.Module" + mName.toUpperCase(Locale.ROOT));
                // The module class needs a no-argument constructor that is accessible from here.
                mModule = (BaseModule) cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                LogHelper.printE("getModule Exception: " + mName);
            }
        }
        return mModule;
    }
}
