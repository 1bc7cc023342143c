/*
 * Launcher screen that reads the stored setting, first saving a found or random MAC address if
 * none is stored. It then creates or recovers the player and multiscreen portal fragments, builds
 * a casting controller from the same player properties, starts analytics and listens for
 * connectivity changes. The portal drives everything after that through listener calls: playback
 * goes to the player fragment, casting to the casting controller, downloads to a content provider
 * plus the system DownloadManager, and key/value pairs to a named preferences file. Player,
 * casting and connectivity events flow back to the portal as state numbers or forwarded calls. All
 * fields are set in onCreate, and onDestroy undoes each of its four registrations.
 */
package com.evlazo.android.activity.nativeviews;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.evlazo.android.R;
import com.evlazo.android.dialogfragment.AlertDialogFragment;
import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractDownloads;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.CastingConnectionState;
import com.evlazo.android.fokusonlibrary.model.CastingDevice;
import com.evlazo.android.fokusonlibrary.model.CastingSession;
import com.evlazo.android.fokusonlibrary.model.ConnectionType;
import com.evlazo.android.fokusonlibrary.model.Download;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.service.UserService;
import com.evlazo.android.fokusonlibrary.transformer.DownloadTransformer;
import com.evlazo.android.fokusonlibrary.util.Util;
import com.evlazo.android.fragment.ChromecastPlayerFragment;
import com.evlazo.android.fragment.WidgetPortalMultiscreenFragment;
import com.evlazo.android.model.DialogAlertSetting;
import com.evlazo.android.service.AnalyticsImpl;
import com.evlazo.android.service.OnWidgetPortalFragmentListener;
import com.evlazo.android.service.ToastService;
import com.evlazo.fokuson.mediaplayer.FoCastingListener;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerCallback;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerError;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerMetadata;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerSubtitle;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;
import com.evlazo.fokuson.mediaplayer.service.PlayerService;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher: shows the multiscreen portal over the video player and answers the portal's calls
 * with the player, the casting controller, the content provider, the setting and the activity.
 */
