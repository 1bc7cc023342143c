/*
 * Exposes the users, settings and downloads tables of the app's SQLite database through Android's
 * ContentProvider interface. URI_MATCHER maps each path under CONTENT_AUTHORITY to a code, and
 * table() turns that code into a table name. Insert, update, delete and getType use table(); query
 * does the same except for users, which it reads through a join with setting. The database helper
 * is created in onCreate, which Android runs before the other methods.
 */
package client.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.evlazo.android.fokusonlibrary.access.database.FokusOnDatabase;

/**
 * The app's content provider: users, settings and downloads in FokusOnDatabase, under the
 * authority that their content URIs use.
 */
public class FokusOnContentProvider extends ContentProvider {
    /**
     * Authority of the content provider
     */
    public static final String CONTENT_AUTHORITY = "com.fokuson.android.kabeltex.multiscreen.FokusOnContentProvider";

    /**
     * Match codes for the three paths; any other URI, including one with an extra segment such as
     * "users/5", yields NO_MATCH (-1).
     */
    private static final int USERS = 1;
    private static final int SETTINGS = 2;
    private static final int DOWNLOADS = 3;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(CONTENT_AUTHORITY, "users", USERS);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, "settings", SETTINGS);
        URI_MATCHER.addURI(CONTENT_AUTHORITY, "downloads", DOWNLOADS);
    }

    // Users are read with the setting's active_userid beside the user it names, null for the others.
    private static final String USERS_QUERY_TABLE = "(SELECT user.*, setting.active_userid AS active_userid"
            + " FROM user LEFT JOIN setting ON user._id = setting.active_userid)";

    /**
     * Opened lazily: getReadableDatabase and getWritableDatabase open the file on first use.
     */
    private FokusOnDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = new FokusOnDatabase(getContext());
        return true;
    }

    /**
     * Unmatched URIs throw here, so an unknown path fails before any SQL runs.
     */
    private static String table(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case USERS:
                return "user";
            case SETTINGS:
                return "setting";
            case DOWNLOADS:
                return "downloads";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Users go through the subquery so a projection may ask for active_userid; groupBy and
        // having are passed as null.
        String table = URI_MATCHER.match(uri) == USERS ? USERS_QUERY_TABLE : table(uri);
        return mDatabase.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDatabase.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, giving null; otherwise, e.g., id 7 on
        // ".../downloads" returns ".../downloads/7".
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection updates every row of the table.
        return mDatabase.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted; a null selection deletes every row.
        return mDatabase.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every matched path reports a directory type, e.g. "vnd.android.cursor.dir/setting".
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
