package com.evlazo.android.fokusonlibrary.access.model;

import android.net.Uri;

import client.provider.FokusOnContentProvider;

/**
 * The users of the content provider: the user table, each row with the setting's active_userid
 * when it names that user (else null).
 */
public class ContentProviderContractUsers {
    public static final String PATH = "users";
    public static final Uri CONTENT_URI = Uri.parse("content://" + FokusOnContentProvider.CONTENT_AUTHORITY + "/" + PATH);

    public static final String[] PROJECTION = {
            "_id", "customerno", "username", "password", "show_help_on_startup",
            "show_power_message_on_startup", "epg_timestamp", "streaming_profile", "device_id",
            "access_key", "active_userid"
    };
}
