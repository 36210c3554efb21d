/*
 * Static entry point that a game engine calls for app and activity lifecycle, ads, payment, login,
 * stats events, exit and the user agreement. doApplicationOnCreate has to run first: it picks the
 * engine bridge by probing for engine classes, and it fills channelList from the "|"-separated
 * "ads" config by reflection, adding channels that also implement StatsBase to statsList. The
 * lifecycle, payment, login and event calls all loop over those shared static lists. An ad request
 * picks a ControlItem through PluginHelp, marks its ad type as playing in PluginStatusControl, and
 * then asks that item's product module to play the ad on the main thread. Overloads without a
 * callback return their result to the game through enginePlatform.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.inf.ChannelBase;
import com.quavoto.plugin.inf.StatsBase;
import com.quavoto.plugin.pay.PayHelper;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.log.LogManager;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.NativeUtil;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.platform.CocosSDK;
import com.quavoto.plugins.platform.LayaBoxSDK;
import com.quavoto.plugins.platform.PlatformBase;
import com.quavoto.plugins.run.SDKInitRunnable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state, so every caller in the process shares the same channels, engine bridge
 * and banner setting.
 */
public class PluginAPI {
    /**
     * Filled in config order by doApplicationOnCreate, which only appends and never clears it, so
     * it is meant to run once per process. The order matters for login and onKeyDown, which stop
     * at the first channel that returns true.
     */
    public static final ArrayList<ChannelBase> channelList = new ArrayList<>();
    /**
     * A subset of channelList: the entries whose class is also a StatsBase. sendEvent returns at
     * once while this list is empty.
     */
    public static final ArrayList<StatsBase> statsList = new ArrayList<>();
    /**
     * Read from the "channelId" config during doApplicationOnCreate. It is returned by
     * getChannel() and is not used to choose channel classes.
     */
    public static String channelId = "";
    /**
     * Parsed from the "bannerIsTop" config, with "0" as the default. doInitSDK passes true to
     * BannerUtil.doInit only while this is 0.
     */
    private static int bannerIsTop = 0;
    /**
     * Null until initPlatform runs inside doApplicationOnCreate. The overloads that report to the
     * engine dereference it inside their callbacks.
     */
    private static PlatformBase enginePlatform;
    static Timer timer;