public class StartupActivity extends Activity implements OnWidgetPortalFragmentListener, FoMediaPlayerCallback,
        FoCastingListener, AlertDialogFragment.OnAlertDialogListener {

    /**
     * Also used as the fragment tag of the portal error dialog.
     */
    private static final String TAG = StartupActivity.class.getSimpleName();

    public static final String FRAGMENT_PLAYER_TAG = "FRAGMENT_PLAYER_TAG";
    public static final String FRAGMENT_PORTAL_TAG = "FRAGMENT_PORTAL_TAG";

    // Player states sent to the portal's onStateChanged: 0 stopped, 1 playing, 2 paused,
    // 3 buffering, 4 error.
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_ERROR = 4;

    /**
     * Version numbers answered to the portal for its download and casting features.
     */
    public static final long DOWNLOAD_MANAGER_VERSION = 1;
    public static final long CASTING_MANAGER_VERSION = 1;

    /**
     * Offline page packaged in the app's assets, loaded when the portal asks for the offline
     * portal.
     */
    public static final String OFFLINE_PORTAL_URL = "file:///android_asset/offline.html";
    /**
     * One named preferences file holds every key the portal sets, read back by the matching
     * getter.
     */
    public static final String PREFERENCES_PORTAL_VALUES = "portal_values";
    /**
     * Given to the portal error dialog and checked in onAlertDialogClosed, so other dialogs'
     * closes are ignored there.
     */
    public static final int DIALOG_ID_PORTAL_ERROR = 1;

    /**
     * Read once in onCreate; the MAC address, the FokusOn version and streaming info come from
     * this copy.
     */
    private Setting mSetting;
    private String mPortalUrl;
    private FoMediaPlayerFragment mFoMediaPlayerFragment;
    private WidgetPortalMultiscreenFragment mWidgetPortalFragment;
    private ChromecastPlayerFragment mCastingController;
    private AnalyticsImpl mAnalytics;
    /**
     * Converts between Download objects and the provider's ContentValues and cursor rows.
     */
    private final DownloadTransformer mDownloadTransformer = new DownloadTransformer();

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On every connectivity broadcast the portal gets both the online flag and the current
            // connection type.
            mWidgetPortalFragment.onNetworkChangedEvent(onWidgetPortalIsOnline(), onWidgetPortalGetConnectionType());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        SettingController settingController = SettingController.getInstance(this);
        mSetting = settingController.getSetting();
        // Only a null or empty address is replaced; the result is saved back, so later launches
        // reuse the same address.
        if (mSetting.getMacAddress() == null || mSetting.getMacAddress().isEmpty()) {
            mSetting.setMacAddress(findMacAddress());
            settingController.update(mSetting);
        }
        mPortalUrl = mSetting.getPortalClientUrl() + mSetting.getPortalClientSubPage();

        // The player and the casting controller are built from these same properties.
        FoMediaPlayerProperties properties = new FoMediaPlayerProperties();
        properties.setFoMediaPlayerVideoDecoder(mSetting.getFoMediaPlayerVideoDecoder());
        properties.setFoMediaPlayerAudioDecoder(mSetting.getFoMediaPlayerAudioDecoder());
        properties.setDrmCasUrl(mSetting.getDrmCasUrl());
        properties.setDrmCasPort(mSetting.getDrmCasPort());
        properties.setFoPlayerVersion(mSetting.getFoPlayerVersion());

        // A recreated activity gets its fragments back from the fragment manager.
        mFoMediaPlayerFragment = (FoMediaPlayerFragment) getFragmentManager().findFragmentByTag(FRAGMENT_PLAYER_TAG);
        mWidgetPortalFragment = (WidgetPortalMultiscreenFragment) getFragmentManager().findFragmentByTag(FRAGMENT_PORTAL_TAG);
        // Only the player is checked, because both fragments are always added in one transaction
        // and so are found or missing together.
        if (mFoMediaPlayerFragment == null) {
            mFoMediaPlayerFragment = FoMediaPlayerFragment.newInstance(properties);
            mWidgetPortalFragment = WidgetPortalMultiscreenFragment.newInstance(mPortalUrl, true);
            getFragmentManager().beginTransaction()
                    .add(R.id.startup_player_container, mFoMediaPlayerFragment, FRAGMENT_PLAYER_TAG)
                    .add(R.id.startup_portal_container, mWidgetPortalFragment, FRAGMENT_PORTAL_TAG)
                    .commit();
        }
        // Registered on every creation, recreated or not, since the listener is this new activity
        // object.
        mFoMediaPlayerFragment.registerFoMediaPlayerCallbackListener(this);
        // This flag is what makes the player send onDebug texts, which appear as toasts.
        mFoMediaPlayerFragment.debug(mSetting.isShowMediaPlayerStreamingInfo());

        // Created anew on each onCreate and registered with this activity as its casting listener.
        mCastingController = ChromecastPlayerFragment.newInstance(properties);
        mCastingController.registerCastingStateListener(this);

        mAnalytics = new AnalyticsImpl();
        // Analytics gets the API key from resources and the portal address.
        mAnalytics.onActivityCreate(this, getString(R.string.analytics_api_key), mPortalUrl);

        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Each registration made in onCreate is undone before the system's onDestroy runs.
        mAnalytics.onActivityDestroy(this);
        unregisterReceiver(mConnectivityReceiver);
        mCastingController.unregisterCastingStateListener();
        mFoMediaPlayerFragment.unregisterFoMediaPlayerCallbackListener();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is left to the portal; the default finish never runs here.
        mWidgetPortalFragment.backPressed();
    }

    /**
     * The hardware address of the first interface that has one, else a random locally administered
     * unicast address.
     */
    private static String findMacAddress() {
        byte[] address = null;
        try {
            // Takes the first interface, in enumeration order, whose hardware address has exactly
            // 6 bytes; loopback and other interfaces without one are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress != null && hardwareAddress.length == 6) {
                    address = hardwareAddress;
                    break;
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "Could not read the network interfaces", e);
        }
        // Without a usable interface, six random bytes are used instead.
        if (address == null) {
            address = new byte[6];
            new SecureRandom().nextBytes(address);
            // Clears the two lowest bits of the first byte and sets the second; for example a
            // random 0xA7 becomes 0xA4 and then 0xA6, a unicast, locally administered address.
            address[0] = (byte) ((address[0] & 0xFC) | 0x02);
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : address) {
            // Each byte becomes two uppercase hex digits, with a colon before all but the first,
            // giving 17 characters such as A6:01:2F:00:9C:44.
            mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return mac.toString();
    }

    private void sendState(int state) {
        // Each state carries the duration and position read at the moment of the event.
        mWidgetPortalFragment.onStateChanged(state, mFoMediaPlayerFragment.getDuration(), mFoMediaPlayerFragment.getPosition());
    }

    // FoMediaPlayerCallback

    @Override
    public void onPlayerInitialized() {
        Log.d(TAG, "Player initialized");
    }

    @Override
    public void onPlaybackStarted() {
        // Starting playback and opening the stream both report playing.
        sendState(STATE_PLAYING);
    }

    @Override
    public void onPlaybackPaused() {
        sendState(STATE_PAUSED);
    }

    @Override
    public void onPlaybackStopped() {
        sendState(STATE_STOPPED);
    }

    @Override
    public void onStreamOpened() {
        sendState(STATE_PLAYING);
    }

    @Override
    public void onCompletion() {
        // Completion is reported as stopped because this numbering has no completed state.
        sendState(STATE_STOPPED);
    }

    @Override
    public void onPlayerBuffering(int percent) {
        sendState(STATE_BUFFERING);
    }

    @Override
    public void onPlayerBufferingEnded() {
        // For example a playing player gives 1, a paused one 2, and anything else 0.
        sendState(mFoMediaPlayerFragment.isPlaying() ? STATE_PLAYING
                : mFoMediaPlayerFragment.isPaused() ? STATE_PAUSED : STATE_STOPPED);
    }

    @Override
    public void onPlayerError(FoMediaPlayerError error, String message) {
        Log.e(TAG, "Player error " + error + ": " + message);
        sendState(STATE_ERROR);
    }

    @Override
    public void onSubtitlesUpdated(List<FoMediaPlayerSubtitle> subtitles, int selectedIndex) {
        Log.d(TAG, "Subtitles: " + subtitles + ", selected " + selectedIndex);
    }

    /**
     * Called only while the setting's streaming info is on (the player's debug flag).
     */
    @Override
    public void onDebug(String text) {
        // Shows each debug text from the player as a short toast.
        new ToastService().showToast(this, text, Toast.LENGTH_SHORT);
    }

    // FoCastingListener

    @Override
    public void onCastStateChanged(CastingConnectionState castingConnectionState, CastingDevice castingDevice, CastingSession castingSession) {
        // Casting events are passed on to the portal unchanged.
        mWidgetPortalFragment.onCastStateChanged(castingConnectionState, castingDevice, castingSession);
    }

    @Override
    public void onCastDeviceListChanged(List<CastingDevice> castingDevices) {
        mWidgetPortalFragment.onCastDeviceListChanged(castingDevices);
    }

    @Override
    public void onMetaDataRequested() {
        mWidgetPortalFragment.onMetaDataRequested();
    }

    // AlertDialogFragment.OnAlertDialogListener

    @Override
    public void onAlertDialogClosed(boolean cancel, boolean checkbox, int dialogId) {
        // Only the portal error dialog is handled: a cancelled close finishes the activity, any
        // other close reloads the portal.
        if (dialogId == DIALOG_ID_PORTAL_ERROR) {
            if (cancel) {
                finish();
            } else {
                mWidgetPortalFragment.reload();
            }
        }
    }

    // OnWidgetPortalFragmentListener

    @Override
    public void onWidgetPortalFragmentOpenDebugSettings() {
        Intent intent = new Intent(this, DebugSettingActivity.class);
        // Debug settings ask for a password only while a user is active.
        intent.putExtra(DebugSettingActivity.BUNDLE_KEY_REQUEST_PASSWORD, new UserService(this).getActiveUser() != null);
        startActivity(intent);
    }

    @Override
    public void onWidgetPortalFragmentError(int reasonCode, String error) {
        // The message text is filled with the reason code and the error string, and the dialog
        // offers retry and close buttons.
        DialogAlertSetting dialogAlertSetting = new DialogAlertSetting(DIALOG_ID_PORTAL_ERROR,
                getString(R.string.startup_error_title), getString(R.string.startup_error_text, reasonCode, error),
                getString(R.string.startup_error_retry), getString(R.string.startup_error_close), "");
        AlertDialogFragment.newInstance(dialogAlertSetting).show(getFragmentManager(), TAG);
    }

    @Override
    public boolean onWidgetPortalIsOnline() {
        return new PlayerService().isOnline(this);
    }

    @Override
    public ConnectionType onWidgetPortalGetConnectionType() {
        // With no active network, or one that is not connected, the answer is NONE; for example a
        // Bluetooth network is connected but reports OTHER.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return ConnectionType.NONE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.ETHERNET;
            default:
                return ConnectionType.OTHER;
        }
    }

    @Override
    public void onWidgetPortalLoadOnlinePortal() {
        // Reloads the online portal at the address built in onCreate.
        mWidgetPortalFragment.loadUrl(mPortalUrl);
    }

    @Override
    public void onWidgetPortalLoadOfflinePortal() {
        mWidgetPortalFragment.loadUrl(OFFLINE_PORTAL_URL);
    }

    @Override
    public boolean onWidgetPortalFragmentIsPlaying() {
        return mFoMediaPlayerFragment.isPlaying();
    }

    @Override
    public void onWidgetPortalFragmentPlay(String url) {
        mFoMediaPlayerFragment.play(url);
    }

    @Override
    public void onWidgetPortalFragmentStop() {
        mFoMediaPlayerFragment.stop();
    }

    @Override
    public void onWidgetPortalFragmentPause() {
        mFoMediaPlayerFragment.pause();
    }

    @Override
    public void onWidgetPortalFragmentResume(long position) {
        // The player resumes first; it seeks only for a position above zero, so 0 resumes where it
        // stopped.
        mFoMediaPlayerFragment.resume();
        if (position > 0) {
            mFoMediaPlayerFragment.setPosition(position);
        }
    }

    @Override
    public void onWidgetPortalFragmentSetPosition(long position) {
        mFoMediaPlayerFragment.setPosition(position);
    }

    /**
     * The page handles touches itself.
     */
    @Override
    public boolean onWidgetPortalFragmentOnTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    @Override
    public void onWidgetPortalFragmentFullScreen() {
        mFoMediaPlayerFragment.fullscreen();
    }

    @Override
    public void onWidgetPortalFragmentHideMenu() {
        getActionBar().hide();
    }

    @Override
    public void onWidgetPortalFragmentShowMenu() {
        getActionBar().show();
    }

    @Override
    public void onWidgetPortalFragmentHideNavigationMenu() {
        // setSystemUiVisibility replaces all flags, so showing with SYSTEM_UI_FLAG_VISIBLE clears
        // any flag set before.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onWidgetPortalFragmentShowNavigationMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onWidgetPortalFragmentFinishActivity() {
        finish();
    }

    @Override
    public long onWidgetPortalFragmentGetDuration() {
        return mFoMediaPlayerFragment.getDuration();
    }

    @Override
    public long onWidgetPortalFragmentGetPosition() {
        return mFoMediaPlayerFragment.getPosition();
    }

    @Override
    public void onWidgetPortalFragmentLoadExternalUri(String uri, String title, String mimeType) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Override
    public boolean onWidgetPortalFragmentSetClosedCaption(String language) {
        return onWidgetPortalFragmentSetSubtitleLanguage(language, "");
    }

    @Override
    public void onWidgetPortalFragmentOnPortalLoaded() {
        Log.d(TAG, "Portal loaded: " + mPortalUrl);
    }

    @Override
    public void onWidgetPortalFragmentSetVideo(int x, int y, int width, int height) {
        mFoMediaPlayerFragment.setVideo(x, y, width, height);
    }

    @Override
    public void onWidgetPortalFragmentSubtitleEnabled(boolean enable) {
        mFoMediaPlayerFragment.enableSubtitles(enable);
    }

    /**
     * Locked turns the screen to the given orientation and keeps it there; unlocked leaves the
     * orientation to the system again.
     */
    @Override
    public void onWidgetPortalFragmentSetOrientation(String orientation, boolean locked) {
        // For example "landscape" in any case locks landscape, while "portrait" or any other
        // string locks portrait.
        if (!locked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if ("landscape".equalsIgnoreCase(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Selects the player's subtitle whose description is the language, ignoring case.
     */
    @Override
    public boolean onWidgetPortalFragmentSetSubtitleLanguage(String languageIso1, String languageIso2) {
        // Only languageIso1 is compared; the first match is selected and the player's result
        // returned, otherwise false.
        for (FoMediaPlayerSubtitle subtitle : mFoMediaPlayerFragment.getSubtitles()) {
            if (subtitle.getDescription().equalsIgnoreCase(languageIso1)) {
                return mFoMediaPlayerFragment.setSubtitles(subtitle);
            }
        }
        return false;
    }

    @Override
    public void onWidgetPortalFragmentSetExternalSubtitlePath(String subtitlePath) {
        mFoMediaPlayerFragment.setExternalSubtitlePath(subtitlePath);
    }

    @Override
    public List<CastingDevice> onWidgetPortalFragmentGetAvailableCastingDevices() {
        return mCastingController.getAvailableDevices();
    }

    @Override
    public CastingDevice onWidgetPortalFragmentGetCastingDevice() {
        return mCastingController.getCastingDevice();
    }

    @Override
    public CastingSession onWidgetPortalFragmentGetCastingSession() {
        return mCastingController.getCastingSession();
    }

    @Override
    public CastingConnectionState onWidgetPortalFragmentGetCastingConnectionState() {
        return mCastingController.getCastingConnectionState();
    }

    @Override
    public void onWidgetPortalFragmentConnectToCastingDevice(String deviceId, boolean playOnConnect) {
        // The casting controller is given only the device id.
        mCastingController.connect(deviceId);
    }

    @Override
    public void onWidgetPortalFragmentDisconnectFromCastingDevice() {
        mCastingController.disconnect();
    }

    /**
     * FoMediaPlayer has no audio track selection, so the language cannot be applied.
     */
    @Override
    public void onWidgetPortalFragmentSetAudioLanguage(String languageIso1, String languageIso2) {
        // Nothing is changed; the call is only logged as a warning.
        Log.w(TAG, "Audio language not supported by the player: " + languageIso1);
    }

    @Override
    public void onWidgetPortalUpdateDownload(Download download) {
        // Rewrites the provider row whose downloads_id equals the download's id with the
        // transformer's values.
        getContentResolver().update(ContentProviderContractDownloads.CONTENT_URI,
                mDownloadTransformer.downloadToContentValue(download), "downloads_id=?", new String[]{download.getId()});
    }

    @Override
    public long onWidgetPortalGetDownloadManagerVersion() {
        return DOWNLOAD_MANAGER_VERSION;
    }

    @Override
    public Download onWidgetPortalStartDownload(Download download) {
        // The row is stored first, then the system DownloadManager fetches the origin URL; the
        // returned object is the argument itself.
        getContentResolver().insert(ContentProviderContractDownloads.CONTENT_URI, mDownloadTransformer.downloadToContentValue(download));
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse(download.getOriginUrl())));
        return download;
    }

    @Override
    public List<Download> onWidgetPortalListDownloads() {
        List<Download> downloads = new ArrayList<Download>();
        // Reads every row with the contract's projection; an empty table gives an empty list.
        Cursor cursor = getContentResolver().query(ContentProviderContractDownloads.CONTENT_URI,
                ContentProviderContractDownloads.PROJECTION, null, null, null);
        while (cursor.moveToNext()) {
            downloads.add(mDownloadTransformer.cursorToDownload(cursor));
        }
        // The cursor is closed before the list is returned.
        cursor.close();
        return downloads;
    }

    @Override
    public void onWidgetPortalDeleteDownload(Download download) {
        // Removes only the row with the download's id.
        getContentResolver().delete(ContentProviderContractDownloads.CONTENT_URI, "downloads_id=?", new String[]{download.getId()});
    }

    @Override
    public void onWidgetPortalSetMetadata(String metadata) {
        try {
            // The metadata string must parse as a JSON object; the parsed object and the raw
            // string both go to the casting controller.
            mCastingController.setMetadata(new FoMediaPlayerMetadata(new JSONObject(metadata)), metadata);
        } catch (JSONException e) {
            // Text that is not a JSON object is logged, and nothing is sent to the casting
            // controller.
            Log.e(TAG, "Metadata is not a JSON object: " + metadata, e);
        }
    }

    @Override
    public long onWidgetPortalGetCastingManagerVersion() {
        return CASTING_MANAGER_VERSION;
    }

    @Override
    public void onWidgetPortalFragmentSetValue(String key, String value) {
        // Uses the named file, so every activity of the app that opens the same name sees these
        // values.
        getSharedPreferences(PREFERENCES_PORTAL_VALUES, MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @Override
    public String onWidgetPortalFragmentGetValue(String key, String defaultValue) {
        return getSharedPreferences(PREFERENCES_PORTAL_VALUES, MODE_PRIVATE).getString(key, defaultValue);
    }

    @Override
    public void onWidgetPortalFragmentSendMediaInfo(String mediaInfo) {
        // Media info from the page goes straight to analytics.
        mAnalytics.onSendMediaInfo(this, mediaInfo);
    }

    @Override
    public String onWidgetPortalFragmentGetMacAddress() {
        // Returns the cached setting's address, the one saved in onCreate if none was stored.
        return mSetting.getMacAddress();
    }

    /**
     * As the debug settings show it: from FokusOn version 31500 on Util's serial, before that the
     * player's DRM id.
     */
    @Override
    public String onWidgetPortalFragmentGetSerial() {
        // For example FokusOn version 31500 returns Util's serial, while 31499 returns the DRM id.
        return mSetting.getFokusOnVersion() >= 31500L ? Util.getSerial(this) : mFoMediaPlayerFragment.getDrmUniqueIdentifier(this);
    }

    @Override
    public String onWidgetPortalFragmentGetOTTNetworkID() {
        // The OTT network id is always the player's DRM unique identifier.
        return mFoMediaPlayerFragment.getDrmUniqueIdentifier(this);
    }

    @Override
    public String onWidgetPortalFragmentGetTypeDetail() {
        return mFoMediaPlayerFragment.getFoPlayerVersion();
    }

    @Override
    public String onWidgetPortalFragmentGetName() {
        return Build.MODEL;
    }

    @Override
    public String onWidgetPortalFragmentGetWebloginPassword() {
        User user = new UserService(this).getActiveUser();
        // Without an active user the page gets an empty string.
        return user != null ? user.getPassword() : "";
    }
}
