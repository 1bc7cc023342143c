package com.evlazo.android.fokusonlibrary.model;

/**
 * A TV channel, as analytics reports it.
 */
public class Channel {
    private String channelId;
    private String name;

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }
}
