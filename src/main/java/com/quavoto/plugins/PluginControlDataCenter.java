/*
 * Parses the ad config JSON into a list of ad items, a map of per-position rules and a convert
 * interval, and serves them to the rest of the plugin. onGotConfig builds all three in locals and
 * swaps the static fields only at the end, so a reader never sees a half-built config. Every
 * accessor is synchronized on the class. getItems returns the live list, which a later onGotConfig
 * replaces rather than edits.
 */
package com.quavoto.plugins;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the ad config: the "data" object of default_ad.cnf or of the server's reply.
 */
public class PluginControlDataCenter {

    private static ArrayList<ControlItem> sItems = new ArrayList<>();
    private static HashMap<Integer, PosControlItem> sPositions = new HashMap<>();
    private static int sConvertInterval = 0;

    /**
     * Replaces the config; null leaves none. Items whose product has no module are dropped.
     */
    public static synchronized void onGotConfig(JSONObject data) {
        ArrayList<ControlItem> items = new ArrayList<>();
        HashMap<Integer, PosControlItem> positions = new HashMap<>();
        int convertInterval = 0;
        if (data != null) {
            JSONArray jItems = data.optJSONArray("items");
            for (int i = 0; jItems != null && i < jItems.length(); i++) {
                JSONObject jItem = jItems.optJSONObject(i);
                ControlItem item = new ControlItem();
                // The opt getters give defaults for missing keys: a missing product is "", which
                // maps to SProduct.EMPTY; type 0 or any unknown code maps to Fault; rate becomes
                // 0.
                item.mProduct = SProduct.getProduct(jItem.optString("product"));
                item.mType = SType.getType(jItem.optInt("type"));
                item.mAdId = jItem.optString("id");
                item.mPriorityOrRate = jItem.optInt("rate");
                // getModule loads the module by reflection here, once per product. For example,
                // product 'none' has no module class, so its item is logged and skipped.
                if (item.mProduct.getModule() == null) {
                    LogHelper.printE("no module for product: " + item.mProduct.getProductName());
                    continue;
                }
                items.add(item);
            }
            JSONArray jPositions = data.optJSONArray("positions");
            for (int i = 0; jPositions != null && i < jPositions.length(); i++) {
                JSONObject jPos = jPositions.optJSONObject(i);
                PosControlItem pos = new PosControlItem();
                pos.mType = SType.getType(jPos.optInt("type"));
                pos.mForceProduct = SProduct.getProduct(jPos.optString("product"));
                pos.mRate = jPos.optInt("rate");
                pos.mMaxLimitToday = jPos.optInt("limit");
                // Positions are keyed by their "pos" number. A repeated pos keeps the last entry,
                // and an entry without pos lands at key 0.
                positions.put(jPos.optInt("pos"), pos);
            }
            // The interval is in seconds. Absent, it is 0, which lets every video be converted.
            convertInterval = data.optInt("convert_interval");
        }
        // When data is null, these assignments install the empty list, the empty map and 0.
        sItems = items;
        sPositions = positions;
        sConvertInterval = convertInterval;
    }

    static synchronized ArrayList<ControlItem> getItems() {
        return sItems;
    }

    /**
     * The items' distinct products, in config order.
     */
    public static synchronized ArrayList<SProduct> getProducts() {
        ArrayList<SProduct> products = new ArrayList<>();
        for (ControlItem item : sItems) {
            // contains compares with SProduct's default equals, which is identity; this works
            // because getProduct keeps one instance per name. For example, items of stub, stub and
            // x give [stub, x].
            if (!products.contains(item.mProduct)) {
                products.add(item.mProduct);
            }
        }
        return products;
    }

    public static synchronized PosControlItem findPosConfig(int position) {
        // Returns null when no rule exists; PluginHelp treats that as a refusal for positions >=
        // 0.
        return sPositions.get(position);
    }

    /**
     * Seconds between two videos turned into interstitials.
     */
    static synchronized int getConvertInterval() {
        return sConvertInterval;
    }
}
