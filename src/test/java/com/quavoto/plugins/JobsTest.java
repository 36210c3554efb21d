/*
 * Runs each public entry point of PluginAPI the way a host game calls it and checks what comes
 * back: values collected in results, statics kept by ChannelSTUB, ModuleSTUB and the engine
 * bridges, views added to the content frame, and requests seen by a local AdServerStub. Most tests
 * first call startGame from the base class, which replays the Application and Activity start and
 * the SDK init. resetPluginState empties only the channel and stats lists and the ChannelSTUB
 * flags, so tests that depend on other statics, such as ModuleSTUB.lifecycle or
 * ConchJNI.lastScript, clear or overwrite them themselves.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.inf.ChannelBase;
import com.quavoto.plugin.plat.ChannelSTUB;
import com.quavoto.plugins.module.ModuleSTUB;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.platform.CocosSDK;
import com.quavoto.plugins.platform.LayaBoxSDK;
import com.quavoto.plugins.run.SDKInitRunnable;
import com.quavoto.stubs.AdServerStub;

import layaair.game.browser.ConchJNI;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One test a job of the plugin, each called as a game calls it.
 */
public class JobsTest extends PluginTestBase {

    @Test
    public void applicationStartAppliesApkInfoAndAdConfig() {
        // lifecycle is a static list that keeps calls from earlier tests, so it is emptied here to
        // make the order check below exact.
        ModuleSTUB.lifecycle.clear();
        // Set to false first, so the assertTrue below proves that startGame set the flag and not
        // an earlier test.
        AppConfig.isDebugModel = false;
        startGame(null);
        // One string each from the attach, create and init callbacks that startGame passes, in
        // that order.
        assertEquals(Arrays.asList("true", "", ""), results);
        // startGame puts the same ChannelSTUB singleton in both lists, so one object serves as
        // sign-in and pay channel and as stats channel.
        assertSame(ChannelSTUB.getInstance(), PluginAPI.channelList.get(0));
        assertSame(ChannelSTUB.getInstance(), PluginAPI.statsList.get(0));
        assertTrue(AppConfig.isDebugModel);
        assertEquals(Arrays.asList(SProduct.getProduct("stub")), PluginControlDataCenter.getProducts());
        assertEquals(3, PluginControlDataCenter.findPosConfig(1).mMaxLimitToday);
        assertEquals(Arrays.asList("applicationCreate", "activityCreate"), ModuleSTUB.lifecycle);

        PluginAPI.channelList.clear();
        // The cached config is lenient JSON with unquoted keys. With ad_swith 0 the test expects
        // isSendAdLog to be false. Its positions array replaces the earlier one, so position 7
        // reads rate 50 and position 1 is no longer found.
        startGame("{ad_swith:0,data:{positions:[{pos:7,type:2,rate:50}]}}");
        assertFalse(AppConfig.isSendAdLog);
        assertEquals(50, PluginControlDataCenter.findPosConfig(7).mRate);
        assertNull(PluginControlDataCenter.findPosConfig(1));
    }

    @Test
    public void adConfigFetchKeepsReplyForNextStart() throws Exception {
        // The temp file is the server's reply body; rewriting it between runs changes what the
        // second fetch receives.
        Path reply = Files.createTempFile("ad", ".json");
        String config = "{\"ad_swith\":0,\"data\":{\"convert_interval\":5}}";
        Files.writeString(reply, config);
        // The server listens on the port of ad_config_url, so SDKInitRunnable reaches it.
        AdServerStub server = startAdServer(reply);
        try {
            // Both runs happen on the test thread. The first fetch gets the JSON reply; the second
            // gets an HTML body that is not JSON.
            new SDKInitRunnable(null).run();
            Files.writeString(reply, "<html>Bad Gateway</html>");
            new SDKInitRunnable(null).run();
        } finally {
            server.stop();
        }
        // The stored value is still the first reply, so a reply that cannot be parsed does not
        // overwrite last_config.
        assertEquals(config, SpUtils.getStringFromSp("last_config", ""));
        // Each request is kept as "path body"; the first one carries form fields ad_ver, uid,
        // app_id, sign and channel_id.
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("/ad/config ad_ver=1&uid="));
        assertTrue(request, request.contains("&app_id=10001&sign=example-sign&channel_id=example&"));

