// An example host of WidgetPortalStbFragment for set-top-box apps, not part of the multiscreen app:
// it shows the portal over a FoMediaPlayerFragment and hands each call of the portal to the class
// that does that work.
package com.evlazo.fokuson.widgetportal.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.evlazo.android.BuildConfig;
import com.evlazo.android.activity.nativeviews.DebugSettingActivity;
import com.evlazo.android.dialogfragment.AlertDialogFragment;
import com.evlazo.android.fokusonlibrary.api.AppController;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.util.Util;
import com.evlazo.android.model.DialogAlertSetting;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerCallback;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerError;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerSubtitle;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerTVFormat;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;
import com.evlazo.fokuson.widgetportal.fragment.WidgetPortalStbFragment;
import com.evlazo.fokuson.widgetportal.service.OnWidgetPortalStbListener;

import java.util.List;

/**
 * Holds one player fragment and one portal fragment and keeps both in fields for the activity's
 * lifetime. Each portal call is passed on to the player, AppController, SettingController, the
 * activity's own preferences or startActivity, and each player event goes back to the page as one
 * of the state numbers below.
 */
public class StbPortalExampleActivity extends Activity
        implements OnWidgetPortalStbListener, FoMediaPlayerCallback, AlertDialogFragment.OnAlertDialogListener {

    /**
     * Log tag for every message this activity writes.
     */
    private static final String TAG = StbPortalExampleActivity.class.getSimpleName();

    /**
     * Fragment tags are used both to add the fragments and to find them again after recreation, so
     * the two uses must stay equal.
     */
    private static final String PLAYER_TAG = "PLAYER_TAG";
    private static final String PORTAL_TAG = "PORTAL_TAG";
    private static final String ERROR_DIALOG_TAG = "ERROR_DIALOG_TAG";
    /**
     * View ids given to the containers built in code; each fragment is added into one of these
     * ids, so the two must differ.
     */
    private static final int PLAYER_CONTAINER_ID = 1;
    private static final int PORTAL_CONTAINER_ID = 2;
    /**
     * Passed to AppController.deleteApp and matched again in onActivityResult, so the delete
     * result reaches the portal.
     */
    private static final int REQUEST_DELETE_APP = 1;

    // Player states sent to the page with nativeAndroid.onPlayerStateChanged(state, duration):
    // 0 stopped, 1 opening (play was asked), 2 buffering, 3 playing (first frame shown, or buffering
    // ended while playing), 4 paused, 5 completed, 6 error.
    private static final int STATE_STOPPED = 0;
    private static final int STATE_OPENING = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_ERROR = 6;

    /**
     * Set in onCreate on both paths, first creation and recreation; every forwarding method below
     * relies on it.
     */
    private FoMediaPlayerFragment mPlayer;
    private WidgetPortalStbFragment mPortal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player container is added to the root before the portal container, so the portal is
        // drawn above the video.
        FrameLayout root = new FrameLayout(this);
        FrameLayout playerContainer = new FrameLayout(this);
        playerContainer.setId(PLAYER_CONTAINER_ID);
        FrameLayout portalContainer = new FrameLayout(this);
        portalContainer.setId(PORTAL_CONTAINER_ID);
        root.addView(playerContainer);
        root.addView(portalContainer);
        setContentView(root);

        // Fragments are created only on first creation; after recreation the fragment manager
        // restores them, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            Setting setting = SettingController.getInstance(this).getSetting();
            FoMediaPlayerProperties properties = new FoMediaPlayerProperties();
            properties.setFoMediaPlayerVideoDecoder(setting.getFoMediaPlayerVideoDecoder());
            properties.setFoMediaPlayerAudioDecoder(setting.getFoMediaPlayerAudioDecoder());
            properties.setDrmCasUrl(setting.getDrmCasUrl());
            properties.setDrmCasPort(setting.getDrmCasPort());
            properties.setFoPlayerVersion(setting.getFoPlayerVersion());
            mPlayer = FoMediaPlayerFragment.newInstance(properties);
            // The portal address is the client URL and the sub page joined with no separator, so
            // any slash must already be in one of the two settings.
            mPortal = WidgetPortalStbFragment.newInstance(setting.getPortalClientUrl() + setting.getPortalClientSubPage(), true);
            getFragmentManager().beginTransaction()
                    .add(PLAYER_CONTAINER_ID, mPlayer, PLAYER_TAG)
                    .add(PORTAL_CONTAINER_ID, mPortal, PORTAL_TAG)
                    .commit();
        } else {
            // The same tags used in the transaction above find the restored fragments.
            mPlayer = (FoMediaPlayerFragment) getFragmentManager().findFragmentByTag(PLAYER_TAG);
            mPortal = (WidgetPortalStbFragment) getFragmentManager().findFragmentByTag(PORTAL_TAG);
        }
        // Runs on every creation, because a recreated activity is a new object that must receive
        // the player's events itself.
        mPlayer.registerFoMediaPlayerCallbackListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here; the delete result code is handed to the portal
        // unchanged.
        if (requestCode == REQUEST_DELETE_APP) {
            mPortal.deleteAppOnActivityResult(resultCode);
        }
    }

    // -------------------------
    // Playback: the player
    // -------------------------

    @Override
    public void onWpPlay(String url) {
        mPlayer.play(url);
    }

    @Override
    public void onWpStop() {
        mPlayer.stop();
    }

    @Override
    public void onWpPause() {
        mPlayer.pause();
    }

    @Override
    public void onWpResume(long position) {
        // The position is set before resuming, so playback continues from the page's position and
        // not from where it paused.
        mPlayer.setPosition(position);
        mPlayer.resume();
    }

    @Override
    public long onWpGetPosition() {
        return mPlayer.getPosition();
    }

    @Override
    public long onWpGetDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean onWpIsTimeshiftSupported() {
        return mPlayer.isTimeshiftSupported();
    }

    @Override
    public void onWpSetVideo(int x, int y, int width, int height) {
        mPlayer.setVideo(x, y, width, height);
    }

    @Override
    public void onWpVideoFullScreen() {
        mPlayer.fullscreen();
    }

    /**
     * 0 letterbox, 1 center cut-out, 2 stretched; any other value letterbox, the player's default.
     */
    @Override
    public void onWpSetTvFormat(int format) {
        // The page's number is an index into the enum's declaration order; for example -1 or any
        // number not below the count of constants falls back to LETTERBOX rather than throwing.
        FoMediaPlayerTVFormat[] formats = FoMediaPlayerTVFormat.values();
        mPlayer.setTvFormat(format >= 0 && format < formats.length ? formats[format] : FoMediaPlayerTVFormat.LETTERBOX);
    }

    @Override
    public void onWpSubtitleEnabled(boolean enabled) {
        mPlayer.enableSubtitles(enabled);
    }

    /**
     * Selects the player's subtitle whose description is the language; false when there is none.
     */
    @Override
    public boolean onWpSetSubtitleLanguage(String languageIso1, String languageIso2) {
        // Only languageIso1 is compared with each description; the first match wins and the
        // player's own result is returned.
        for (FoMediaPlayerSubtitle subtitle : mPlayer.getSubtitles()) {
            if (subtitle.getDescription().equalsIgnoreCase(languageIso1)) {
                return mPlayer.setSubtitles(subtitle);
            }
        }
        return false;
    }

    @Override
    public boolean onWpSetClosedCaption(String language) {
        // Closed captions reuse the subtitle lookup with an empty second code.
        return onWpSetSubtitleLanguage(language, "");
    }

    // -------------------------
    // Player events: the page
    // -------------------------

    private void onStateChanged(int state) {
        // Each state goes out with the player's duration read at that moment.
        mPortal.onStateChanged(state, mPlayer.getDuration());
    }

    @Override
    public void onPlaybackStarted() {
        onStateChanged(STATE_OPENING);
    }

    @Override
    public void onPlayerBuffering(int percent) {
        onStateChanged(STATE_BUFFERING);
    }

    @Override
    public void onStreamOpened() {
        onStateChanged(STATE_PLAYING);
    }

    @Override
    public void onPlayerBufferingEnded() {
        // When buffering ends while not playing, nothing is sent, so the page keeps the buffering
        // state until the next event.
        if (mPlayer.isPlaying()) {
            onStateChanged(STATE_PLAYING);
        }
    }

    @Override
    public void onPlaybackPaused() {
        onStateChanged(STATE_PAUSED);
    }

    @Override
    public void onPlaybackStopped() {
        onStateChanged(STATE_STOPPED);
    }

    @Override
    public void onCompletion() {
        onStateChanged(STATE_COMPLETED);
    }

    @Override
    public void onPlayerError(FoMediaPlayerError error, String message) {
        // The error type and message are only logged; the page gets just the error state.
        Log.e(TAG, "Player error " + error + ": " + message);
        onStateChanged(STATE_ERROR);
    }

    @Override
    public void onPlayerInitialized() {
        Log.d(TAG, "Player initialized");
    }

    @Override
    public void onSubtitlesUpdated(List<FoMediaPlayerSubtitle> subtitles, int selectedIndex) {
        Log.d(TAG, "Subtitles: " + subtitles + ", selected " + selectedIndex);
    }

    @Override
    public void onDebug(String text) {
        Log.d(TAG, text);
    }

    // -------------------------
    // Device and values
    // -------------------------

    @Override
    public String onWpGetMacAddress() {
        // Read from the stored setting on each call rather than cached in this activity.
        return SettingController.getInstance(this).getSetting().getMacAddress();
    }

    @Override
    public String onWpGetSerial() {
        return Util.getSerial(this);
    }

    @Override
    public String onWpGetModel() {
        // Model and name both answer with Build.MODEL.
        return Build.MODEL;
    }

    @Override
    public String onWpGetName() {
        return Build.MODEL;
    }

    @Override
    public String onWpGetVersionName() {
        return Util.getAppVersion(this);
    }

    @Override
    public String onWpGetBuildTime() {
        return BuildConfig.BUILD_TIME;
    }

    @Override
    public boolean onWpIsDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public String onWpGetTypeDetail() {
        // The type detail the page gets is the player's version string.
        return mPlayer.getFoPlayerVersion();
    }

    @Override
    public String onWpGetOTTNetworkID() {
        // The OTT network id is the player's DRM unique identifier.
        return mPlayer.getDrmUniqueIdentifier(this);
    }

    @Override
    public void onWpSetValue(String key, String value) {
        // getPreferences uses a preferences file private to this activity, so these values are
        // separate from the multiscreen app's portal values; apply updates memory at once, so a
        // following get sees the value.
        getPreferences(MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @Override
    public String onWpGetValue(String key, String defaultValue) {
        return getPreferences(MODE_PRIVATE).getString(key, defaultValue);
    }

    // -------------------------
    // Apps
    // -------------------------

    @Override
    public void onWpGetAppList(AppController.OnAppControllerAppListCallback onAppControllerAppListCallback) {
        // The list is not returned here; it is delivered to the callback the portal passed in.
        AppController.getInstance(this).getAppList(onAppControllerAppListCallback);
    }

    @Override
    public boolean onWpLaunchApp(String appId) {
        return AppController.getInstance(this).launchApp(appId);
    }

    @Override
    public boolean onWpDeleteApp(String appId) {
        // This activity and the request code go to deleteApp, so the outcome comes back through
        // onActivityResult.
        return AppController.getInstance(this).deleteApp(this, appId, REQUEST_DELETE_APP);
    }

    @Override
    public int onWpAppSupportVersion() {
        return AppController.APP_SUPPORT_VERSION;
    }

    @Override
    public void onWpOnExitApp() {
        // Exiting the app only finishes this activity.
        finish();
    }

    // -------------------------
    // Portal
    // -------------------------

    @Override
    public void onWpOpenDebugSettings() {
        startActivity(new Intent(this, DebugSettingActivity.class));
    }

    @Override
    public void onWpLoadExternalUri(String uri, String title, String mimeType) {
        // Only the URI goes into the view intent; the system picks the app that opens it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Override
    public void onWpOnPortalLoading() {
        Log.d(TAG, "Portal loading: " + mPortal.getUrl());
    }

    @Override
    public void onWpOnPortalLoaded() {
        Log.d(TAG, "Portal loaded");
    }

    @Override
    public void onWpWidgetPageFinishedLoaded() {
        Log.d(TAG, "Portal page finished loading");
    }

    /**
     * Shows the error; closing the dialog reloads the portal.
     */
    @Override
    public void onWpError(int reasonCode) {
        // The reason code doubles as the dialog id, and the three button texts are empty.
        AlertDialogFragment.newInstance(new DialogAlertSetting(reasonCode, "Portal error",
                "The portal could not be loaded (error " + reasonCode + ").", "", "", ""))
                .show(getFragmentManager(), ERROR_DIALOG_TAG);
    }

    @Override
    public void onAlertDialogClosed(boolean cancel, boolean checkbox, int dialogId) {
        // Every close of any dialog, cancelled or not, reloads the portal.
        mPortal.reloadPortal();
    }
}
