/*
 * Declares the callbacks a widget-portal fragment makes into its host for playback, touch and menu
 * handling, subtitles and audio language, casting, downloads, key-value storage, device identity
 * and loading the online or offline portal. Getters return host state to the fragment, and setters
 * and commands push requests to the host. The interface holds no state of its own.
 */
package com.evlazo.android.service;

import android.view.MotionEvent;
import android.view.View;

import com.evlazo.android.fokusonlibrary.model.CastingConnectionState;
import com.evlazo.android.fokusonlibrary.model.CastingDevice;
import com.evlazo.android.fokusonlibrary.model.CastingSession;
import com.evlazo.android.fokusonlibrary.model.ConnectionType;
import com.evlazo.android.fokusonlibrary.model.Download;

import java.util.List;

public interface OnWidgetPortalFragmentListener {

    void onWidgetPortalFragmentOpenDebugSettings();

    /**
     * Reports a failure as a numeric reason code plus a message string.
     */
    void onWidgetPortalFragmentError(int reasonCode, String error);

    boolean onWidgetPortalIsOnline();

    boolean onWidgetPortalFragmentIsPlaying();

    /**
     * Playback commands: play takes a URL, and resume and set-position take a position as a long.
     */
    void onWidgetPortalFragmentPlay(String url);
    void onWidgetPortalFragmentStop();
    void onWidgetPortalFragmentPause();
    void onWidgetPortalFragmentResume(long position);
    void onWidgetPortalFragmentSetPosition(long position);

    /**
     * Has the same parameters and boolean return as View.OnTouchListener.onTouch, so an
     * implementation can pass a view's touch events straight through.
     */
    boolean onWidgetPortalFragmentOnTouch(View v, MotionEvent event);
    void onWidgetPortalFragmentFullScreen();
    void onWidgetPortalFragmentHideMenu();
    void onWidgetPortalFragmentShowMenu();
    void onWidgetPortalFragmentHideNavigationMenu();
    void onWidgetPortalFragmentShowNavigationMenu();

    void onWidgetPortalFragmentFinishActivity();


    /**
     * Duration and position come back as longs, in the same units as the positions passed to
     * resume and set-position.
     */
    long onWidgetPortalFragmentGetDuration();
    long onWidgetPortalFragmentGetPosition();
    void onWidgetPortalFragmentLoadExternalUri(String uri, String title, String mimeType);
    /**
     * Returns a boolean result for the requested caption language, unlike the void subtitle-enable
     * toggle below.
     */
    boolean onWidgetPortalFragmentSetClosedCaption(String language);

    void onWidgetPortalFragmentOnPortalLoaded();
    /**
     * Places the video in a rectangle given by its left and top corner and its size.
     */
    void onWidgetPortalFragmentSetVideo(int x, int y, int width, int height);
    void onWidgetPortalFragmentSubtitleEnabled(boolean enable);
    /**
     * Orientation is passed as a string, with a separate flag saying whether it stays locked.
     */
    void onWidgetPortalFragmentSetOrientation(String orientation, boolean locked);
    /**
     * The language arrives in two code forms, languageIso1 and languageIso2; the audio-language
     * setter below takes the same pair.
     */
    boolean onWidgetPortalFragmentSetSubtitleLanguage(String languageIso1, String languageIso2);
    void onWidgetPortalFragmentSetExternalSubtitlePath(String subtitlePath);

    List<CastingDevice> onWidgetPortalFragmentGetAvailableCastingDevices();
    CastingDevice onWidgetPortalFragmentGetCastingDevice();
    CastingSession onWidgetPortalFragmentGetCastingSession();
    CastingConnectionState onWidgetPortalFragmentGetCastingConnectionState();
    /**
     * playOnConnect tells the host whether to start playback once the device connects.
     */
    void onWidgetPortalFragmentConnectToCastingDevice(String deviceId, boolean playOnConnect);
    void onWidgetPortalFragmentDisconnectFromCastingDevice();

    void onWidgetPortalFragmentSetAudioLanguage(String languageIso1, String languageIso2);


    void onWidgetPortalUpdateDownload(Download download);
    /**
     * Download and casting managers each report their own version as a long.
     */
    long onWidgetPortalGetDownloadManagerVersion();
    /**
     * Returns a Download, which may differ from the one passed in.
     */
    Download onWidgetPortalStartDownload(Download download);
    List<Download> onWidgetPortalListDownloads();

    void onWidgetPortalDeleteDownload(Download download);

    void onWidgetPortalSetMetadata(String metadata);

    long onWidgetPortalGetCastingManagerVersion();

    void onWidgetPortalFragmentSetValue(String key, String value);
    /**
     * defaultValue is what the host returns when the key has no stored value.
     */
    String onWidgetPortalFragmentGetValue(String key, String defaultValue);

    void onWidgetPortalFragmentSendMediaInfo(String mediaInfo);

    /**
     * Device identity getters, each returning a string.
     */
    String onWidgetPortalFragmentGetMacAddress();
    String onWidgetPortalFragmentGetSerial();
    String onWidgetPortalFragmentGetOTTNetworkID();
    String onWidgetPortalFragmentGetTypeDetail();
    String onWidgetPortalFragmentGetName();
    String onWidgetPortalFragmentGetWebloginPassword();

    ConnectionType onWidgetPortalGetConnectionType();

    /**
     * Chooses between loading the online portal and the offline portal.
     */
    void onWidgetPortalLoadOnlinePortal();
    void onWidgetPortalLoadOfflinePortal();
}
