/*
 * Gives each Robolectric test a fresh Activity as the plugin's context and resets the plugin's
 * shared statics before it runs. Its helpers replay the host's start sequence, play an ad and
 * return the first callback value, find the newest view in the content frame, start an ad server
 * on the configured port, and turn pay outcomes into strings. All callbacks append to the one
 * results list, so tests can compare outcomes in order.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.plat.ChannelSTUB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.module.NativeUtil;
import com.quavoto.stubs.AdServerStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * PluginAPI keeps its state in statics that outlive a test, so each test starts from here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    protected Activity activity;
    /**
     * What the callbacks given by a test received, in order.
     */
    protected final ArrayList<Object> results = new ArrayList<>();

    @Before
    public void resetPluginState() {
        PluginAPI.channelList.clear();
        PluginAPI.statsList.clear();
        ChannelSTUB.loginResult = true;
        ChannelSTUB.setPaid(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setContext(activity);
        // A native ad left shown makes later playNative calls report false, so native state is
        // cleared too.
        NativeUtil.hideAdClear();
    }

    /**
     * The host's start, Application then Activity; adConfig, when given, is the cached config.
     */
    protected void startGame(String adConfig) {
        // Written before the start so that it is read as the cached config; null leaves whatever
        // is already stored.
        if (adConfig != null) {
            SpUtils.setStringToSp("last_config", adConfig);
        }
        // Attach, Application create, Activity create, onCreate, then init, in host order. Three
        // of these take results::add, so each start adds three entries.
        PluginAPI.doApplicationAttachBaseContext(activity.getApplication(), results::add);
        PluginAPI.doApplicationOnCreate(activity.getApplication(), results::add);
        PluginAPI.doActivityOnCreate(activity);
        PluginAPI.onCreate();
        PluginAPI.doInitSDK(activity, results::add);
    }

    /**
     * Cleared first so that get(0) is this play's value. This needs a callback that fires before
     * playScreenOrVideo returns; otherwise get(0) throws IndexOutOfBoundsException.
     */
    protected Object play(int position) {
        results.clear();
        PluginAPI.playScreenOrVideo(position, results::add);
        return results.get(0);
    }

    protected View lastContentChild() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newest child is where the banner and native tests expect the ad view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    protected AdServerStub startAdServer(Path configFile) throws Exception {
        // The port is taken from ad_config_url so that the plugin's requests reach this server.
        // The URL must give an explicit port, since getPort returns -1 when it has none.
        String url = PropertyHelper.readConfig(activity, "ad_config_url", "");
        return new AdServerStub(new URL(url).getPort(), configFile);
    }

    protected PayCallback payRecorder() {
        // Each outcome becomes one string such as "fail 1 unpaid", so pay tests can compare a
        // single ordered list.
        return new PayCallback() {
            @Override
            public void success(int paymentId) {
                results.add("success " + paymentId);
            }

            @Override
            public void fail(int paymentId, String msg) {
                results.add("fail " + paymentId + " " + msg);
            }

            @Override
            public void cancel(int paymentId) {
                results.add("cancel " + paymentId);
            }
        };
    }
}
