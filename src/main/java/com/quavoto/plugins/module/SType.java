package com.quavoto.plugins.module;

/**
 * Ad types, by their codes in the ad config.
 */
public enum SType {
    /**
     * The codes are the config's "type" values. 0 is also what a missing type gives.
     */
    Fault(0), Banner(1), ScreenAd(2), Video(3), Native(4), FullVideo(5);

    private final int mCode;

    SType(int code) {
        mCode = code;
    }

    /**
     * An unknown code gives Fault.
     */
    public static SType getType(int code) {
        // A linear scan over six values.
        for (SType type : values()) {
            if (type.mCode == code) {
                return type;
            }
        }
        return Fault;
    }
}
