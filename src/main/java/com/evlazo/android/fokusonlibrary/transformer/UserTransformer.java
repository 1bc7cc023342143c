/*
 * Maps users rows to User objects and User objects to ContentValues. cursorToUser reads one user
 * and derives its active flag from the active_userid column, while userToContentValues writes
 * neither _id nor that flag, so a read-then-write round trip drops both.
 */
package com.evlazo.android.fokusonlibrary.transformer;

import android.content.ContentValues;
import android.database.Cursor;

import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerStreamingProfile;

/**
 * Turns rows of the provider's users into User objects and back.
 */
public class UserTransformer {

    /**
     * Reads the cursor's first row; null when the cursor has no row.
     */
    public User cursorToUser(Cursor cursor) {
        // Moves to the first row itself, so only that row is read; the cursor is not closed here
        // and stays with the caller.
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        User user = new User();
        user.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        user.setCustomerNumber(cursor.getString(cursor.getColumnIndexOrThrow("customerno")));
        user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        user.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
        // Stored as 1 and 0; any other value reads as false.
        user.setShowHelpOnStartUp(cursor.getInt(cursor.getColumnIndexOrThrow("show_help_on_startup")) == 1);
        user.setShowPowerMessageOnStartup(cursor.getInt(cursor.getColumnIndexOrThrow("show_power_message_on_startup")) == 1);
        user.setEpgUpdateTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("epg_timestamp")));
        String streamingProfile = cursor.getString(cursor.getColumnIndexOrThrow("streaming_profile"));
        // Unlike the rendering method in settings, a null profile stays null; a name outside the
        // enum makes valueOf throw IllegalArgumentException.
        user.setStreamingProfile(streamingProfile == null ? null : FoMediaPlayerStreamingProfile.valueOf(streamingProfile));
        user.setDeviceId(cursor.getLong(cursor.getColumnIndexOrThrow("device_id")));
        user.setAccessKey(cursor.getLong(cursor.getColumnIndexOrThrow("access_key")));
        // Active when the row's active_userid column is not null, so the cursor must include that
        // column; e.g. 5 gives true and null gives false.
        user.setActiveUser(!cursor.isNull(cursor.getColumnIndexOrThrow("active_userid")));
        return user;
    }

    /**
     * The user's columns; _id is left to the database, and whether the user is active is kept in
     * the setting.
     */
    public ContentValues userToContentValues(User user) {
        ContentValues values = new ContentValues();
        values.put("customerno", user.getCustomerNumber());
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        values.put("show_help_on_startup", user.isShowHelpOnStartUp() ? 1 : 0);
        values.put("show_power_message_on_startup", user.isShowPowerMessageOnStartup() ? 1 : 0);
        values.put("epg_timestamp", user.getEpgUpdateTimestamp());
        // Stored by enum name so cursorToUser's valueOf reads it back.
        values.put("streaming_profile", user.getStreamingProfile() == null ? null : user.getStreamingProfile().name());
        values.put("device_id", user.getDeviceId());
        values.put("access_key", user.getAccessKey());
        return values;
    }
}
