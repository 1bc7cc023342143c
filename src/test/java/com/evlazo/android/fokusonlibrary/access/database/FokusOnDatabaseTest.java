/*
 * Tests the app's SQLite helper in two cases: a fresh database, and an upgrade from a version 43
 * file built by hand. A fresh open must give version 44 with every listed table. For the upgrade,
 * the old downloads layout is written straight into the database file the helper opens. The helper
 * therefore finds version 43 and upgrades when a writable database is requested. Avatar rows must
 * go and asset rows must stay, while the image data of a kept asset becomes its own row with new
 * columns.
 */
package com.evlazo.android.fokusonlibrary.access.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FokusOnDatabaseTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabaseIsAtVersion44WithEveryTable() {
        SQLiteDatabase db = new FokusOnDatabase(mContext).getWritableDatabase();

        assertEquals(44, db.getVersion());
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertTrue(tables.containsAll(Arrays.asList("setting", "user", "channels", "stations", "recordings",
                "statistics", "products", "systemproperties", "favorites", "favoritelists", "downloads")));
        db.close();
    }

    @Test
    public void upgradeFrom43SplitsDownloadsAndDropsTheAvatar() {
        // Creates the same database file name that the helper opens, so the helper meets this old
        // schema instead of creating one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(mContext.getDatabasePath("fokuson.db"), null);
        old.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetLocalPath VARCHAR(250), "
                + "downloadProgress INTEGER, downloadStatus INTEGER, duration INTEGER, expires INTEGER, "
                + "downloads_id VARCHAR(250), imageId VARCHAR(250), imageAssetLocalPath VARCHAR(250), "
                + "imageUrl VARCHAR(250), imageAssetUrl VARCHAR(250), lastPosition INTEGER, lastViewed INTEGER, "
                + "metadata VARCHAR(250), originUrl VARCHAR(250), size INTEGER, title VARCHAR(250), "
                + "uuid VARCHAR(250), type VARCHAR(250));");
        old.insert("downloads", null, oldRow("movie-1", "Movie", "uuid-1", "img-1"));
        old.insert("downloads", null, oldRow("avatar-1", "avatar", "uuid-2", "img-2"));
        old.insert("downloads", null, oldRow("movie-3", "Episode", "uuid-3", "img-3"));
        // The stored version is what makes the next open run the helper's upgrade instead of its
        // create.
        old.setVersion(43);
        old.close();

        SQLiteDatabase db = new FokusOnDatabase(mContext).getWritableDatabase();

        assertEquals(44, db.getVersion());
        assertEquals(0, count(db, "title=?", "avatar"));
        assertEquals(1, count(db, "downloads_id=? AND title=?", "movie-1", "Movie"));
        assertEquals(1, count(db, "downloads_id=? AND title=?", "movie-3", "Episode"));
        // Three old rows minus the avatar leave two assets. A count of 4 therefore includes two
        // separate rows beyond them; the one for img-1 is checked below.
        assertEquals(4, count(db, null));

        // The image row takes the old imageId as its id, imageUrl as originUrl and
        // imageAssetLocalPath as assetLocalPath. It copies uuid, metadata, duration, expires and
        // lastPosition from its asset. It gets progress 100 and status 0, where the asset had 40
        // and 2.
        Cursor image = db.query("downloads", null, "downloads_id=?", new String[]{"img-1"}, null, null, null);
        assertTrue(image.moveToFirst());
        assertEquals("image", value(image, "type"));
        assertEquals("image", value(image, "title"));
        assertEquals("cover", value(image, "filename"));
        assertEquals("jpeg", value(image, "extension"));
        assertEquals("uuid-1", value(image, "uuid"));
        assertEquals("/local/img-1.jpg", value(image, "assetLocalPath"));
        assertEquals("http://cdn/img-1.jpg", value(image, "originUrl"));
        assertEquals("{\"k\":\"img-1\"}", value(image, "metadata"));
        assertEquals(100, image.getInt(image.getColumnIndexOrThrow("downloadProgress")));
        assertEquals(0, image.getInt(image.getColumnIndexOrThrow("downloadStatus")));
        assertEquals(5400L, image.getLong(image.getColumnIndexOrThrow("duration")));
        assertEquals(1900000000L, image.getLong(image.getColumnIndexOrThrow("expires")));
        assertEquals(120L, image.getLong(image.getColumnIndexOrThrow("lastPosition")));
        image.close();
        db.close();
    }

    private static ContentValues oldRow(String id, String title, String uuid, String imageId) {
        ContentValues values = new ContentValues();
        values.put("downloads_id", id);
        values.put("title", title);
        values.put("uuid", uuid);
        values.put("type", "asset");
        values.put("imageId", imageId);
        values.put("imageAssetLocalPath", "/local/" + imageId + ".jpg");
        values.put("imageUrl", "http://cdn/" + imageId + ".jpg");
        values.put("imageAssetUrl", "file:///local/" + imageId + ".jpg");
        values.put("metadata", "{\"k\":\"" + imageId + "\"}");
        values.put("duration", 5400);
        values.put("expires", 1900000000L);
        values.put("lastPosition", 120);
        values.put("downloadProgress", 40);
        values.put("downloadStatus", 2);
        return values;
    }

    private static int count(SQLiteDatabase db, String selection, String... args) {
        // With no arguments, null is passed, and a null selection counts every row.
        Cursor cursor = db.query("downloads", null, selection, args.length == 0 ? null : args, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static String value(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws if the column is missing, so reading filename or extension
        // also checks that the upgrade added them.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
