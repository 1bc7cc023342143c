/*
 * Robolectric tests of the startup activity, which hosts a portal web view fragment over a player
 * fragment. launch builds the activity, takes both fragments by tag, fetches the JavaScript object
 * registered as "Android", and reports the first page start to the web view client. call invokes
 * that object's methods by reflection, as the page script would. loads runs the main looper and
 * collects the URLs the web view loads meanwhile; the native side's javascript: callbacks and
 * responseAsync answers are read from those URLs. Where a test depends on the stored setting or
 * the active user, it sets them before launch.
 */
package com.evlazo.android.activity.nativeviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.evlazo.android.R;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.CastingConnectionState;
import com.evlazo.android.fokusonlibrary.model.CastingDevice;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.service.UserService;
import com.evlazo.android.fragment.WidgetPortalMultiscreenFragment;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;
import com.visualon.OSMPPlayer.VOCommonPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /**
     * Set by launch. A second launch replaces all of these, as the restart test does.
     */
    private ActivityController<StartupActivity> controller;
    private StartupActivity activity;
    private WidgetPortalMultiscreenFragment portal;
    private FoMediaPlayerFragment player;
    private WebView web;
    /**
     * Only reachable through reflection, because its class is not named here.
     */
    private Object bridge;

    /**
     * Reads through the same singleton controller that the activity uses, so a value saved before
     * launch is what the activity starts with.
     */
    private static Setting setting() {
        return SettingController.getInstance(RuntimeEnvironment.getApplication()).getSetting();
    }

    private static void save(Setting setting) {
        SettingController.getInstance(RuntimeEnvironment.getApplication()).update(setting);
    }

    private void launch() {
        controller = Robolectric.buildActivity(StartupActivity.class).setup();
        activity = controller.get();
        portal = (WidgetPortalMultiscreenFragment) activity.getFragmentManager().findFragmentByTag(StartupActivity.FRAGMENT_PORTAL_TAG);
        player = (FoMediaPlayerFragment) activity.getFragmentManager().findFragmentByTag(StartupActivity.FRAGMENT_PLAYER_TAG);
        web = portal.getView().findViewById(R.id.widgetPortalWebView);
        bridge = shadowOf(web).getJavascriptInterface("Android");
        // Reports the initial page start as a real web view would. The identity test shows that
        // the bridge's answers change with the URL reported this way.
        pageStarted(shadowOf(web).getLastLoadedUrl());
    }

    /** What the web view tells its client when the main frame starts to load a page. */
    private void pageStarted(String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /** Calls the bridge as the page does. */
    private Object call(String name, Object... args) throws Exception {
        // Picks the first public method with a matching name and argument count. Overloads with
        // the same count are not told apart. Boxed arguments such as 5000L or 20000 are unboxed by
        // invoke to fit primitive parameters.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // getMethods returns public methods, but the declaring class may not be public;
                // without this, invoke can fail with IllegalAccessException.
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Runs the main looper's due tasks; the URLs the web view loaded meanwhile, a line each. */
    private String loads() {
        StringBuilder urls = new StringBuilder();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String last = shadowOf(web).getLastLoadedUrl();
        // Runs one task at a time so that every change of the last loaded URL is seen. Loading the
        // same URL twice in a row is recorded only once, because only changes are visible.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String url = shadowOf(web).getLastLoadedUrl();
            if (!url.equals(last)) {
                urls.append(last = url).append('\n');
            }
        }
        return urls.toString();
    }

    /** Plays 30 s with subtitles en, de until playing; the URLs loaded meanwhile. */
    private String playPlaylist() throws Exception {
        // Segments of 10 s and 20 s give the 30000 ms duration asserted later. The two subtitle
        // entries give the two tracks the wait loop below waits for.
        File playlist = new File(activity.getCacheDir(), "p.m3u8");
        Files.write(playlist.toPath(), ("#EXTM3U\n#EXT-X-MEDIA:TYPE=SUBTITLES,NAME=\"English\",LANGUAGE=\"en\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,NAME=\"Deutsch\",LANGUAGE=\"de\"\n#EXTINF:10,\na.ts\n#EXTINF:20,\nb.ts\n").getBytes());
        // Reports the surface as created, with a null holder, before playback is requested.
        player.surfaceCreated(null);
        call("onPortalLoaded");
        Thread.sleep(60); // the player's play throttle, shared by every test
        call("play", playlist.getPath());
        StringBuilder urls = new StringBuilder();
        // Polls at most 500 times with 10 ms sleeps, about 5 s, and gathers URLs on each round. A
        // timeout does not fail here; the caller's assertions catch it.
        for (int i = 0; i < 500 && !(player.isPlaying() && player.getSubtitles().size() == 2); i++) {
            urls.append(loads());
            Thread.sleep(10);
        }
        return urls.append(loads()).toString();
    }

    private static VOCommonPlayer sdk() throws Exception {
        Field field = FoMediaPlayerFragment.class.getDeclaredField("m_sdkPlayer");
        field.setAccessible(true);
        // The field is static, hence get(null), so every fragment instance shares the SDK player
        // read here.
        return (VOCommonPlayer) field.get(null);
    }

    private static int subtitle() throws Exception {
        // Index of the subtitle the SDK player is playing; after subtitles are disabled it reads
        // -1.
        return sdk().getPlayingAsset().getSubtitleIndex();
    }

    /**
     * Stores an authenticated user as the active one. This changes what getWebloginPassword
     * returns and whether debug settings ask for a password.
     */
    private static void activateUser(String password) {
        User user = new User();
        user.setCustomerNumber("c1");
        user.setUsername("u1");
        user.setPassword(password);
        new UserService(RuntimeEnvironment.getApplication()).updateElseInsertAuthenticatedUser(user);
    }

    @Test
    public void startShowsSettingsPortalOverPlayerInAnalyticsSession() {
        Setting setting = setting();
        setting.setPortalClientUrl("http://localhost:9/portal");
        setting.setPortalClientSubPage("/index.html");
        setting.setFoMediaPlayerVideoDecoder(2);
        setting.setFoMediaPlayerAudioDecoder(1);
        setting.setDrmCasUrl("drm.localhost");
        setting.setDrmCasPort(12686);
        setting.setFoPlayerVersion("FO_TEST");
        setting.setShowMediaPlayerStreamingInfo(true);
        save(setting);
        launch();

        // The page URL is the client URL with the sub-page appended.
        assertEquals("http://localhost:9/portal/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(R.id.startup_player_container, ((View) player.getView().getParent()).getId());
        FoMediaPlayerProperties properties = (FoMediaPlayerProperties) player.getArguments().getSerializable("BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES");
        // The decoders and DRM address reach the player through the serialized properties in its
        // arguments, read here as "video audio url:port": "2 1 drm.localhost:12686".
        assertEquals("2 1 drm.localhost:12686", properties.getFoMediaPlayerVideoDecoder() + " "
                + properties.getFoMediaPlayerAudioDecoder() + " " + properties.getDrmCasUrl() + ":" + properties.getDrmCasPort());
        assertEquals("FO_TEST", player.getFoPlayerVersion());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DRM enabled"));
        // Startup stores a MAC address in the setting, written as six upper-case hex pairs
        // separated by colons.
        assertTrue(setting().getMacAddress().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        // The tagged log shows an analytics session opened with the multiscreen key at start, and
        // closed once the activity is destroyed.
        assertTrue(ShadowLog.getLogsForTag("Mint").stream().anyMatch(log -> log.msg.endsWith("with key multiscreen-android")));
        controller.destroy();
        assertTrue(ShadowLog.getLogsForTag("Mint").stream().anyMatch(log -> log.msg.startsWith("Session closed")));
    }

    @Test
    public void playbackReachesPlayerAndEventsPortal() throws Exception {
        launch();
        String urls = playPlaylist();
        // Once playback runs, the page gets state 1 with duration 30000 through a javascript: URL.
        // Pause then reports state 2, and stop reports state 0 with a final argument of 0.
        assertTrue(urls, urls.contains("javascript:nativeTablet.onStateChanged(1,30000,"));
        assertEquals(30000L, call("getDuration"));
        assertEquals(true, call("isPlaying"));

        call("pause");
        assertTrue(loads().contains("onStateChanged(2,30000,"));
        assertEquals(false, call("isPlaying"));
        // The argument is a start position in milliseconds. The position checks use >= because
        // playback may already have moved past it.
        call("resume", 5000L);
        assertTrue((long) call("getCurrentPosition") >= 5000);
        call("setPosition", 20000);
        assertTrue((long) call("getCurrentPosition") >= 20000);
        call("stop");
        assertTrue(loads().contains("onStateChanged(0,30000,0)"));

        // The first four arguments are left, top, width and height: 10, 20, 320, 180 give right
        // 10+320 = 330 and bottom 20+180 = 200.
        call("setVideo", 10, 20, 320, 180, 0);
        assertEquals(new Rect(10, 20, 330, 200), player.getVideoViewSize());
        call("fullscreen", 0);
        assertEquals(0, player.getVideoViewSize().top);
    }

    @Test
    public void subtitlesSelectedByLanguage() throws Exception {
        launch();
        playPlaylist();
        // Language matching ignores case: "DE" selects index 1, the second track in the playlist.
        call("setSubtitleLanguage", "DE");
        assertEquals(1, subtitle());
        call("setSubtitleLanguage", "en", "");
        assertEquals(0, subtitle());
        call("setCloseCaption", "de");
        assertEquals(1, subtitle());
        // Disabling leaves no subtitle playing, read as index -1. Enabling is then checked through
        // the SDK object's private flag.
        call("disableSubtitles");
        assertEquals(-1, subtitle());
        call("enableSubtitles");
        Field on = sdk().getClass().getDeclaredField("mSubtitleEnabled");
        on.setAccessible(true);
        assertEquals(true, on.get(sdk()));

        File srt = new File(activity.getCacheDir(), "fr.srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nBonjour\n".getBytes());
        // The external file is added under request id 3 and answered with status 1. Although only
        // its path is passed, it becomes index 2 and can be selected as "fr".
        call("setExternalSubtitlePath", "3", "{\"path\":\"" + srt.getPath() + "\"}");
        assertTrue(loads().contains("responseAsync(3, 1, {})"));
        call("setSubtitleLanguage", "fr");
        assertEquals(2, subtitle());
    }

    @Test
    public void deviceIdentity() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "serial-1");
        Setting setting = setting();
        setting.setFokusOnVersion(31500);
        save(setting);
        launch();

        assertEquals(setting().getMacAddress(), call("getMacAddress"));
        assertEquals("serial-1", call("getSerialNumber"));
        assertEquals(player.getDrmUniqueIdentifier(activity), call("getOTTNetworkID"));
        assertEquals("ANDROID_VO_1.0.0", call("getTypeDetail"));
        assertEquals("robolectric", call("getName"));
        assertEquals("", call("getWebloginPassword"));
        activateUser("pw");
        assertEquals("pw", call("getWebloginPassword"));

        // Once a page at another address starts, the bridge returns empty strings for the
        // password, serial and MAC.
        pageStarted("http://127.0.0.2:8080/elsewhere");
        assertEquals("", call("getWebloginPassword"));
        assertEquals("", call("getSerialNumber"));
        assertEquals("", call("getMacAddress"));
    }

    @Test
    public void valuesKeptAcrossRestart() throws Exception {
        launch();
        call("setValue", "volume", "7");
        assertEquals("7", call("getValue", "volume"));
        // An unknown key reads as an empty string, not null.
        assertEquals("", call("getValue", "unknown"));
        controller.pause().stop().destroy();
        // A value that survives destroy and a fresh launch must be stored outside the activity
        // instance.
        launch();
        assertEquals("7", call("getValue", "volume"));
    }

    @Test
    public void downloadsStoredAndFetched() throws Exception {
        launch();
        call("startDownload", "1", "{\"id\":\"d1\",\"title\":\"Movie\",\"originUrl\":\"http://localhost/movie.mp4\"}");
        // Answers go back as responseAsync(id, status, payload). Here status is 1, and the payload
        // starts with the stored download; one DownloadManager request is made for its originUrl.
        assertTrue(loads().contains("responseAsync(1, 1, {\"id\":\"d1\""));
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        assertEquals(Uri.parse("http://localhost/movie.mp4"), shadowOf(shadowOf(dm).getRequest(0)).getUri());
        call("listDownloads", "2", "");
        assertTrue(loads().contains("\"title\":\"Movie\""));

        call("updateDownload", "3", "{\"id\":\"d1\",\"title\":\"Film\"}");
        call("listDownloads", "4", "");
        assertTrue(loads().contains("responseAsync(4, 1, [{\"id\":\"d1\",\"title\":\"Film\""));
        call("deleteDownload", "5", "{\"id\":\"d1\"}");
        call("listDownloads", "6", "");
        assertTrue(loads().contains("responseAsync(6, 1, [])"));
        // Input that is not JSON is answered with status -1 and an empty object, and no second
        // download request is made, so the count stays 1.
        call("startDownload", "7", "no download");
        assertTrue(loads().contains("responseAsync(7, -1, {})"));
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void castingToControllerAndEventsToPortal() throws Exception {
        launch();
        call("getCastingState", "1", "");
        call("getAvailableCastingDevices", "2", "");
        call("connectToCastingDevice", "3", "{\"deviceId\":\"tv\"}");
        call("disconnectFromCastingDevice", "4", "");
        call("setMetadata", "5", "{\"title\":\"News\"}");
        String urls = loads();
        // With no devices found, the state reads NO_DEVICES_AVAILABLE and the list is empty, yet
        // connect and disconnect are still answered with status 1.
        assertTrue(urls, urls.contains("responseAsync(1, 1, {\"connectionState\":\"NO_DEVICES_AVAILABLE\""));
        assertTrue(urls.contains("responseAsync(2, 1, [])"));
        assertTrue(urls.contains("responseAsync(3, 1, {})") && urls.contains("responseAsync(4, 1, {})"));

        CastingDevice device = new CastingDevice("tv", "Living room");
        // Calling the activity's cast callbacks directly makes it pass the device list and the new
        // state on to the page.
        activity.onCastDeviceListChanged(Collections.singletonList(device));
        activity.onCastStateChanged(CastingConnectionState.CONNECTED, device, null);
        urls = loads();
        assertTrue(urls.contains("onNativeCastReceiverDeviceListChanged\", [[{\"deviceId\":\"tv\",\"name\":\"Living room\"}]]"));
        assertTrue(urls.contains("[{\"connectionState\":\"CONNECTED\""));
    }

    @Test
    public void connectionStateAndChanges() throws Exception {
        launch();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        call("getConnectionState", "1", "");
        // The answer is a JavaScript object literal with unquoted keys, not strict JSON.
        assertTrue(loads().contains("responseAsync(1, 1, {state: \"UP\", type: \"WIFI\"})"));

        call("onPortalLoaded");
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(loads().contains("[{\"state\": \"DOWN\", \"type\": \"NONE\"}]"));

        call("loadOfflinePortal", "2", "");
        call("loadOnlinePortal", "3", "");
        String urls = loads();
        // The offline asset page loads first, then the stored client URL, in call order.
        assertTrue(urls.startsWith("file:///android_asset/offline.html\n"));
        assertTrue(urls.contains("\n" + setting().getPortalClientUrl() + "\n"));
    }

    @Test
    public void screenCallsReachActivity() throws Exception {
        launch();
        call("setOrientation", "landscape", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        call("setOrientation", "landscape", false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        call("hideMenu", 0);
        assertFalse(activity.getActionBar().isShowing());
        call("showMenu", 0);
        // Showing the bar takes a looper run before it is seen, whereas hiding takes effect at
        // once.
        loads();
        assertTrue(activity.getActionBar().isShowing());
        call("hideNavigationMenu");
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, activity.getWindow().getDecorView().getSystemUiVisibility());
        call("loadExternalUri", "http://localhost/guide", "Guide", "text/html");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/guide", view.getDataString());

        // With native back support on and the portal loaded, back goes to the page through
        // fireBackEvent instead of finishing. onBackEvent(true) then finishes the activity.
        call("setWidgetPortalProperties", "{\"nativeBackEventSupport\":true}");
        call("onPortalLoaded");
        activity.onBackPressed();
        assertTrue(loads().contains("fireBackEvent()"));
        assertFalse(activity.isFinishing());
        call("onBackEvent", true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageErrorReloadsOrClosesAndFileInputGetsFile() throws Exception {
        launch();
        // A load error opens a dialog. Its positive button reloads the web view once, and its
        // negative button finishes the activity.
        portal.fokusOnWebViewOnReceivedError(-2, "http://localhost:8080");
        loads();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loads();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        Uri[][] chosen = new Uri[1][];
        // The chooser result is passed back to the page's file callback as a one-element array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);

        portal.fokusOnWebViewOnReceivedError(-2, "http://localhost:8080");
        loads();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        loads();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugSettingsAskPasswordOnlyWithActiveUser() throws Exception {
        launch();
        call("openDebugSettings");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugSettingActivity.class.getName(), intent.getComponent().getClassName());
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so both
        // checks pass only when the extra is present. It is false without an active user and true
        // with one.
        assertFalse(intent.getBooleanExtra(DebugSettingActivity.BUNDLE_KEY_REQUEST_PASSWORD, true));
        activateUser("pw");
        call("openDebugSettings");
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra(DebugSettingActivity.BUNDLE_KEY_REQUEST_PASSWORD, false));
    }
}
