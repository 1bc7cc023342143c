/*
 * Converts Download objects between three forms: content-provider rows, ContentValues for writing
 * rows, and JSON exchanged with the portal. Rows and ContentValues use the same twenty columns, so
 * a download written and read back keeps its fields. JSON goes through one Gson instance in both
 * directions, so what downloadToJsonObject produces parses back with jsonStringToDownload.
 */
package com.evlazo.android.fokusonlibrary.transformer;

import android.content.ContentValues;
import android.database.Cursor;

import com.evlazo.android.fokusonlibrary.model.Download;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns downloads rows and the portal's download JSON into Download objects and back. The JSON
 * carries the Download's field names.
 */
public class DownloadTransformer {

    /**
     * Shared by downloadToJsonObject and jsonStringToDownload, so serialized downloads parse back
     * with the same field mapping.
     */
    private final Gson mGson = new Gson();

    /**
     * Reads the cursor's current row, which must hold the columns of
     * ContentProviderContractDownloads.PROJECTION.
     */
    public Download cursorToDownload(Cursor cursor) {
        // The cursor is not moved here; the caller positions it on the row to read, and a missing
        // column makes getColumnIndexOrThrow throw IllegalArgumentException.
        Download download = new Download();
        download.setId(cursor.getString(cursor.getColumnIndexOrThrow("downloads_id")));
        download.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
        download.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        download.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        download.setFilename(cursor.getString(cursor.getColumnIndexOrThrow("filename")));
        download.setExtension(cursor.getString(cursor.getColumnIndexOrThrow("extension")));
        download.setOriginUrl(cursor.getString(cursor.getColumnIndexOrThrow("originUrl")));
        download.setAssetLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("assetLocalPath")));
        download.setDownloadProgress(cursor.getInt(cursor.getColumnIndexOrThrow("downloadProgress")));
        // Column names differ from the setters here and for expires: downloadStatus holds the
        // download manager status and expires holds the expire value.
        download.setDownloadManagerStatus(cursor.getInt(cursor.getColumnIndexOrThrow("downloadStatus")));
        download.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
        download.setExpire(cursor.getLong(cursor.getColumnIndexOrThrow("expires")));
        download.setLastPosition(cursor.getLong(cursor.getColumnIndexOrThrow("lastPosition")));
        download.setLastViewed(cursor.getLong(cursor.getColumnIndexOrThrow("lastViewed")));
        download.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
        download.setMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
        download.setImageId(cursor.getString(cursor.getColumnIndexOrThrow("imageId")));
        download.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("imageUrl")));
        download.setImageAssetUrl(cursor.getString(cursor.getColumnIndexOrThrow("imageAssetUrl")));
        download.setImageAssetLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("imageAssetLocalPath")));
        return download;
    }

    public ContentValues downloadToContentValue(Download download) {
        ContentValues values = new ContentValues();
        // Unlike the settings and users rows, the id is written too, so the caller's id is stored
        // as the row's downloads_id.
        values.put("downloads_id", download.getId());
        values.put("uuid", download.getUuid());
        values.put("type", download.getType());
        values.put("title", download.getTitle());
        values.put("filename", download.getFilename());
        values.put("extension", download.getExtension());
        values.put("originUrl", download.getOriginUrl());
        values.put("assetLocalPath", download.getAssetLocalPath());
        values.put("downloadProgress", download.getDownloadProgress());
        values.put("downloadStatus", download.getDownloadManagerStatus());
        values.put("duration", download.getDuration());
        values.put("expires", download.getExpire());
        values.put("lastPosition", download.getLastPosition());
        values.put("lastViewed", download.getLastViewed());
        values.put("size", download.getSize());
        values.put("metadata", download.getMetadata());
        values.put("imageId", download.getImageId());
        values.put("imageUrl", download.getImageUrl());
        values.put("imageAssetUrl", download.getImageAssetUrl());
        values.put("imageAssetLocalPath", download.getImageAssetLocalPath());
        return values;
    }

    public JSONObject downloadToJsonObject(Download download) {
        try {
            // Gson turns the Download into JSON text, which JSONObject then parses; with Gson's
            // defaults, fields holding null are left out of the object.
            return new JSONObject(mGson.toJson(download));
        } catch (JSONException e) {
            // A JSONException would mean Gson's output is not a JSON object; it is rethrown
            // unchecked so callers handle no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null for text that is not a download: not a JSON object.
     */
    public Download jsonStringToDownload(String json) {
        try {
            // Keys that match no Download field are ignored, and absent keys leave their fields at
            // defaults; malformed text throws JsonSyntaxException, a JsonParseException, which is
            // caught below.
            return mGson.fromJson(json, Download.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
