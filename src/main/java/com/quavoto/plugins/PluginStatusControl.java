/*
 * Tracks ad state shared across the plugin. Which ad types are playing now is kept in memory. How
 * many times each position played today is persisted through SpUtils. The video-to-interstitial
 * conversion is timed with elapsedRealtime, which keeps counting during deep sleep and ignores
 * wall-clock changes.
 */
package com.quavoto.plugins;

import android.os.SystemClock;

import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugins.module.SType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

public class PluginStatusControl {

    private static final EnumSet<SType> sPlaying = EnumSet.noneOf(SType.class);
    private static long sLastVideoConvertToScreenAdTime = -1;

    public static synchronized void setPlayStatus(SType type, boolean playing) {
        if (playing) {
            sPlaying.add(type);
        } else {
            sPlaying.remove(type);
        }
    }

    public static synchronized boolean checkIsPlaying(SType type) {
        return sPlaying.contains(type);
    }

    /**
     * Kept per position as "yyyyMMdd:count"; a count of another day reads as 0.
     */
    public static int getPlayedTimesToday(int position) {
        // A value without ':' splits into one part and reads as 0, as does a count stored under
        // another day's date.
        String[] record = SpUtils.getStringFromSp("played_times_" + position, "").split(":");
        if (record.length != 2 || !record[0].equals(today())) {
            return 0;
        }
        return Integer.parseInt(record[1]);
    }

    public static synchronized void addPlayedTimesToday(int position) {
        // Synchronized, so two plays cannot lose a count. On a new day the read gives 0, so the
        // first play writes today's date with count 1.
        int times = getPlayedTimesToday(position) + 1;
        SpUtils.setStringToSp("played_times_" + position, today() + ":" + times);
    }

    private static String today() {
        // SimpleDateFormat uses the default time zone, so the day rolls over at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * True when convert_interval seconds have passed since the last video turned into an
     * interstitial, or none has been.
     */
    public static synchronized boolean checkCanAutoConvertVideoToScreenAd_SDK() {
        // With an interval of 30, a check 29 s after the last conversion is refused and one at 30
        // s is allowed. The multiplication by 1000L is done in long.
        return sLastVideoConvertToScreenAdTime < 0 || SystemClock.elapsedRealtime()
                - sLastVideoConvertToScreenAdTime >= PluginControlDataCenter.getConvertInterval() * 1000L;
    }

    public static synchronized void setmLastVideoConvertToScreenAdTime_SDK() {
        sLastVideoConvertToScreenAdTime = SystemClock.elapsedRealtime();
    }
}
