/*
 * Carries the app's one settings row between SettingService and the controllers. It is a bean with
 * a getter and a setter for each field and no checks. Callers change fields with the setters and
 * hand the whole object back to SettingService.updateSetting, as UserController.logout does. It is
 * Serializable, and every field is a primitive, a String or an enum, so the whole object can be
 * written with Java serialization, for example into an Intent extra.
 */
package com.evlazo.android.fokusonlibrary.model;

import java.io.Serializable;

/**
 * The app's settings: one row of the setting table. An active user id of 0 means nobody is logged
 * in. parentalLocksEnabled has no column and is not stored.
 */
public class Setting implements Serializable {
    /**
     * The row's _id, as listed in ContentProviderContractSettings.PROJECTION.
     */
    private long id;
    /**
     * Matched against User.id to find the logged-in user; UserController.logout writes 0 here.
     */
    private long activeUserId;
    /**
     * Maps to the autologin column; HttpCustomerAuthRequest carries the caller's choice for it.
     */
    private boolean automaticLogin;
    private String portalClientUrl;
    private String portalClientSubPage;
    /**
     * The two modified flags are separate columns and are set independently.
     */
    private boolean portalClientUrlModified;
    private boolean settingsModified;
    private String drmCasUrl;
    private String drmCasId;
    /**
     * An int that is 0 in a new Setting until it is set or read from the table.
     */
    private int drmCasPort;
    private String redirectRouterUrl;
    /**
     * Null in a new Setting until it is set.
     */
    private RenderingMethod renderingMethod;
    /**
     * The two decoder choices map to the decoder_video and decoder_audio columns as plain ints.
     */
    private int foMediaPlayerVideoDecoder;
    private int foMediaPlayerAudioDecoder;
    private boolean showMediaPlayerStreamingInfo;
    private String macAddress;
    /**
     * A long here, although HttpUpdateDeviceRequest sends its fokusOnVersion as a String.
     */
    private long fokusOnVersion;
    private String foPlayerVersion;
    /**
     * The field is not transient, so Java serialization still carries it even though the table
     * does not store it.
     */
    private boolean parentalLocksEnabled;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getActiveUserId() {
        return activeUserId;
    }

    public void setActiveUserId(long activeUserId) {
        // Takes any long; nothing here checks that a user with this id exists.
        this.activeUserId = activeUserId;
    }

    public boolean isAutomaticLogin() {
        return automaticLogin;
    }

    public void setAutomaticLogin(boolean automaticLogin) {
        this.automaticLogin = automaticLogin;
    }

    public String getPortalClientUrl() {
        return portalClientUrl;
    }

    public void setPortalClientUrl(String portalClientUrl) {
        this.portalClientUrl = portalClientUrl;
    }

    public String getPortalClientSubPage() {
        return portalClientSubPage;
    }

    public void setPortalClientSubPage(String portalClientSubPage) {
        this.portalClientSubPage = portalClientSubPage;
    }

    public boolean isPortalClientUrlModified() {
        return portalClientUrlModified;
    }

    public void setPortalClientUrlModified(boolean portalClientUrlModified) {
        this.portalClientUrlModified = portalClientUrlModified;
    }

    public boolean isSettingsModified() {
        return settingsModified;
    }

    public void setSettingsModified(boolean settingsModified) {
        this.settingsModified = settingsModified;
    }

    public String getDrmCasUrl() {
        return drmCasUrl;
    }

    public void setDrmCasUrl(String drmCasUrl) {
        this.drmCasUrl = drmCasUrl;
    }

    public String getDrmCasId() {
        return drmCasId;
    }

    public void setDrmCasId(String drmCasId) {
        this.drmCasId = drmCasId;
    }

    public int getDrmCasPort() {
        return drmCasPort;
    }

    public void setDrmCasPort(int drmCasPort) {
        this.drmCasPort = drmCasPort;
    }

    public String getRedirectRouterUrl() {
        return redirectRouterUrl;
    }

    public void setRedirectRouterUrl(String redirectRouterUrl) {
        this.redirectRouterUrl = redirectRouterUrl;
    }

    public RenderingMethod getRenderingMethod() {
        return renderingMethod;
    }

    public void setRenderingMethod(RenderingMethod renderingMethod) {
        this.renderingMethod = renderingMethod;
    }

    public int getFoMediaPlayerVideoDecoder() {
        return foMediaPlayerVideoDecoder;
    }

    public void setFoMediaPlayerVideoDecoder(int foMediaPlayerVideoDecoder) {
        this.foMediaPlayerVideoDecoder = foMediaPlayerVideoDecoder;
    }

    public int getFoMediaPlayerAudioDecoder() {
        return foMediaPlayerAudioDecoder;
    }

    public void setFoMediaPlayerAudioDecoder(int foMediaPlayerAudioDecoder) {
        this.foMediaPlayerAudioDecoder = foMediaPlayerAudioDecoder;
    }

    public boolean isShowMediaPlayerStreamingInfo() {
        return showMediaPlayerStreamingInfo;
    }

    public void setShowMediaPlayerStreamingInfo(boolean showMediaPlayerStreamingInfo) {
        this.showMediaPlayerStreamingInfo = showMediaPlayerStreamingInfo;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public long getFokusOnVersion() {
        return fokusOnVersion;
    }

    public void setFokusOnVersion(long fokusOnVersion) {
        this.fokusOnVersion = fokusOnVersion;
    }

    public String getFoPlayerVersion() {
        return foPlayerVersion;
    }

    public void setFoPlayerVersion(String foPlayerVersion) {
        this.foPlayerVersion = foPlayerVersion;
    }

    public boolean isParentalLocksEnabled() {
        return parentalLocksEnabled;
    }

    public void setParentalLocksEnabled(boolean parentalLocksEnabled) {
        this.parentalLocksEnabled = parentalLocksEnabled;
    }
}
