/*
 * Fixes the content URI of the settings table and the columns that a query on it returns.
 */
package com.evlazo.android.fokusonlibrary.access.model;

import android.net.Uri;

import client.provider.FokusOnContentProvider;

/**
 * The settings of the content provider: the setting table.
 */
public class ContentProviderContractSettings {
    public static final String PATH = "settings";
    public static final Uri CONTENT_URI = Uri.parse("content://" + FokusOnContentProvider.CONTENT_AUTHORITY + "/" + PATH);

    /**
     * These eighteen columns line up with eighteen Setting fields; parentalLocksEnabled has no
     * column. A cursor queried with this projection has them at indexes 0 to 17.
     */
    public static final String[] PROJECTION = {
            "_id", "active_userid", "autologin", "portal_client_URL", "portal_client_subpage",
            "portal_client_url_modified", "settings_modified", "drm_cas_url", "drm_cas_id",
            "drm_cas_port", "redirect_router_url", "rendering_method", "decoder_video",
            "decoder_audio", "show_player_streaming_info", "mac_address", "fokuson_version",
            "fo_player_version"
    };
}
