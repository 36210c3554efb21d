/*
 * Runs one Robolectric test that calls the plugin's entry points in the order a game would: the
 * Application hooks, then Activity creation, SDK init and pause/resume, then the calls a game
 * script makes. Each result is printed through show. An AdServerStub listens on the port of the
 * configured ad_config_url for the whole run. It is stopped in finally, so its socket is released
 * even when a step throws.
 */
package com.quavoto.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugins.PluginAPI;
import com.quavoto.plugins.platform.LayaBoxSDK;
import com.quavoto.stubs.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.nio.file.Path;

/**
 * The example host: plays a LayaAir game's Application, Activity and script calling the plugin,
 * under Robolectric, with the stand-ins of stubs/. Run: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // Sends the android.util.Log output that Robolectric captures to stdout, so the plugin's
        // logs appear between the "== " lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        URL configUrl = new URL(PropertyHelper.readConfig(app, "ad_config_url", ""));
        // The stub listens on the port written in ad_config_url, so that URL must carry an
        // explicit port; URL.getPort() gives -1 when it has none.
        AdServerStub server = new AdServerStub(configUrl.getPort(), Path.of("example/assets/default_ad.cnf"));
        try {
            // the game's Application
            PluginAPI.doApplicationAttachBaseContext(app, ret -> show("doApplicationAttachBaseContext", ret));
            PluginAPI.doApplicationOnCreate(app, ret -> show("doApplicationOnCreate", ret));

            // the game's Activity
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // BannerUtil and NativeUtil cast AppConfig.getContext() to Activity, and SpUtils reads
            // preferences through it, so the activity must be set before showBanner and the other
            // ad calls.
            AppConfig.setContext(activity);
            PluginAPI.doActivityOnCreate(activity);
            PluginAPI.onCreate();
            PluginAPI.doInitSDK(activity, ret -> show("doInitSDK", ret));
            show("getUid", PluginAPI.getUid());
            PluginAPI.onPause();
            LayaBoxSDK.onPause();
            PluginAPI.onResume();
            LayaBoxSDK.onResume();

            // the game's script; what reaches it is printed by the ConchJNI stand-in
            PluginAPI.login();
            PluginAPI.showBanner();
            // android.R.id.content is the frame that addContentView adds into, so its child count
            // shows whether a banner view was added.
            ViewGroup content = activity.findViewById(android.R.id.content);
            show("views over the game after showBanner", content.getChildCount());
            LayaBoxSDK.showRewardedVideo(-1);
            PluginAPI.getPayInfos();
            PluginAPI.pay(1, "onPay");
            PluginAPI.sendEvent("level_up", "{\"level\":3,\"hero\":\"cat\"}");
            PluginAPI.exitGame();
            // Reads the title and message of the most recent AlertDialog that the calls above
            // opened.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            show("dialog", shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());

            // the ad config fetch runs in the background; wait for it a little
            for (int i = 0; i < 40 && server.requests.size() < 2; i++) {
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            show("ad server requests", server.requests.size());
            // Prints only the text before the first space of each recorded request.
            server.requests.forEach(r -> show("ad server got", r.substring(0, r.indexOf(' '))));
        } finally {
            server.stop();
        }
    }

    private static void show(String what, Object result) {
        System.out.println("== " + what + ": " + result);
    }
}
