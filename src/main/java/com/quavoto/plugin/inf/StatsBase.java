package com.quavoto.plugin.inf;

import android.content.Context;

import java.util.HashMap;

/**
 * A channel that also implements this receives the game's stats events.
 */
public interface StatsBase {
    /**
     * Values are flat string pairs; anything nested must be encoded into a string first.
     */
    public void sendEvent(Context context, String eventName, HashMap<String, String> values);
}
