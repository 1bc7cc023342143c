package com.evlazo.android.fokusonlibrary.model;

import com.google.gson.annotations.Expose;

/**
 * An installed app that can be launched. Only the exposed fields are sent to the portal.
 */
public class AppEntry {
    @Expose
    private String appId;
    @Expose
    private String name;

    public AppEntry(String appId, String name) {
        this.appId = appId;
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }
}
