/*
 * Drives StbPortalExampleActivity through the JavaScript interface that its WebView exposes under
 * the name androidstb, calling bridge methods by reflection as the portal page would. Replies to
 * the page are read as the last javascript: URL loaded into the WebView, and effects on the player
 * are read from the FoMediaPlayerFragment in the activity or from private fields of its static SDK
 * player. The tests cover playback and state events, video area and aspect, subtitles, device
 * facts and stored values, app listing, launch and removal, and opening debug settings and
 * reloading the portal after a page error. start() must run first in each test, since it sets the
 * activity, WebView and player fields that every helper reads.
 */
package com.evlazo.fokuson.widgetportal.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.evlazo.android.activity.nativeviews.DebugSettingActivity;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;
import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StbPortalExampleActivityTest {

    private StbPortalExampleActivity mActivity;
    private WebView mWebView;
    private FoMediaPlayerFragment mPlayer;

    private void start() {
        mActivity = Robolectric.buildActivity(StbPortalExampleActivity.class).setup().get();
        // The WebView id comes from the library's R class, while svMain below comes from the media
        // player's R class.
        mWebView = mActivity.findViewById(com.evlazo.fokusonlibrary.android.R.id.widgetPortalWebView);
        // Takes the FoMediaPlayerFragment from among the activity's fragments; if there are
        // several, the last one wins.
        for (Fragment fragment : mActivity.getFragmentManager().getFragments()) {
            if (fragment instanceof FoMediaPlayerFragment) mPlayer = (FoMediaPlayerFragment) fragment;
        }
    }

    /**
     * Bridge methods are found by name and argument count only, so one-argument and two-argument
     * forms such as setSubtitleLanguage are told apart; the main looper is turned after the call
     * so work the bridge posted has run before the result is used.
     */
    private Object call(String name, Object... args) throws Exception {
        Object bridge = shadowOf(mWebView).getJavascriptInterface("androidstb");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                Object result = method.invoke(bridge, args);
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private String lastUrl() {
        return shadowOf(mWebView).getLastLoadedUrl();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Up to 500 passes of 10 ms, about 5 seconds, turning the main looper each time; the final
        // assertion fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Plays 15 s of stream with a Dutch subtitle track, as the page would. */
    private void play() throws Exception {
        File playlist = File.createTempFile("live", ".m3u8");
        try (FileWriter writer = new FileWriter(playlist)) {
            // Segments of 10.0 and 5.0 seconds add up to 15000 ms, the duration carried in the
            // state-change URL awaited below and returned by getDuration.
            writer.write("#EXTM3U\n#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"Dutch\",LANGUAGE=\"nl\"\n"
                    + "#EXTINF:10.0,\na.ts\n#EXTINF:5.0,\nb.ts\n");
        }
        // The surface is created before play so the player is set up to receive the call.
        mPlayer.surfaceCreated(((SurfaceView) mPlayer.getView().findViewById(
                com.evlazo.fokuson.mediaplayer.R.id.svMain)).getHolder());
        Thread.sleep(60); // the player drops a play within 50 ms of the last one
        call("play", playlist.toURI().toString());
        // Play counts as done only when the page has been sent state 3 with duration 15000.
        await(() -> "javascript:nativeAndroid.onPlayerStateChanged(3,15000);".equals(lastUrl()));
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void playbackReachesThePlayerAndItsEventsThePage() throws Exception {
        start();
        play();
        assertEquals(15000L, call("getDuration"));

        call("pause");
        assertEquals("javascript:nativeAndroid.onPlayerStateChanged(4,15000);", lastUrl());
        // Resuming with 4000 ms is expected to continue playback from that point, so the position
        // must be at least 4000.
        call("resume", 4000L);
        assertTrue(mPlayer.isPlaying() && (Long) call("getPosition") >= 4000);

        call("setVideoPosition", 10, 20, 200, 100);
        // Each value comes out 1.5 times the page's: 10 becomes 15, 20 becomes 30, width 200
        // becomes 300 so right is 315, and height 100 becomes 150 so bottom is 180.
        assertEquals(new Rect(15, 30, 315, 180), mPlayer.getVideoViewSize());
        call("setVideoFullScreen");
        assertEquals(mActivity.getResources().getDisplayMetrics().widthPixels, mPlayer.getVideoViewSize().right);

        call("stop");
        assertEquals("javascript:nativeAndroid.onPlayerStateChanged(0,15000);", lastUrl());
    }

    @Test
    public void aspectFormatAndSubtitlesReachThePlayer() throws Exception {
        start();
        play();
        VOCommonPlayer sdkPlayer = (VOCommonPlayer) field(null, FoMediaPlayerFragment.class, "m_sdkPlayer");

        // Page aspect code 2 is expected to map to the fit-window zoom mode and 7 to letterbox.
        call("setAspectFormat", 2);
        assertEquals(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_FITWINDOW, field(sdkPlayer, sdkPlayer.getClass(), "mZoomMode"));
        call("setAspectFormat", 7);
        assertEquals(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX, field(sdkPlayer, sdkPlayer.getClass(), "mZoomMode"));

        // The upper-case NL must match the track declared as nl, which is index 0.
        call("setSubtitleLanguage", "NL");
        assertEquals(0, sdkPlayer.getPlayingAsset().getSubtitleIndex());
        call("disableSubtitles");
        // fr matches no track, and after disableSubtitles the index must stay at -1.
        call("setSubtitleLanguage", "fr", "");
        assertEquals(-1, sdkPlayer.getPlayingAsset().getSubtitleIndex());
    }

    @Test
    public void deviceFactsAndValuesComeFromTheirSources() throws Exception {
        SettingController settings = SettingController.getInstance(RuntimeEnvironment.getApplication());
        Setting setting = settings.getSetting();
        setting.setMacAddress("00:11:22:33:44:55");
        setting.setFoPlayerVersion("STB_1.2");
        settings.update(setting);
        // The serial number the page reads is expected to be this ANDROID_ID value, written before
        // start() so the activity sees it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "serial-1");
        start();

        assertEquals("00:11:22:33:44:55", call("getMacAddress"));
        assertEquals("serial-1", call("getSerialNumber"));
        // Robolectric reports robolectric as the device model, which serves as both the model and
        // the name here.
        assertEquals("robolectric", call("getModel"));
        assertEquals("robolectric", call("getName"));
        assertEquals("3.9.0", call("getBuildVersion"));
        assertEquals("2017-10-23T14:45Z", call("getBuildDate"));
        assertEquals("STB_1.2", call("getTypeDetail"));
        assertEquals(mPlayer.getDrmUniqueIdentifier(mActivity), call("getOTTNetworkID"));

        call("setValue", "channel", "12");
        assertEquals("12", call("getValue", "channel"));
        // A key that was never set is answered with an empty string.
        assertEquals("", call("getValue", "volume"));
    }

    @Test
    public void appsAreListedLaunchedAndDeleted() throws Exception {
        start();
        ShadowPackageManager packageManager = shadowOf(mActivity.getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "tv.example.app";
        packageManager.installPackage(packageInfo);
        ComponentName main = new ComponentName("tv.example.app", "tv.example.app.Main");
        // The activity plus a MAIN/LAUNCHER filter makes the package look launchable, which both
        // the app list and launchApp depend on.
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
        // Async replies call this page function with the request id, a status and a JSON body; the
        // tests expect 1 for success and -1 for failure.
        String response = "javascript:if(fokusEnv&&fokusEnv.device&&fokusEnv.device.responseAsync){fokusEnv.device.responseAsync(";

        call("getAppList", "1", "{}");
        assertTrue(lastUrl(), lastUrl().startsWith(response + "1, 1, [") && lastUrl().contains("{\"appId\":\"tv.example.app\","));

        call("launchApp", "2", "{\"appId\":\"tv.example.app\"}");
        assertEquals(response + "2, 1, {\"success\": true})}", lastUrl());
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        call("launchApp", "3", "{\"appId\":\"no.such.app\"}");
        assertEquals(response + "3, -1, {\"success\": false})}", lastUrl());

        call("deleteApp", "4", "{\"appId\":\"tv.example.app\"}");
        // Deletion starts the system uninstall screen for a result; the reply for request 4 is
        // expected only after that result comes back.
        ShadowActivity.IntentForResult uninstall = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        // An OK result is handed back and the looper turned, which must produce a success reply
        // with an empty reason.
        shadowOf(mActivity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(response + "4, 1, {\"success\": true, \"reason\":\"\"})}", lastUrl());
        call("deleteApp", "5", "{\"appId\":\"no.such.app\"}");
        // An unknown package must fail at once with the reason uninstall_app_not_found and no
        // uninstall screen.
        assertTrue(lastUrl().startsWith(response + "5, -1, {\"success\": false, \"reason\":\"uninstall_app_not_found\""));

        assertEquals(1, call("appSupportVersion"));
        call("exitApp");
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void debugSettingsPageErrorAndReloadReachTheHost() throws Exception {
        start();
        call("openDebugSettings");
        assertEquals(DebugSettingActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        String portalUrl = lastUrl();
        // Loading about:blank first means the final URL check can only pass if the reload really
        // loads the portal again.
        mWebView.loadUrl("about:blank");
        // Code -2 is WebViewClient's host-lookup error, reported for the portal URL so the
        // activity shows its error dialog.
        shadowOf(mWebView).getWebViewClient().onReceivedError(mWebView, -2, "host lookup", portalUrl);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(portalUrl, lastUrl());
    }
}
