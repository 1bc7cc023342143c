/*
 * Keeps the app's settings in a single row reached through a content resolver. getSetting reads
 * the row with the lowest _id, or inserts one filled with the defaults declared here when the
 * table is empty. updateSetting writes a Setting back by its id. Both directions go through
 * cursorToSetting and settingToContentValues, which must list the same columns, and updateSetting
 * needs an id that an earlier getSetting supplied.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractSettings;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;

/**
 * Reads and writes the one row of the setting table through the content provider.
 */
public class SettingService extends BaseService {
    public static final String DEFAULT_PORTAL_CLIENT_URL = "http://localhost:8080";
    public static final String DEFAULT_PORTAL_CLIENT_SUBPAGE = "";
    public static final int DEFAULT_DRM_CAS_PORT = 80;
    // 3 is AUTOMATIC on the debug settings screen
    public static final int DEFAULT_DECODER = 3;

    /**
     * Kept as passed in, unlike ApplicationService, which takes the application context.
     */
    private Context mContext;

    public SettingService(Context context) {
        mContext = context;
    }

    /**
     * The stored setting; the first row is made with the defaults when there is none.
     */
    public Setting getSetting() {
        // Sorted by _id, so moveToFirst lands on the row with the lowest id and any other rows are
        // never read.
        Cursor cursor = mContext.getContentResolver().query(ContentProviderContractSettings.CONTENT_URI,
                ContentProviderContractSettings.PROJECTION, null, null, "_id");
        try {
            if (cursor.moveToFirst()) {
                return cursorToSetting(cursor);
            }
        } finally {
            // The finally block closes the cursor on both paths, including the early return of the
            // stored row.
            cursor.close();
        }

        // Reached only when the table has no row; fields not set below keep whatever a new Setting
        // holds.
        Setting setting = new Setting();
        setting.setPortalClientUrl(DEFAULT_PORTAL_CLIENT_URL);
        setting.setPortalClientSubPage(DEFAULT_PORTAL_CLIENT_SUBPAGE);
        setting.setDrmCasUrl("");
        setting.setDrmCasId("");
        setting.setDrmCasPort(DEFAULT_DRM_CAS_PORT);
        setting.setRedirectRouterUrl("");
        setting.setRenderingMethod(RenderingMethod.AUTOMATIC);
        setting.setFoMediaPlayerVideoDecoder(DEFAULT_DECODER);
        setting.setFoMediaPlayerAudioDecoder(DEFAULT_DECODER);
        setting.setMacAddress("");
        // The values carry no _id, so the id is taken from the returned URI's last segment, e.g. a
        // URI ending in /7 gives id 7, which updateSetting needs later; a non-numeric segment
        // makes Long.valueOf throw NumberFormatException.
        Uri uri = mContext.getContentResolver().insert(ContentProviderContractSettings.CONTENT_URI, settingToContentValues(setting));
        setting.setId(Long.valueOf(uri.getLastPathSegment()));
        return setting;
    }

    /**
     * Matches the row by id and rewrites every column but _id from the Setting; the count the
     * resolver returns is not checked.
     */
    public void updateSetting(Setting setting) {
        mContext.getContentResolver().update(ContentProviderContractSettings.CONTENT_URI,
                settingToContentValues(setting), "_id=?", new String[]{"" + setting.getId()});
    }

    private Setting cursorToSetting(Cursor cursor) {
        Setting setting = new Setting();
        setting.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        setting.setActiveUserId(cursor.getLong(cursor.getColumnIndexOrThrow("active_userid")));
        // Booleans are stored as 1 and 0; any value other than 1 reads as false.
        setting.setAutomaticLogin(cursor.getInt(cursor.getColumnIndexOrThrow("autologin")) == 1);
        setting.setPortalClientUrl(cursor.getString(cursor.getColumnIndexOrThrow("portal_client_URL")));
        setting.setPortalClientSubPage(cursor.getString(cursor.getColumnIndexOrThrow("portal_client_subpage")));
        setting.setPortalClientUrlModified(cursor.getInt(cursor.getColumnIndexOrThrow("portal_client_url_modified")) == 1);
        setting.setSettingsModified(cursor.getInt(cursor.getColumnIndexOrThrow("settings_modified")) == 1);
        setting.setDrmCasUrl(cursor.getString(cursor.getColumnIndexOrThrow("drm_cas_url")));
        setting.setDrmCasId(cursor.getString(cursor.getColumnIndexOrThrow("drm_cas_id")));
        setting.setDrmCasPort(cursor.getInt(cursor.getColumnIndexOrThrow("drm_cas_port")));
        setting.setRedirectRouterUrl(cursor.getString(cursor.getColumnIndexOrThrow("redirect_router_url")));
        String renderingMethod = cursor.getString(cursor.getColumnIndexOrThrow("rendering_method"));
        // A null column falls back to AUTOMATIC; a stored name that is not an enum constant makes
        // valueOf throw IllegalArgumentException.
        setting.setRenderingMethod(renderingMethod == null ? RenderingMethod.AUTOMATIC : RenderingMethod.valueOf(renderingMethod));
        setting.setFoMediaPlayerVideoDecoder(cursor.getInt(cursor.getColumnIndexOrThrow("decoder_video")));
        setting.setFoMediaPlayerAudioDecoder(cursor.getInt(cursor.getColumnIndexOrThrow("decoder_audio")));
        setting.setShowMediaPlayerStreamingInfo(cursor.getInt(cursor.getColumnIndexOrThrow("show_player_streaming_info")) == 1);
        setting.setMacAddress(cursor.getString(cursor.getColumnIndexOrThrow("mac_address")));
        setting.setFokusOnVersion(cursor.getLong(cursor.getColumnIndexOrThrow("fokuson_version")));
        setting.setFoPlayerVersion(cursor.getString(cursor.getColumnIndexOrThrow("fo_player_version")));
        return setting;
    }

    /**
     * Writes every column cursorToSetting reads except _id, which identifies the row instead.
     */
    private ContentValues settingToContentValues(Setting setting) {
        ContentValues values = new ContentValues();
        values.put("active_userid", setting.getActiveUserId());
        values.put("autologin", setting.isAutomaticLogin() ? 1 : 0);
        values.put("portal_client_URL", setting.getPortalClientUrl());
        values.put("portal_client_subpage", setting.getPortalClientSubPage());
        values.put("portal_client_url_modified", setting.isPortalClientUrlModified() ? 1 : 0);
        values.put("settings_modified", setting.isSettingsModified() ? 1 : 0);
        values.put("drm_cas_url", setting.getDrmCasUrl());
        values.put("drm_cas_id", setting.getDrmCasId());
        values.put("drm_cas_port", setting.getDrmCasPort());
        values.put("redirect_router_url", setting.getRedirectRouterUrl());
        // Stored by enum name so cursorToSetting can read it back with valueOf; a null method is
        // stored as null and read back as AUTOMATIC.
        values.put("rendering_method", setting.getRenderingMethod() == null ? null : setting.getRenderingMethod().name());
        values.put("decoder_video", setting.getFoMediaPlayerVideoDecoder());
        values.put("decoder_audio", setting.getFoMediaPlayerAudioDecoder());
        values.put("show_player_streaming_info", setting.isShowMediaPlayerStreamingInfo() ? 1 : 0);
        values.put("mac_address", setting.getMacAddress());
        values.put("fokuson_version", setting.getFokusOnVersion());
        values.put("fo_player_version", setting.getFoPlayerVersion());
        return values;
    }
}
