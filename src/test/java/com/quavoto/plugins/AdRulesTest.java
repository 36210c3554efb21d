/*
 * Checks the rules for choosing and limiting ads under Robolectric, using PluginTestBase's
 * startGame, play and lastContentChild helpers. Configs are written in lenient JSON, with unquoted
 * keys and single-quoted strings, which JSONObject accepts.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/**
 * The rules that the ad jobs rest on.
 */
public class AdRulesTest extends PluginTestBase {

    private static final String SCREEN_ITEM = "{product:'stub',type:2,id:'screen',rate:1}";

    @Test
    public void nextItemIsTheReadyOneOfHighestRateForTypeAndProduct() throws Exception {
        // The 'none' item is dropped for lack of a module, so only stub is listed as a product.
        // 'high' and 'tie' both have rate 5; 'high' wins because only a strictly higher rate
        // replaces the current pick.
        PluginControlDataCenter.onGotConfig(new JSONObject("{items:[{product:'stub',type:2,id:'low',rate:1},"
                + "{product:'stub',type:2,id:'high',rate:5},{product:'stub',type:2,id:'tie',rate:5},"
                + "{product:'stub',type:3,id:'video',rate:9},{product:'none',type:2,id:'no module',rate:99}]}"));
        assertEquals(Arrays.asList(SProduct.getProduct("stub")), PluginControlDataCenter.getProducts());
        assertEquals("high", PluginHelp.findNextPushItem(0, SProduct.EMPTY, SType.ScreenAd, false).mAdId);
        assertNull(PluginHelp.findNextPushItem(0, SProduct.getProduct("none"), SType.ScreenAd, false));
        // Before ModuleLoader.startLoad, the searches that need a ready item find nothing.
        assertNull(PluginHelp.findNextPushItem(0, SProduct.EMPTY, SType.ScreenAd, true));
        assertFalse(PluginHelp.checkCanPlay(SType.ScreenAd));

        ModuleLoader.startLoad();
        assertEquals("high", PluginHelp.findNextPushItem(0, SProduct.getProduct("stub"), SType.ScreenAd, true).mAdId);
        assertEquals("video", PluginHelp.findNextPushItem(0, SProduct.EMPTY, SType.Video, true).mAdId);
    }

    @Test
    public void dailyCapRefusesUntilANewDay() {
        startGame("{data:{items:[" + SCREEN_ITEM + "],positions:[{pos:4,type:2,rate:100,limit:2}]}}");
        // With limit 2, the third play of the day is refused.
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(play(4), play(4), play(4)));
        assertFalse(PluginAPI.checkCanPlayAtPosition(4, SType.ScreenAd));

        // A record dated on another day reads as 0, so the cap lifts, and the next play writes a
        // count of 1.
        SpUtils.setStringToSp("played_times_4", "20000101:2");
        assertTrue(PluginAPI.checkCanPlayAtPosition(4, SType.ScreenAd));
        assertEquals(true, play(4));
        assertEquals(1, PluginStatusControl.getPlayedTimesToday(4));
    }

    @Test
    public void interstitialRefusedOnRateMissWhilePlayingOrWhenNothingIsReady() throws Exception {
        startGame("{data:{items:[" + SCREEN_ITEM + "],positions:[{pos:1,type:2,rate:0},{pos:2,type:0,rate:100}]}}");
        // Position 1 has rate 0, so its interstitial is refused.
        assertEquals(false, play(1));
        // While ScreenAd is marked as playing, another interstitial is refused until the status is
        // cleared.
        PluginStatusControl.setPlayStatus(SType.ScreenAd, true);
        assertEquals(false, play(2));
        PluginStatusControl.setPlayStatus(SType.ScreenAd, false);
        assertEquals(true, play(2));

        // A config without items leaves nothing to play, even where the position allows it.
        PluginControlDataCenter.onGotConfig(new JSONObject("{positions:[{pos:2,type:2,rate:100}]}"));
        assertEquals(false, play(2));
    }

    @Test
    public void videoTurnsIntoInterstitialOncePerConvertInterval() {
        startGame("{data:{convert_interval:30,items:[" + SCREEN_ITEM + "]}}");
        // With convert_interval 30, a second video at position -1 inside 30 s is refused. Idling
        // the paused main looper for 30 s moves Robolectric's elapsedRealtime forward, so the
        // third play is allowed.
        assertEquals(true, play(-1));
        assertEquals(false, play(-1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(true, play(-1));
    }

    @Test
    public void bannerIsRenewedEveryRateShows() {
        startGame(null);
        PluginAPI.showBanner();
        View first = lastContentChild();
        PluginAPI.showBanner();
        // The same view stays after the second show. The third show replaces it and detaches the
        // old view.
        assertSame(first, lastContentChild());
        PluginAPI.showBanner();
        assertNotSame(first, lastContentChild());
        assertNull(first.getParent());
    }

    @Test
    public void forcedProductNotReadyFallsBackToAnyReadyInterstitial() {
        // Position 3 forces product 'none', which has no module. The play still succeeds and is
        // counted for the position.
        startGame("{data:{items:[" + SCREEN_ITEM + "],positions:[{pos:3,type:3,product:'none',rate:0}]}}");
        assertEquals(true, play(3));
        assertEquals(1, PluginStatusControl.getPlayedTimesToday(3));
    }
}