        // A third run with the server stopped leaves last_config as it was, and the test expects
        // the stored ad_swith 0 to still turn isSendAdLog off.
        new SDKInitRunnable(null).run();
        assertEquals(config, SpUtils.getStringFromSp("last_config", ""));
        assertFalse(AppConfig.isSendAdLog);
    }

    @Test
    public void initSdkMakesKeptUidAndLoadsEveryItem() {
        startGame(null);
        // The third entry comes from doInitSDK's callback.
        assertEquals("", results.get(2));
        String uid = PluginAPI.getUid();
        assertEquals(36, uid.length());
        // Every item type is ready right after init, because ModuleSTUB marks an item ready as
        // soon as loadAd is called.
        for (SType type : Arrays.asList(SType.Banner, SType.ScreenAd, SType.Video, SType.Native, SType.FullVideo)) {
            assertTrue(type.name(), PluginHelp.checkCanPlay(type));
        }
        // A second init in the same process keeps the uid made by the first one.
        PluginAPI.doInitSDK(activity, results::add);
        assertEquals(uid, PluginAPI.getUid());
    }

    @Test
    public void bannerShowsAtBottomAndHides() {
        startGame(null);
        PluginAPI.showBanner();
        // The banner is expected as the newest child of android.R.id.content.
        View banner = lastContentChild();
        assertEquals("AD", ((TextView) banner).getText().toString());
        // Masking with VERTICAL_GRAVITY_MASK ignores the horizontal gravity bits, so only the
        // bottom placement is checked.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        PluginAPI.hideBanner();
        // Hiding detaches the view from its parent rather than only making it invisible.
        assertNull(banner.getParent());

        // After a null config the test expects no banner to be playable, and playBanner reports
        // false through its callback.
        PluginControlDataCenter.onGotConfig(null);
        results.clear();
        PluginAPI.playBanner(results::add);
        assertEquals(Arrays.asList(false), results);
    }

    @Test
    public void interstitialPlaysPerPositionConfig() {
        startGame(null);
        // Position 1 is checked with a plain int type here, while the check for position 9 passes
        // SType.ScreenAd, so both forms are exercised.
        assertTrue(PluginAPI.checkCanPlayAtPosition(1, 2));
        // play returns the first callback value, and a successful play counts one play for today
        // at that position.
        assertEquals(true, play(1));
        assertEquals(1, PluginStatusControl.getPlayedTimesToday(1));
        // The test expects position 9 to be refused both by the check and by an actual play.
        assertFalse(PluginAPI.checkCanPlayAtPosition(9, SType.ScreenAd));
        assertEquals(false, play(9));
    }

    @Test
    public void rewardedVideoPlaysLogsClickAndTipsOnFailure() throws Exception {
        startGame(null);
        // Any config fetch during the test gets the default config file; only the /ad/log requests
        // are read afterwards.
        AdServerStub server = startAdServer(Path.of("example/assets/default_ad.cnf"));
        List<String> logs = new ArrayList<>();
        try {
            // Position -1 plays a video, as the click_video event logged for position -1 shows.
            assertEquals(true, play(-1));
            // The log request reaches the server asynchronously, so the loop polls every 50 ms, up
            // to 100 times (about 5 s).
            for (int i = 0; i < 100 && logs.isEmpty(); i++) {
                Thread.sleep(50);
                server.requests.stream().filter(r -> r.startsWith("/ad/log ")).forEach(logs::add);
            }
        } finally {
            server.stop();
        }
        assertTrue(logs.toString(), logs.get(0).startsWith("/ad/log event=click_video&product=stub&position=-1&"));

        // While video is marked as playing, a new video play fails, and the failure shows a toast.
        PluginStatusControl.setPlayStatus(SType.Video, true);
        assertEquals(false, play(-1));
        // The static playing flag is reset before the toast check, so it does not leak into later
        // tests.
        PluginStatusControl.setPlayStatus(SType.Video, false);
        assertEquals("No video right now, please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdIsPlacedOnceUntilHidden() {
        startGame(null);
        // Cleared so that only the three playNative callbacks are compared.
        results.clear();
        PluginAPI.playNative(0, 10, 20, 300, 200, results::add);
        View ad = lastContentChild();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        // x and y arrive as left and bottom margins, measured from the lower-left corner; width
        // and height are used as given.
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(lp.leftMargin, lp.bottomMargin, lp.width, lp.height));
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, lp.gravity);
        // A second play while the first ad is still shown reports false and adds no view.
        PluginAPI.playNative(0, 0, 0, 50, 50, results::add);
        PluginAPI.hideNative();
        assertNull(ad.getParent());
        // Once hideNative has removed the view, a new play succeeds again.
        PluginAPI.playNative(0, 0, 0, 50, 50, results::add);
        assertEquals(Arrays.asList(true, false, true), results);
    }

    @Test
    public void fullVideoPlaysThroughModule() {
        startGame(null);
        results.clear();
        // ModuleSTUB closes the full video ad at once, so the callback fires before playFullVideo
        // returns and the playing flag is already cleared.
        PluginAPI.playFullVideo(0, results::add);
        assertEquals(Arrays.asList(true), results);
        assertFalse(PluginStatusControl.checkIsPlaying(SType.FullVideo));
    }

    @Test
    public void engineCallsReachGameScripts() throws Exception {
        startGame(null);
        // Calls without a callback answer by running a script; these land in ConchJNI, so
        // LayaBoxSDK is the engine platform in use after startGame.
        PluginAPI.login();
        assertEquals("AdsManager.loginCallback(true)", ConchJNI.lastScript);
        PluginAPI.pay(1, "onPay");
        assertEquals("AdsManager.payCallback.onResult(1,1)", ConchJNI.lastScript);
        PluginAPI.getPayInfos();
        // Pay infos reach the script as a JSON object keyed by payment id.
        assertTrue(ConchJNI.lastScript.startsWith("AdsManager.payInfoCallback.onResult({\"1\":{"));
        LayaBoxSDK.onPause();
        assertEquals("AndroidNative.OutFocuse()", ConchJNI.lastScript);
        LayaBoxSDK.showRewardedVideo(-1);
        assertEquals("AdsManager.ShowVideoHandler(true)", ConchJNI.lastScript);
        LayaBoxSDK.onResume();
        PluginAPI.playFullVideo(0);
        assertEquals("AdsManager.ShowVideoHandler(true)", ConchJNI.lastScript);

        // enginePlatform is a private static, so it is swapped by reflection to send the same call
        // through CocosSDK.
        Field platform = PluginAPI.class.getDeclaredField("enginePlatform");
        platform.setAccessible(true);
        platform.set(null, new CocosSDK());
        // This activity's runOnGLThread runs the task at once, so evalString has already run when
        // the assertion reads it.
        AppConfig.setContext(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
        PluginAPI.playScreenOrVideo(-1);
        assertEquals("cc.adCallback.onResult(true)", Cocos2dxJavascriptJavaBridge.lastScript);
    }

    @Test
    public void scriptOverloadWithCallbackNamesPlays() {
        startGame(null);
        // lastScript is static and outlives earlier calls, so it is nulled to prove that this play
        // wrote it.
        ConchJNI.lastScript = null;
        // The two strings name script callbacks, yet the test expects the same ShowVideoHandler
        // script as a play without them.
        PluginAPI.playScreenOrVideo(1, "onShown", "onFailed");
        assertEquals("AdsManager.ShowVideoHandler(true)", ConchJNI.lastScript);
        assertEquals(1, PluginStatusControl.getPlayedTimesToday(1));
    }

    @Test
    public void payReachesChannelsAndStandInAnswersUnpaid() {
        startGame(null);
        PluginAPI.pay(1, payRecorder());
        ChannelSTUB.setPaid(true);
        PluginAPI.checkAllPay(payRecorder());
        PluginAPI.pay(2, payRecorder());
        PluginAPI.channelList.clear();
        PluginAPI.pay(1, payRecorder());
        // Trace: the first three entries come from startGame. Pay 1 fails with "unpaid" but leaves
        // its request id cached. After setPaid(true), checkAllPay finds that cached id and reports
        // success 1. Pay 2 then succeeds at once. With no channels left, pay 1 fails with "not
        // found any pay sdk".
        assertEquals(Arrays.asList("true", "", "", "fail 1 unpaid", "success 1", "success 2",
                "fail 1 not found any pay sdk"), results);
    }

    @Test
    public void payInfosFallBackToPayPointFile() throws Exception {
        startGame(null);
        results.clear();
        // The callback gets a JSON string holding pay points 1 and 2, each with name and price
        // fields.
        PluginAPI.getPayInfos(results::add);
        JSONObject infos = new JSONObject((String) results.get(0));
        assertEquals(2, infos.length());
        assertEquals("100 Gems", infos.getJSONObject("1").getString("name"));
        assertEquals("12.00", infos.getJSONObject("2").getString("price"));
    }

    @Test
    public void loginFailureOffersRetry() {
        startGame(null);
        results.clear();
        PluginAPI.login(results::add);
        ChannelSTUB.loginResult = false;
        // A failed login does not report false; it shows a retry dialog.
        PluginAPI.login(results::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录失败", shadowOf(dialog).getTitle().toString());
        ChannelSTUB.loginResult = true;
        // The retry runs with loginResult back to true, and idling the main looper runs the work
        // queued by the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no channels, login still reports true, which makes three true values: the first
        // login, the retry and this one.
        PluginAPI.channelList.clear();
        PluginAPI.login(results::add);
        assertEquals(Arrays.asList(true, true, true), results);
    }

    @Test
    public void statsEventReachesStatsChannels() {
        startGame(null);
        // The values string is parsed from JSON into a string map, so the number 3 arrives as "3".
        PluginAPI.sendEvent("level_up", "{\"level\":3,\"hero\":\"cat\"}");
        assertEquals("level_up", ChannelSTUB.lastEventName);
        Map<String, String> expected = new HashMap<>();
        expected.put("level", "3");
        expected.put("hero", "cat");
        assertEquals(expected, ChannelSTUB.lastEventValues);
        PluginAPI.statsList.clear();
        // With statsList empty the event reaches no channel, so lastEventName stays level_up.
        PluginAPI.sendEvent("ignored");
        assertEquals("level_up", ChannelSTUB.lastEventName);
    }

    @Test
    public void exitAsksToConfirm() {
        startGame(null);
        PluginAPI.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        // The negative button only closes the dialog; the process keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        PluginAPI.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void userProtocolShowsHostText() {
        // No startGame is needed; the dialog's title and text are available without init.
        PluginAPI.showUserProtocol();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("《Ditching Work》用户协议", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("By playing this game"));
    }

    @Test
    public void moreGameRunsOnEveryChannel() {
        List<String> calls = new ArrayList<>();
        // Without startGame, the list holds only these two recorders, and moreGame is called on
        // each of them in list order.
        PluginAPI.channelList.add(recorder("a", calls));
        PluginAPI.channelList.add(recorder("b", calls));
        PluginAPI.moreGame();
        assertEquals(Arrays.asList("a.moreGame", "b.moreGame"), calls);
    }

    @Test
    public void lifecycleReachesChannelsAndModules() {
        startGame(null);
        ModuleSTUB.lifecycle.clear();
        List<String> calls = new ArrayList<>();
        PluginAPI.channelList.clear();
        PluginAPI.channelList.add(recorder("a", calls));
        PluginAPI.channelList.add(recorder("b", calls));
        PluginAPI.onCreate();
        PluginAPI.onStart();
        PluginAPI.onRestart();
        PluginAPI.onPause();
        PluginAPI.onResume();
        PluginAPI.onStop();
        PluginAPI.onDestroy();
        PluginAPI.onNewIntent(new Intent());
        PluginAPI.onActivityResult(1, 0, null);
        PluginAPI.onConfigurationChanged(new Configuration());
        PluginAPI.onRequestPermissionsResult(1, new String[0], new int[0]);
        // onKeyDown stops at the first channel that returns true. The recorder returns true, so
        // only a receives it.
        assertTrue(PluginAPI.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        List<String> expected = new ArrayList<>();
        // Pause and resume reach the channels as onGamePause and onGameResume.
        for (String call : Arrays.asList("onCreate", "onStart", "onRestart", "onGamePause", "onGameResume", "onStop",
                "onDestroy", "onNewIntent", "onActivityResult", "onConfigurationChanged", "onRequestPermissionsResult")) {
            expected.add("a." + call);
            expected.add("b." + call);
        }
        expected.add("a.onKeyDown");
        assertEquals(expected, calls);
        // Of all the calls above, the modules receive only pause and resume.
        assertEquals(Arrays.asList("pause", "resume"), ModuleSTUB.lifecycle);
    }

    @Test
    public void channelIdComesFromApkInfo() {
        startGame(null);
        // The same "example" id is sent as channel_id in the ad config request.
        assertEquals("example", PluginAPI.getChannel());
    }

    /**
     * A channel that records each call as name.method and consumes every key.
     */
    private static ChannelBase recorder(String name, List<String> calls) {
        // A dynamic Proxy implements ChannelBase. Methods that return boolean get TRUE and all
        // others get null, so a method returning any other primitive type would throw
        // NullPointerException, because null cannot be unboxed.
        return (ChannelBase) Proxy.newProxyInstance(ChannelBase.class.getClassLoader(), new Class<?>[]{ChannelBase.class},
                (proxy, method, args) -> {
                    calls.add(name + "." + method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }
}