    /**
     * 初始化平台类
     */
    private static void initPlatform() {
        // Class.forName throws when the class is absent, and that is caught and ignored. Cocos is
        // probed first and LayaBox second, so if both classes are present the second assignment
        // wins and LayaBox is used.
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            enginePlatform = new CocosSDK();
        } catch (Exception e) {
        }
        try {
            Class.forName("layaair.game.browser.ConchJNI");
            enginePlatform = new LayaBoxSDK();
        } catch (Exception e) {
        }
        // Neither engine bridge class was found, so a plain PlatformBase is used and
        // enginePlatform is never left null.
        if (enginePlatform == null) {
            enginePlatform = new PlatformBase();
        }
    }

    /**
     * Does no work and reports "true" at once through the callback.
     */
    public static void doApplicationAttachBaseContext(Context context, StringResultCB callback) {
        callback.OnResult("true");
    }

    public static void doApplicationOnCreate(Context context, StringResultCB callback) {
        initPlatform();

        // The character class "[|]" splits on a literal bar; a bare "|" would be an empty
        // alternation and would split between every character. For example, "vivogame|oppogame"
        // gives ["vivogame", "oppogame"], while an empty config gives [""], which getChannel turns
        // into null, so no channel is added.
        String ads = PropertyHelper.readConfig(context, "ads", "");
        String[] adsplit = ads.split("[|]");
        for (int i = 0; i < adsplit.length; i++) {
            ChannelBase channel = getChannel(context, adsplit[i]);
            if (channel != null) {
                channelList.add(channel);
            }
        }

        // Each channel gets onApplicationStart in config order before the stats list is built. The
        // isAssignableFrom test works the same as instanceof StatsBase here.
        for (int i = 0; i < channelList.size(); i++) {
            ChannelBase channel = channelList.get(i);
            channel.onApplicationStart(context);

            if (StatsBase.class.isAssignableFrom(channel.getClass())) {
                statsList.add((StatsBase) channel);
            }
        }
        // These two settings are read through AppConfig.getContext(), not through the context
        // argument used for "ads" and "debug".
        channelId = PropertyHelper.readConfig(AppConfig.getContext(), "channelId", "");

        // Integer.parseInt throws NumberFormatException for a non-numeric value such as "top".
        // That exception would leave this method before the debug flag, SDK init, product modules
        // and the callback are handled.
        bannerIsTop = Integer.parseInt(PropertyHelper.readConfig(AppConfig.getContext(), "bannerIsTop", "0"));

        // Debug mode turns on only for the exact string "1"; any other value, including "true",
        // leaves it off.
        AppConfig.isDebugModel = "1".equals(PropertyHelper.readConfig(context, "debug", "0"));

        // SDK init is handed to the thread pool so that it does not block the caller. Its callback
        // only logs. If submission fails, the error is logged and start-up goes on.
        try {
            SDKInitRunnable sdkInitRunnable = new SDKInitRunnable(new StringResultCB() {
                @Override
                public void OnResult(String ret) {
                    LogHelper.printE("SDKInitRunnable is done1");
                }
            });
            ThreadPool.getThreadPool().execute(sdkInitRunnable);
        } catch (Exception e) {
            LogHelper.printE("SDKInitRunnable submit error" + e.getMessage());
        }

        // This log line runs right after the task is submitted, not after SDK init has finished.
        LogHelper.printE("SDKInitRunnable is done2");

        // Each product module listed by PluginControlDataCenter gets the application create call,
        // in list order.
        for (SProduct product : PluginControlDataCenter.getProducts()) {
            product.getModule().doApplicationOnCreate(context);
        }

        // Reports success with an empty string without waiting for the background SDK init.
        callback.OnResult("");
    }

    /**
     * Activity lifecycle calls go to every product module, in the order PluginControlDataCenter
     * returns them.
     */
    public static void doActivityOnCreate(Activity activity) {
        for (SProduct product : PluginControlDataCenter.getProducts()) {
            product.getModule().doActivityOnCreate(activity);
        }
    }

    public static void doActivityOnPause(Activity activity) {
        for (SProduct product : PluginControlDataCenter.getProducts()) {
            product.getModule().doActivityOnPause(activity);
        }
    }

    public static void doActivityOnResume(Activity activity) {
        for (SProduct product : PluginControlDataCenter.getProducts()) {
            product.getModule().doActivityOnResume(activity);
        }
    }

    /**
     * Sets banner placement from bannerIsTop, starts a user login with a null callback, starts
     * module loading, and then reports "" at once.
     */
    public static void doInitSDK(Context context, StringResultCB callback) {
        BannerUtil.doInit(bannerIsTop == 0);

        UserManager.userLogin(null);
        ModuleLoader.startLoad();
        callback.OnResult("");
    }

    public static String getUid() {
        return UserManager.getUID();
    }

    /**
     * The wrapper lets callers pass a null cb; the result is then dropped.
     */
    public static void playBanner(BooleanResultCB cb) {
        LogHelper.printI("播放Banner");

        BooleanResultCB callback = new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                if (cb != null) {
                    cb.OnResult(ret);
                }
            }
        };

        // Looks up a banner item with Integer.MAX_VALUE as the position and no forced product,
        // rather than with a caller's position.
        ControlItem playItem = PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.Banner, false);
        if (playItem == null) {
            LogHelper.printI("播放Banner null");
            callback.OnResult(false);
            return;
        }

        // mWeight lives on the shared ControlItem, so this count carries across calls. With
        // mPriorityOrRate 3, the first two calls raise mWeight to 1 and 2, below 3, and play with
        // needUpdate false. The third call reaches 3, resets mWeight to 0 and plays with
        // needUpdate true. If mPriorityOrRate is 1 or less, every call takes the needUpdate-true
        // path.
        if (++playItem.mWeight < playItem.mPriorityOrRate) {
            LogHelper.printI("showBanner ");
            doPlayBannerLogic(playItem, callback, false);
            return;
        }
        playItem.mWeight = 0;
        LogHelper.printI("播放Banner " + playItem);
        doPlayBannerLogic(playItem, callback, true);
    }

    /**
     * The shown flag is cleared at once on the caller's thread, while the view is hidden later on
     * the main thread.
     */
    public static void hideBanner() {
        BannerUtil.setShown(false);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                BannerUtil.hide();
            }
        });
    }

    /**
     * Same as playBanner() with no callback.
     */
    public static void showBanner() {
        playBanner();
    }

    public static void playBanner() {
        playBanner(null);
    }

    /**
     * Result goes back to the game through enginePlatform.adCallback.
     */
    public static void playNative(final int position, int x_left, int y_bottom, int width, int height) {
        playNative(position, x_left, y_bottom, width, height, new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                enginePlatform.adCallback(ret);
            }
        });
    }

    /**
     * Coordinates and size are measured from the left-bottom corner. Each early exit reports false
     * through the wrapped callback, which also logs the position and result.
     */
    public static void playNative(final int position, int x_left, int y_bottom, int width, int height, BooleanResultCB cb) {
        DisplayInfo di = new DisplayInfo();
        di.height = height;
        di.width = width;
        di.xByLeftBottom = x_left;
        di.yByLeftBottom = y_bottom;
        LogHelper.printI("位置:" + position + " 请求播放原生广告");

        final BooleanResultCB callback = new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                LogHelper.printI("位置:" + position + "的原生广告播放结果:" + ret);
                if (cb != null) {
                    cb.OnResult(ret);
                }
            }
        };

        // A request made while a native ad is marked as playing fails at once rather than starting
        // a second one.
        if (PluginStatusControl.checkIsPlaying(SType.Native)) {
            callback.OnResult(false);
            LogHelper.printI("playing");
            return;
        }

        if (!PluginHelp.checkCanPlay(SType.Native)) {
            callback.OnResult(false);
            LogHelper.printI("no ready");
            return;
        }

        // Unlike the banner lookup, this passes the caller's real position and true as the last
        // flag.
        ControlItem playItem = PluginHelp.findNextPushItem(position, SProduct.EMPTY, SType.Native, true);
        if (playItem == null) {
            callback.OnResult(false);
            LogHelper.printI("no ready");
            return;
        }
        doPlayNativeLogic(position, playItem, di, callback);
    }

    /**
     * The position is not used in the lookup, which uses Integer.MAX_VALUE; it is only handed on
     * to the module. There is no check for an ad already playing here, unlike the native path.
     */
    public static void playFullVideo(final int position, BooleanResultCB cb) {
        LogHelper.printI("播放全面视频");
        BooleanResultCB callback = new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                if (cb != null) {
                    cb.OnResult(ret);
                }
            }
        };

        ControlItem playItem = PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.FullVideo, false);
        if (playItem == null) {
            LogHelper.printI("播放fullVideo null");
            callback.OnResult(false);
            return;
        }

        doPlayFullVideoLogic(position, playItem, callback);
    }


    /**
     * Result goes back to the game through enginePlatform.adCallback.
     */
    public static void playFullVideo(final int position) {
        playFullVideo(position, new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                enginePlatform.adCallback(ret);
            }
        });
    }

    /**
     * Result goes back to the game through enginePlatform.adCallback.
     */
    public static void playScreenOrVideo(final int position) {
        playScreenOrVideo(position, new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                enginePlatform.adCallback(ret);
            }
        });
    }

    /**
     * The sign of position chooses the default type: position 0 or above means ScreenAd, and a
     * negative position means Video. Each rejection reports false through the wrapped callback.
     */
    public static void playScreenOrVideo(final int position, BooleanResultCB cb) {
        LogHelper.printI("位置:" + position + " 请求播放广告");

        final BooleanResultCB callback = new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                LogHelper.printI("位置:" + position + " 广告播放结果:" + ret);
                if (cb != null) {
                    cb.OnResult(ret);
                }
                // On failure, only negative positions (video requests) show a toast. Its text
                // comes from the "tips" config, and setting "auto_tips" to "off" turns it off.
                if (!ret && position < 0) {
                    String s = PropertyHelper.readConfig(AppConfig.getContext(), "auto_tips", "");
                    if (!"off".equals(s)) {
                        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                String tips = PropertyHelper.readConfig(AppConfig.getContext(), "tips", "视频资源正在补充，请稍后重试或者重启游戏");
                                Toast.makeText(AppConfig.getContext(), tips, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        };

        // Which busy flag is checked depends only on the sign of position, even if the position
        // config later chooses another type.
        if (PluginStatusControl.checkIsPlaying(position >= 0 ? SType.ScreenAd : SType.Video)) {
            callback.OnResult(false);
            LogHelper.printI("playing");
            return;
        }
        SType playAdType = SType.Fault;
        SProduct playAdProduct = SProduct.EMPTY;

        // A position of 0 or above must have a position config or it fails with "no_advance". A
        // negative position may have none and then falls back to Video.
        PosControlItem posControl = PluginControlDataCenter.findPosConfig(position);
        if (posControl == null && position >= 0) {
            LogHelper.printI("no_advance");
            callback.OnResult(false);
            return;
        }

        int rate = 0;
        if (posControl != null) {
            // A daily cap applies only when mMaxLimitToday is above 0. For example, with a limit
            // of 5 and 5 plays already today, 5 >= 5 and the request fails.
            if (posControl.mMaxLimitToday > 0) {
                int todayPlayTimes = PluginStatusControl.getPlayedTimesToday(position);
                if (todayPlayTimes >= posControl.mMaxLimitToday) {
                    LogHelper.printI("pos_day_limit");
                    callback.OnResult(false);
                    return;
                }
            }

            playAdType = posControl.mType;
            // Fault means the config names no type, so the default is chosen by the sign of
            // position.
            if (playAdType == SType.Fault) {
                playAdType = position >= 0 ? SType.ScreenAd : SType.Video;
            }

            playAdProduct = posControl.mForceProduct;

            rate = posControl.mRate;
            // The rate is a percentage that applies only to ScreenAd. nextInt(100) gives 0 to 99
            // and play goes on only when the value is below the rate, so a rate of 30 lets 30 of
            // the 100 values through, 0 never plays and 100 always plays.
            if (playAdType == SType.ScreenAd) {
                int random = new Random().nextInt(100);
                if (random >= rate) {
                    LogHelper.printI("rate_skip");
                    callback.OnResult(false);
                    return;
                }
            }
        } else {
            playAdType = SType.Video;
        }

        // If the forced product cannot play this type, the product is dropped and the type goes
        // back to the default for this sign of position.
        if (playAdProduct != SProduct.EMPTY && !PluginHelp.checkCanPlay(playAdProduct, playAdType)) {
            playAdProduct = SProduct.EMPTY;
            playAdType = position >= 0 ? SType.ScreenAd : SType.Video;
        }

        // If the chosen type cannot play, it goes back to the default for this sign. That default
        // is not checked again; the lookup below decides.
        if (!PluginHelp.checkCanPlay(playAdType)) {
            playAdType = position >= 0 ? SType.ScreenAd : SType.Video;
        }

        // Only video requests (negative positions) are logged as clicks, using the product name,
        // which may be the EMPTY product's name.
        if (position < 0) {
            LogManager.getLogger().onClickPlayVideoAdLog(playAdProduct.getProductName(), position);
        }

        // If no item is found, a non-ScreenAd request at a negative position falls back to a
        // ScreenAd from any product. That fallback plays only if PluginStatusControl allows the
        // conversion now, and the conversion time is recorded right after dispatch so the next
        // check can see it.
        ControlItem playItem = PluginHelp.findNextPushItem(position, playAdProduct, playAdType, true);
        if (playItem == null) {
            if (position < 0 && playAdType != SType.ScreenAd) {
                playItem = PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.ScreenAd, true);
                if (playItem == null) {
                    callback.OnResult(false);
                    return;
                }

                if (PluginStatusControl.checkCanAutoConvertVideoToScreenAd_SDK()) {
                    doPlayScreenAdLogic(position, playItem, callback);
                    PluginStatusControl.setmLastVideoConvertToScreenAdTime_SDK();
                } else {
                    callback.OnResult(false);
                }
                return;
            }

            LogHelper.printI("no_ready");
            callback.OnResult(false);
            return;
        }

        // Only the Video type goes to the video path. ScreenAd, and any other type the position
        // config names, goes through playScreenAd.
        if (playAdType == SType.Video) {
            doPlayVideoLogic(position, playItem, callback);
        } else {
            doPlayScreenAdLogic(position, playItem, callback);
        }
    }

    /**
     * The playing flag is set before the post to the main thread, so a request arriving in between
     * is already rejected by checkIsPlaying.
     */
    private static void doPlayVideoLogic(final int position, final ControlItem data, final BooleanResultCB callback) {
        PluginStatusControl.setPlayStatus(SType.Video, true);

        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playVideoAd(position, data, callback);
            }
        });
    }

    /**
     * Marks ScreenAd as playing before handing the item to its module on the main thread.
     */
    private static void doPlayScreenAdLogic(final int position, final ControlItem data, final BooleanResultCB callback) {
        PluginStatusControl.setPlayStatus(SType.ScreenAd, true);

        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playScreenAd(position, data, callback);
            }
        });
    }

    /**
     * The banner module gets -1 as the position and null display info, plus the needUpdate flag
     * from the playBanner counter.
     */
    private static void doPlayBannerLogic(final ControlItem data, final BooleanResultCB callback, final boolean needUpdate) {
        PluginStatusControl.setPlayStatus(SType.Banner, true);

        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playBannerAd(-1, null, data, callback, needUpdate);
            }
        });
    }

    /**
     * Marks Native as playing, then passes the position and left-bottom display info to the module
     * on the main thread.
     */
    private static void doPlayNativeLogic(final int position, final ControlItem data, final DisplayInfo displayInfo, final BooleanResultCB callback) {
        PluginStatusControl.setPlayStatus(SType.Native, true);

        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playNativeAd(position, displayInfo, data, callback);
            }
        });
    }

    /**
     * Clears the native ad on the main thread; no playing status is touched here.
     */
    public static void hideNative() {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.hideAdClear();
            }
        });
    }

    /**
     * Marks FullVideo as playing before the module call on the main thread.
     */
    private static void doPlayFullVideoLogic(final int position, final ControlItem data, final BooleanResultCB callback) {
        PluginStatusControl.setPlayStatus(SType.FullVideo, true);

        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                data.mProduct.getModule().playFullVideoAd(position, data, callback);
            }
        });
    }

    /**
     * Every channel is offered the exit, because eachChannels does not stop early. The built-in
     * confirm dialog appears only when no channel returns true.
     */
    public static void exitGame() {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!eachChannels(new ChannelExecutor() {
                    @Override
                    public boolean execute(ChannelBase channel) {
                        return channel.exitGame();
                    }
                })) {
                    showExit(AppConfig.getContext());
                }
            }
        });
    }

    /**
     * The dialog can be cancelled. Confirming kills this process through its own pid; Cancel only
     * dismisses the dialog.
     */
    private static void showExit(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("退出游戏");
        builder.setMessage("确定退出游戏吗？");
        builder.setCancelable(true);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Maps a config name to a channel singleton by reflection, for example "vivogame" to
     * com.quavoto.plugin.plat.ChannelVIVO via its static getInstance. Plain "oppo" and "vivo" are
     * rejected, so only the "game" variants load those classes.
     */
    private static ChannelBase getChannel(Context context, String channelName) {
        LogHelper.printI("channelName=" + channelName);

        //oppo 和 vivo 在这里被屏蔽
        if (channelName.equals("oppo") || channelName.equals("vivo")) {
            return null;
        } else if (channelName.equals("oppogame")) {
            channelName = "oppo";
        } else if (channelName.equals("vivogame")) {
            channelName = "vivo";
        }


        // An empty name, for example the first piece of "|vivogame", gives no channel. The split
        // drops trailing empty pieces, so "vivogame|" does not reach here with "".
        if ("".equals(channelName)) {
            return null;
        }
        try {
            // Locale.ROOT keeps the class name the same whatever the device's locale.
            Class cls = Class.forName("com.quavoto.plugin.plat.Channel" + channelName.toUpperCase(Locale.ROOT));
            // invoke(null) works only because getInstance is static. Any failure, such as a
            // missing class, a missing method or a failed cast, is caught and returns null, so one
            // bad name does not stop the other channels from loading.
            Method method = cls.getDeclaredMethod("getInstance");
            return (ChannelBase) method.invoke(null);
        } catch (Exception e) {

            LogHelper.printE("getChannel Exception: " + channelName);
            return null;
        }
    }

    /**
     * Returns the configured channelId, not a ChannelBase; the private overload with arguments is
     * the reflective lookup.
     */
    public static String getChannel() {
        return channelId;
    }

    public static boolean checkCanPlayAtPosition(int position, SType type) {
        return PluginHelp.checkCanPlayAtPosition(position, type);
    }

    /**
     * Converts the int code with SType.getType and then checks in the same way as the SType
     * overload.
     */
    public static boolean checkCanPlayAtPosition(int position, int type) {
        return checkCanPlayAtPosition(position, SType.getType(type));
    }


    /**
     * Every JSON value is stored as a string through optString, so nested objects and numbers
     * arrive in their text form. If the JSON is invalid, the constructor throws before any key is
     * read, so the event is still sent with an empty map.
     */
    public static void sendEvent(final String eventName, String eventJson) {
        if (statsList.size() == 0) {
            return;
        }

        final HashMap<String, String> map = new HashMap<String, String>();
        if (eventJson != null) {
            try {
                JSONObject json = new JSONObject(eventJson);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    String value = json.optString(next);
                    map.put(next, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The map is built completely on the caller's thread. Each stats channel then receives it
        // on the main thread.
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (StatsBase stats : statsList) {
                    stats.sendEvent(AppConfig.getContext(), eventName, map);
                }
            }
        });
    }

    public static void sendEvent(String eventName) {
        sendEvent(eventName, null);
    }

    //充值接口
    public static void pay(int paymentId, PayCallback callback) {
        LogHelper.printI("pay," + paymentId);

        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!eachChannels(new ChannelExecutor() {
                    @Override
                    public boolean execute(ChannelBase channel) {
                        return channel.pay(paymentId, callback);
                    }
                })) {
                    callback.fail(paymentId, "not found any pay sdk");
                }
            }
        });
    }

    /**
     * The engine gets status 0 for success, 1 for failure and 2 for cancel. The callback string is
     * only logged.
     */
    public static void pay(int paymentId, String callback) {
        LogHelper.printI("pay," + paymentId + "," + callback);

        pay(paymentId, new PayCallback() {
            @Override
            public void success(int paymentId) {
                enginePlatform.payCallback(paymentId, 0);
            }

            @Override
            public void fail(int paymentId, String msg) {
                enginePlatform.payCallback(paymentId, 1);
            }

            @Override
            public void cancel(int paymentId) {
                enginePlatform.payCallback(paymentId, 2);
            }
        });
    }

    /**
     * Runs on the caller's thread and asks every channel, with no fallback when none responds.
     */
    public static void checkAllPay(PayCallback cb) {
        for (ChannelBase channel : channelList) {
            channel.checkAllPay(cb);
        }
    }

    /**
     * Runs on the caller's thread, unlike pay. If no channel returns true, payment info from
     * PayHelper is returned instead.
     */
    public static void getPayInfos(final StringResultCB cb) {
        if (!eachChannels(new ChannelExecutor() {
            @Override
            public boolean execute(ChannelBase channel) {
                return channel.getPaymentInfos(cb);
            }
        })) {
            String paymentInfo = PayHelper.getPaymentInfos(AppConfig.getContext());
            LogHelper.printI("getPaymentInfo:" + paymentInfo);
            cb.OnResult(paymentInfo);
        }
    }

    /**
     * The result string is sent to the game through enginePlatform.payInfoCallback.
     */
    public static void getPayInfos() {
        getPayInfos(new StringResultCB() {
            @Override
            public void OnResult(String ret) {
                enginePlatform.payInfoCallback(ret);
            }
        });
    }

    /**
     * Plays as playScreenOrVideo(int) does, the result going back through the engine platform;
     * the callback names are only logged.
     */
    public static void playScreenOrVideo(int position, String successCallback, String failCallback) {
        LogHelper.printI("playScreenOrVideo," + position + "," + successCallback);
        playScreenOrVideo(position);
    }

    /**
     * The login result is sent to the game through enginePlatform.loginCallback.
     */
    public static void login() {
        login(new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                enginePlatform.loginCallback(ret);
            }
        });
    }

    /**
     * Channels are tried in order, and the first whose login returns true ends the loop. If none
     * accepts, the user is treated as logged in with true. A failed result shows the relogin
     * dialog, which needs AppConfig.getContext() to be an Activity, or the cast throws
     * ClassCastException.
     */
    public static void login(final BooleanResultCB cb) {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            BooleanResultCB newCb = new BooleanResultCB() {
                @Override
                public void OnResult(boolean ret) {
                    if (ret) {
                        cb.OnResult(true);
                    } else {
                        showRelogin((Activity) AppConfig.getContext(), cb);
                    }
                }
            };

            @Override
            public void run() {
                boolean ret = false;
                for (int i = 0; i < channelList.size(); i++) {
                    LogHelper.printI("login channel=" + channelList.get(i).getClass().getName());
                    if (channelList.get(i).login(newCb)) {
                        LogHelper.printI("login channel 1=" + channelList.get(i).getClass().getName());
                        ret = true;
                        break;
                    }
                }

                if (!ret) {
                    LogHelper.printI("no any channel login");
                    cb.OnResult(true);
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed with back. Retry runs login again with the same cb; Exit ends
     * the process with System.exit(0).
     */
    private static void showRelogin(final Activity activity, final BooleanResultCB cb) {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("登录失败");
                builder.setMessage("是否重新登录？");
                builder.setCancelable(false);
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        login(cb);
                    }
                });
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Runs on the caller's thread and calls every channel.
     */
    public static void moreGame() {
        for (ChannelBase channel : channelList) {
            channel.moreGame();
        }
    }

    /**
     * The message is the string resource named "tomato_protocol", looked up by name. getIdentifier
     * returns 0 when no such string exists. The confirm button does nothing beyond closing the
     * dialog.
     */
    public static void showUserProtocol() {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = AppConfig.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("《" + getAppName(context) + "》用户协议");

                int stringId = context.getResources()
                        .getIdentifier("tomato_protocol", "string", context.getPackageName());
                builder.setMessage(stringId);

                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * If the label was set as a literal string, labelRes is 0 and getString throws; that is
     * caught, so the title gets an empty name.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Calls every channel and does not stop at the first true, so several channels may act on one
     * request. The result is true if any of them returned true.
     */
    private static boolean eachChannels(ChannelExecutor executor) {
        boolean result = false;
        for (int i = 0; i < channelList.size(); i++) {
            ChannelBase channel = channelList.get(i);
            if (executor.execute(channel)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Each of these lifecycle forwards casts AppConfig.getContext() to Activity, so that context
     * must be an Activity.
     */
    public static void onCreate() {
        for (ChannelBase channel : channelList) {
            channel.onCreate((Activity) AppConfig.getContext());
        }
    }

    /**
     * Channels are paused first, then the product modules through doActivityOnPause.
     */
    public static void onPause() {
        for (ChannelBase channel : channelList) {
            channel.onGamePause((Activity) AppConfig.getContext());
        }

        doActivityOnPause((Activity) AppConfig.getContext());
    }

    /**
     * Channels resume first, then the product modules through doActivityOnResume.
     */
    public static void onResume() {
        for (ChannelBase channel : channelList) {
            channel.onGameResume((Activity) AppConfig.getContext());
        }

        doActivityOnResume((Activity) AppConfig.getContext());
    }

    public static void onStop() {
        for (ChannelBase channel : channelList) {
            channel.onStop((Activity) AppConfig.getContext());
        }
    }

    public static void onDestroy() {
        for (ChannelBase channel : channelList) {
            channel.onDestroy((Activity) AppConfig.getContext());
        }
    }

    public static void onRestart() {
        for (ChannelBase channel : channelList) {
            channel.onRestart((Activity) AppConfig.getContext());
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ChannelBase channel : channelList) {
            channel.onNewIntent((Activity) AppConfig.getContext(), intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ChannelBase channel : channelList) {
            channel.onActivityResult((Activity) AppConfig.getContext(), requestCode, resultCode, data);
        }
    }

    public static void onStart() {
        for (ChannelBase channel : channelList) {
            channel.onStart((Activity) AppConfig.getContext());
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (ChannelBase channel : channelList) {
            channel.onConfigurationChanged((Activity) AppConfig.getContext(), newConfig);
        }
    }

    /**
     * Unlike eachChannels, this stops at the first channel that consumes the key, so later
     * channels do not see it.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        for (int i = 0; i < channelList.size(); i++) {
            ChannelBase channel = channelList.get(i);
            if (channel.onKeyDown((Activity) AppConfig.getContext(), keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ChannelBase channel : channelList) {
            channel.onRequestPermissionsResult((Activity) AppConfig.getContext(), requestCode, permissions, grantResults);
        }
    }

    /**
     * One step run per channel by eachChannels; returning true means that channel handled the
     * request.
     */
    interface ChannelExecutor {
        boolean execute(ChannelBase channel);
    }
}
