/*
 * Declares the callbacks a widget portal makes into its set-top-box host, grouped into device
 * details queried during initialization, playback and key-value calls, and widget, app and portal
 * lifecycle calls. Query methods return values directly. The app list is the exception: it is
 * returned through a callback object.
 */
package com.evlazo.fokuson.widgetportal.service;

import com.evlazo.android.fokusonlibrary.api.AppController;

public interface OnWidgetPortalStbListener {
    // -------------------------
    // FoStb.initialize methods
    // -------------------------

    String onWpGetVersionName();

    String onWpGetModel();

    String onWpGetName();

    String onWpGetOTTNetworkID();

    String onWpGetTypeDetail();

    // -------------------------
    // FoStb methods
    // -------------------------
    String onWpGetBuildTime();

    boolean onWpIsDebug();

    void onWpPlay(String url);

    void onWpStop();

    void onWpPause();

    /**
     * Resumes playback at the given position instead of where it paused.
     */
    void onWpResume(long position);

    long onWpGetPosition();

    long onWpGetDuration();

    boolean onWpIsTimeshiftSupported();

    void onWpSetVideo(int x, int y, int width, int height);

    /**
     * Takes a single caption identifier and returns a boolean result.
     */
    boolean onWpSetClosedCaption(String supportedCaption);

    void onWpSetValue(String key, String value);

    /**
     * Returns defaultValue when the key has no stored value.
     */
    String onWpGetValue(String key, String defaultValue);

    // Get
    String onWpGetMacAddress();

    String onWpGetSerial();

    // -------------------------
    // FoWidget methods
    // -------------------------
    void onWpWidgetPageFinishedLoaded();

    /**
     * Passes only a reason code, without the message string the fragment listener's error callback
     * includes.
     */
    void onWpError(int reasonCode);

    void onWpOnPortalLoaded();

    void onWpOpenDebugSettings();

    void onWpLoadExternalUri(String url, String title, String mimeType);

    int onWpAppSupportVersion();

    void onWpSubtitleEnabled(boolean enabled);

    /**
     * The app list is delivered later through the supplied callback, not as a return value.
     */
    void onWpGetAppList(AppController.OnAppControllerAppListCallback onAppControllerAppListCallback);

    /**
     * Deleting or launching an app is addressed by appId and returns a boolean result.
     */
    boolean onWpDeleteApp(String appId);

    boolean onWpLaunchApp(String appId);

    boolean onWpSetSubtitleLanguage(String languageIso1, String languageIso2);

    void onWpVideoFullScreen();

    /**
     * Signals that the portal has started loading, before onWpOnPortalLoaded.
     */
    void onWpOnPortalLoading();

    void onWpOnExitApp();

    /**
     * TV format arrives here as a plain int.
     */
    void onWpSetTvFormat(int format);
}
