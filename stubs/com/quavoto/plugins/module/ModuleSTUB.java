package com.quavoto.plugins.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for an ad network's module (product "stub"): no ad service is reached. loadAd makes an
 * item ready at once; banner and native ads are plain coloured views with the word "AD"; screen,
 * video and full video ads close at once and load again. Lifecycle calls are kept in order.
 */
public class ModuleSTUB extends BaseModule {

    public static final List<String> lifecycle = new ArrayList<>();

    private final HashSet<ControlItem> mReady = new HashSet<>();
    private TextView mBanner;

    @Override
    public void doApplicationOnCreate(Context context) {
        lifecycle.add("applicationCreate");
    }

    @Override
    public void doActivityOnCreate(Activity activity) {
        lifecycle.add("activityCreate");
    }

    @Override
    public void doActivityOnPause(Activity activity) {
        lifecycle.add("pause");
    }

    @Override
    public void doActivityOnResume(Activity activity) {
        lifecycle.add("resume");
    }

    @Override
    public synchronized void loadAd(ControlItem item) {
        mReady.add(item);
    }

    @Override
    public synchronized boolean isReady(ControlItem item) {
        return mReady.contains(item);
    }

    @Override
    public void playBannerAd(int position, DisplayInfo displayInfo, ControlItem item, BooleanResultCB callback, boolean needUpdate) {
        if (needUpdate || mBanner == null) {
            mBanner = adView(Color.rgb(30, 90, 200));
        }
        BannerUtil.show(mBanner);
        callback.OnResult(true);
    }

    @Override
    public void playNativeAd(int position, DisplayInfo displayInfo, ControlItem item, BooleanResultCB callback) {
        NativeUtil.show(adView(Color.rgb(20, 140, 60)), displayInfo);
        callback.OnResult(true);
    }

    @Override
    public void playScreenAd(int position, ControlItem item, BooleanResultCB callback) {
        close(SType.ScreenAd, position, item, callback);
    }

    @Override
    public void playVideoAd(int position, ControlItem item, BooleanResultCB callback) {
        close(SType.Video, position, item, callback);
    }

    @Override
    public void playFullVideoAd(int position, ControlItem item, BooleanResultCB callback) {
        close(SType.FullVideo, position, item, callback);
    }

    private void close(SType type, int position, ControlItem item, BooleanResultCB callback) {
        boolean shown;
        synchronized (this) {
            shown = mReady.remove(item);
        }
        onAdClose(type, position, shown, callback);
        loadAd(item);
    }

    private static TextView adView(int color) {
        TextView view = new TextView(AppConfig.getContext());
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
