/*
 * Carries one customer account between the user table and the code that logs in and builds portal
 * requests. It is a bean with a getter and a setter for each field and no checks. GsonRequest
 * reads username and password from it to build the Basic Authorization header.
 */
package com.evlazo.android.fokusonlibrary.model;

import com.evlazo.fokuson.mediaplayer.FoMediaPlayerStreamingProfile;

/**
 * A customer account: one row of the user table. activeUser is true for the user that the
 * setting's active_userid names.
 */
public class User {
    /**
     * The row's _id; Setting.activeUserId holds this value for the logged-in user.
     */
    private long id;
    private String customerNumber;
    private String username;
    /**
     * Held as given, and read as-is by GsonRequest for the Authorization header.
     */
    private String password;
    private boolean showHelpOnStartUp;
    private boolean showPowerMessageOnStartup;
    private long epgUpdateTimestamp;
    /**
     * A type from the player library; it maps to the streaming_profile column.
     */
    private FoMediaPlayerStreamingProfile streamingProfile;
    private long deviceId;
    /**
     * A long that maps to the access_key column; this class attaches no meaning to its value.
     */
    private long accessKey;
    /**
     * Setting this flag alone does not change who is logged in; Setting.activeUserId does that.
     */
    private boolean activeUser;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isShowHelpOnStartUp() {
        return showHelpOnStartUp;
    }

    public void setShowHelpOnStartUp(boolean showHelpOnStartUp) {
        this.showHelpOnStartUp = showHelpOnStartUp;
    }

    public boolean isShowPowerMessageOnStartup() {
        return showPowerMessageOnStartup;
    }

    public void setShowPowerMessageOnStartup(boolean showPowerMessageOnStartup) {
        this.showPowerMessageOnStartup = showPowerMessageOnStartup;
    }

    public long getEpgUpdateTimestamp() {
        return epgUpdateTimestamp;
    }

    public void setEpgUpdateTimestamp(long epgUpdateTimestamp) {
        this.epgUpdateTimestamp = epgUpdateTimestamp;
    }

    public FoMediaPlayerStreamingProfile getStreamingProfile() {
        return streamingProfile;
    }

    public void setStreamingProfile(FoMediaPlayerStreamingProfile streamingProfile) {
        this.streamingProfile = streamingProfile;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(long accessKey) {
        this.accessKey = accessKey;
    }

    public boolean isActiveUser() {
        return activeUser;
    }

    public void setActiveUser(boolean activeUser) {
        this.activeUser = activeUser;
    }
}
