/*
 * Fixes the content URI of the downloads table and the columns that a query on it returns.
 */
package com.evlazo.android.fokusonlibrary.access.model;

import android.net.Uri;

import client.provider.FokusOnContentProvider;

/**
 * The downloads of the content provider: the downloads table.
 */
public class ContentProviderContractDownloads {
    public static final String PATH = "downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + FokusOnContentProvider.CONTENT_AUTHORITY + "/" + PATH);

    /**
     * Twenty columns in this order, so a cursor queried with this projection has them at indexes 0
     * to 19.
     */
    public static final String[] PROJECTION = {
            "downloads_id", "uuid", "type", "title", "filename", "extension", "originUrl",
            "assetLocalPath", "downloadProgress", "downloadStatus", "duration", "expires",
            "lastPosition", "lastViewed", "size", "metadata", "imageId", "imageUrl",
            "imageAssetUrl", "imageAssetLocalPath"
    };
}
