/*
 * Keeps the app's local SQLite database at the schema version the code expects, using the
 * framework's SQLiteOpenHelper callbacks. On a device with no database, onCreate builds every
 * table in one pass: each table's CREATE statement is followed by the same ALTER statements that
 * upgrades apply, so a fresh install and an upgraded one end with the same set of columns. On a
 * device holding an older version, onUpgrade walks a chain of version checks and runs every step
 * newer than the stored version. The step to version 44 also calls migrateOldDownloads, which
 * reads the existing download rows through DownloadTransformer and writes a separate image row for
 * each.
 */
package com.evlazo.android.fokusonlibrary.access.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractDownloads;
import com.evlazo.android.fokusonlibrary.model.Download;
import com.evlazo.android.fokusonlibrary.transformer.DownloadTransformer;

import java.util.ArrayList;

/**
 * The helper opens the database lazily, so onCreate or onUpgrade run on the first
 * getReadableDatabase or getWritableDatabase call, not when the constructor runs.
 */
public class FokusOnDatabase extends SQLiteOpenHelper {

	private static final String TAG = FokusOnDatabase.class.getSimpleName();

    private Context mContext;

    private static final String DB_NAME = "fokuson.db";
	/**
	 * The helper stores this number in the database file, and raising it makes the next open call
	 * onUpgrade with the stored value. A schema change needs both a statement in onCreate and a
	 * new oldVersion < N block in onUpgrade; otherwise fresh and upgraded installs end with
	 * different columns.
	 */
	private static final int DB_VERSION_CODE = 44;
		
	public FokusOnDatabase(Context context) {
		// Passing null for the factory selects the default cursor factory.
		super(context, DB_NAME, null, DB_VERSION_CODE );
    	mContext = context;
	}
	
	/**
	 * create tables
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate!");
		// The setting table starts with its original columns, and each later column is added by
		// ALTER in the same form as the matching upgrade block. This keeps the column set
		// identical to an upgraded database.
		db.execSQL("CREATE TABLE setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, first_run INTEGER, active_userid INTEGER, appversion VARCHAR(250), drm_cas_url VARCHAR(250), drm_cas_id VARCHAR(250), fo_player_version VARCHAR(250), mac_address VARCHAR(250), drm_cas_port INTEGER, autologin INTEGER, portal_client_URL VARCHAR(250) );");
		db.execSQL("ALTER TABLE setting ADD COLUMN force_native_rendering INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE setting ADD COLUMN show_player_streaming_info INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE setting ADD COLUMN fokuson_version INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE setting ADD COLUMN rendering_method VARCHAR(250)");
		db.execSQL("ALTER TABLE setting ADD COLUMN portal_client_subpage VARCHAR(250)");
		db.execSQL("ALTER TABLE setting ADD COLUMN decoder_video INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE setting ADD COLUMN decoder_audio INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE setting ADD COLUMN redirect_router_url VARCHAR");
		db.execSQL("ALTER TABLE setting ADD COLUMN portal_client_url_modified INTEGER DEFAULT 0");

        db.execSQL("ALTER TABLE setting ADD COLUMN settings_modified INTEGER DEFAULT 0");

		// customerno, id and username are UNIQUE, so an insert repeating a non-null value in any
		// of them fails with a constraint error. SQLite still lets several rows hold null in these
		// columns.
		db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, customerno VARCHAR(250) UNIQUE, id VARCHAR(250) UNIQUE, password VARCHAR(250), show_help_on_startup INTEGER, show_power_message_on_startup INTEGER, epg_timestamp INTEGER, username VARCHAR(250) UNIQUE, product_type_network_recording INTEGER DEFAULT 0, streaming_profile VARCHAR(250) );");
		db.execSQL("ALTER TABLE user ADD COLUMN show_fair_warning INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE user ADD COLUMN device_id INTEGER");
		db.execSQL("ALTER TABLE user ADD COLUMN access_key INTEGER");
		db.execSQL("ALTER TABLE user ADD COLUMN preferred_subtitles VARCHAR");
		db.execSQL("ALTER TABLE user ADD COLUMN age_rating INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE user ADD COLUMN profile_id INTEGER");
		
		db.execSQL("ALTER TABLE user ADD COLUMN custom_support_email VARCHAR;");
		db.execSQL("ALTER TABLE user ADD COLUMN custom_url_logo VARCHAR;");
		db.execSQL("ALTER TABLE user ADD COLUMN custom_support_url_page VARCHAR; ");
		db.execSQL("ALTER TABLE user ADD COLUMN custom_support_phone VARCHAR;");
				
		// The defaults given in the ALTER statements below apply to any channel row inserted
		// without those columns: timeshiftable and visible_favorite become 1, and the other
		// numeric flags become 0.
		db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, operator_ref VARCHAR(250), channeltype VARCHAR(250), description VARCHAR(250), icon_ref VARCHAR(250), icon_ext VARCHAR(250), icon_id VARCHAR(250), name VARCHAR(250), epg_station_id INTEGER, update_timestamp INTEGER, sort_order INTEGER, visible INTEGER, program_title_first VARCHAR(250), program_starttime_first INTEGER, program_endtime_first INTEGER, program_title_second VARCHAR(250), program_starttime_second INTEGER, program_endtime_second INTEGER, channel_id VARCHAR(250) );");
		db.execSQL("ALTER TABLE channels ADD COLUMN timeshiftable INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE channels ADD COLUMN unix_time_start_hour INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE channels ADD COLUMN parental_lock INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE channels ADD COLUMN channel_lock VARCHAR DEFAULT UNDEFINED");
		db.execSQL("ALTER TABLE channels ADD COLUMN channel_lock_validation_timestamp INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE channels ADD COLUMN ui_parental_locked INTEGER DEFAULT 0"); 
		db.execSQL("ALTER TABLE channels ADD COLUMN sort_order_favorites INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE channels ADD COLUMN visible_favorite INTEGER DEFAULT 1"); 
		
		db.execSQL("CREATE TABLE stations (_id INTEGER PRIMARY KEY AUTOINCREMENT, station_id VARCHAR(250), starttime INTEGER, endtime INTEGER, has_image INTEGER, update_timestamp INTEGER, genre VARCHAR(250), title VARCHAR(250), epg_station_id INTEGER, shorttext VARCHAR(250), item_type INTEGER, long_text VARCHAR(250) );");
		db.execSQL("ALTER TABLE stations ADD COLUMN recording INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE stations ADD COLUMN recordable INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE stations ADD COLUMN minimum_age INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE stations ADD COLUMN ui_parental_locked INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE stations ADD COLUMN channel_id INTEGER");		
		
		db.execSQL("CREATE TABLE recordings (_id INTEGER PRIMARY KEY AUTOINCREMENT, recording_id VARCHAR(250), channel_id INTEGER, program_id INTEGER, recording_type VARCHAR(250), start_time INTEGER, end_time INTEGER, update_timestamp INTEGER, title VARCHAR(250), playable_from INTEGER, duration_seconds INTEGER, start_early_seconds INTEGER, finish_late_seconds INTEGER );");
		db.execSQL("ALTER TABLE recordings ADD COLUMN long_text VARCHAR");
		db.execSQL("ALTER TABLE recordings ADD COLUMN customer_recording_id INTEGER");
		db.execSQL("ALTER TABLE recordings ADD COLUMN minimum_age INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE recordings ADD COLUMN ui_parental_locked INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE recordings ADD COLUMN recording_parental_locked VARCHAR DEFAULT UNLOCKED");
		db.execSQL("ALTER TABLE recordings ADD COLUMN status VARCHAR");
		
		
		db.execSQL("CREATE TABLE statistics (_id INTEGER PRIMARY KEY  AUTOINCREMENT, ref VARCHAR, name VARCHAR, type VARCHAR, time INTEGER, duration INTEGER, extra VARCHAR)");
		db.execSQL("ALTER TABLE statistics ADD COLUMN allow_submission INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE statistics ADD COLUMN update_timestamp INTEGER DEFAULT 0");
		
		db.execSQL("CREATE TABLE products (_id INTEGER PRIMARY KEY  AUTOINCREMENT, operatorRef VARCHAR, starttime INTEGER, count INTEGER, variantRef VARCHAR, productoperatorRef INTEGER, productproductType VARCHAR, variantName VARCHAR)");

		// This is the only CREATE here with IF NOT EXISTS. onCreate runs on an empty database, so
		// the clause changes nothing here, but it matches the upgrade statements for this table.
		db.execSQL("CREATE TABLE IF NOT EXISTS systemproperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, property_key VARCHAR, property_value VARCHAR, sort_order INTEGER)");

		db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, favorite_id INTEGER, selected INTEGER, sort_oder INTEGER, update_timestamp INTEGER, channel_type VARCHAR(250), name VARCHAR(250));");
		db.execSQL("CREATE TABLE favoritelists (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, sort_order INTEGER DEFAULT 0, favorite_id INTEGER DEFAULT 0, update_timestamp INTEGER);");

		// migrateOldDownloads later stores cover images as their own rows in this same table, with
		// type and title set to "image".
		db.execSQL("CREATE TABLE downloads (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "assetLocalPath VARCHAR(250), " +
                "downloadProgress INTEGER, " +
                "downloadStatus INTEGER, " +
                "duration INTEGER, " +
                "expires INTEGER, " +
                "downloads_id VARCHAR(250), " +
                "imageId VARCHAR(250), " +
                "imageAssetLocalPath VARCHAR(250), " +
                "imageUrl VARCHAR(250), " +
                "imageAssetUrl VARCHAR(250), " +
                "lastPosition INTEGER, " +
                "lastViewed INTEGER, " +
                "metadata VARCHAR(250), " +
                "originUrl VARCHAR(250), " +
                "size INTEGER, " +
                "title VARCHAR(250), " +
                "uuid VARCHAR(250), " +
                "type VARCHAR(250));");

		// These two columns are added by ALTER, not in the CREATE, matching the version 44 upgrade
		// step.
		db.execSQL("ALTER TABLE downloads ADD COLUMN extension VARCHAR(250)");
		db.execSQL("ALTER TABLE downloads ADD COLUMN filename VARCHAR(250)");
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs the version pair, for example "(41 -> 44)" for a device at version 41.
		Log.e(TAG, String.format("FokusOnDatabase.onUpgrade (%d -> %d)", oldVersion, newVersion));


		// Each step is an independent if, not an else-if, so every block whose bound is above
		// oldVersion runs, in ascending order. For example, a database at version 40 runs the
		// blocks for < 41, < 42, < 43 and < 44, while one at 43 runs only the last. No block tests
		// < 7 or < 17, so those versions add no step.
		if ( oldVersion<2 ) {
			db.execSQL("UPDATE setting SET active_userid = 0");
		}
		
		if ( oldVersion<3 ) {
			// This recordings table has only its first columns, and later blocks add the rest by
			// ALTER. The CREATE must stay ahead of those blocks, because an ALTER on a missing
			// table fails and aborts the upgrade.
			db.execSQL("CREATE TABLE recordings (_id INTEGER PRIMARY KEY AUTOINCREMENT, recording_id VARCHAR(250), channel_id INTEGER, program_id INTEGER, recording_type VARCHAR(250), start_time INTEGER, end_time INTEGER, update_timestamp INTEGER, title VARCHAR(250), playable_from INTEGER, duration_seconds INTEGER, start_early_seconds INTEGER, finish_late_seconds INTEGER );");
		}
		if ( oldVersion<4 ) {
			// When SQLite adds a column with a DEFAULT, existing rows read that default, so every
			// user already stored gets 0 here.
			db.execSQL("ALTER TABLE user ADD COLUMN product_type_network_recording INTEGER DEFAULT 0");
		}
		if ( oldVersion<5 ) {
			db.execSQL("ALTER TABLE setting ADD COLUMN force_native_rendering INTEGER DEFAULT 0");
		}
		
		if ( oldVersion<6 ) {
			db.execSQL("ALTER TABLE recordings ADD COLUMN long_text VARCHAR");
		}
		
		if ( oldVersion<8 ) {
			db.execSQL("ALTER TABLE recordings ADD COLUMN customer_recording_id INTEGER");
		}
		
		if ( oldVersion<9 ) {
			db.execSQL("ALTER TABLE stations ADD COLUMN recording INTEGER DEFAULT 0");
		}

		if ( oldVersion<10 ) {
			db.execSQL("CREATE TABLE statistics (_id INTEGER PRIMARY KEY  AUTOINCREMENT, ref VARCHAR, name VARCHAR, type VARCHAR, time INTEGER, duration INTEGER, extra VARCHAR)");
		}
		
		if ( oldVersion<11 ) {
			db.execSQL("ALTER TABLE statistics ADD COLUMN allow_submission INTEGER DEFAULT 1");
		}

		if ( oldVersion<12 ) {
			db.execSQL("ALTER TABLE statistics ADD COLUMN update_timestamp INTEGER DEFAULT 0");
		}

		if ( oldVersion<13 ) {
			db.execSQL("CREATE TABLE products (_id INTEGER PRIMARY KEY  AUTOINCREMENT, operatorRef VARCHAR, starttime INTEGER, count INTEGER, variantRef VARCHAR, productoperatorRef INTEGER, productproductType VARCHAR, variantName VARCHAR)");
		}

		if ( oldVersion<14 ) {
			db.execSQL("ALTER TABLE setting ADD COLUMN show_player_streaming_info INTEGER DEFAULT 0");
		}
		
		if ( oldVersion<15 ) {
			db.execSQL("ALTER TABLE channels ADD COLUMN timeshiftable INTEGER DEFAULT 1");
		}

		if ( oldVersion<16 ) {
			db.execSQL("ALTER TABLE stations ADD COLUMN recordable INTEGER DEFAULT 1");
		}

		if ( oldVersion<18 ) {
			db.execSQL("ALTER TABLE channels ADD COLUMN unix_time_start_hour INTEGER DEFAULT 0");
		}
		
		if ( oldVersion<19 ) {
			db.execSQL("ALTER TABLE user ADD COLUMN show_fair_warning INTEGER DEFAULT 1");
		}
		
		if ( oldVersion<20 ) {
			db.execSQL("ALTER TABLE setting ADD COLUMN fokuson_version INTEGER DEFAULT 0");
		}
		
		if ( oldVersion<21 ) {
			db.execSQL("ALTER TABLE user ADD COLUMN device_id INTEGER");
			db.execSQL("ALTER TABLE user ADD COLUMN access_key INTEGER");
		}
		
		if ( oldVersion<22 ) {
			db.execSQL("ALTER TABLE user ADD COLUMN preferred_subtitles VARCHAR");
		}
		
		if ( oldVersion<23 ) {
			db.execSQL("ALTER TABLE setting ADD COLUMN rendering_method VARCHAR(250)");
		}

		// Both < 23 blocks run for the same databases. For a database already at 23, only the IF
		// NOT EXISTS statement in the < 24 block runs, and it creates the table. For older
		// databases that statement finds the table already present and does nothing.
		if ( oldVersion<23 ) {
			db.execSQL("CREATE TABLE IF NOT EXISTS systemproperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, property_key VARCHAR, property_value VARCHAR, sort_order INTEGER)");
		}

		if ( oldVersion<24 ) {
			db.execSQL("ALTER TABLE channels ADD COLUMN parental_lock INTEGER DEFAULT 0");
			db.execSQL("CREATE TABLE IF NOT EXISTS systemproperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, property_key VARCHAR, property_value VARCHAR, sort_order INTEGER)");
		}
		
		if ( oldVersion<25 ) {
			db.execSQL("ALTER TABLE user ADD COLUMN age_rating INTEGER DEFAULT 0");
		}
		
		if ( oldVersion<26 ) {
			db.execSQL("ALTER TABLE user ADD COLUMN profile_id INTEGER");
		}
		
		if ( oldVersion<27 ) {
			db.execSQL("ALTER TABLE channels ADD COLUMN channel_lock VARCHAR DEFAULT UNDEFINED");
		}
		
		if ( oldVersion<28 ) {
			db.execSQL("ALTER TABLE channels ADD COLUMN channel_lock_validation_timestamp INTEGER DEFAULT 0");
		}

		if ( oldVersion<29 ) {
			db.execSQL("ALTER TABLE stations ADD COLUMN minimum_age INTEGER DEFAULT 0");
		}

		if ( oldVersion<30 ) {
			db.execSQL("ALTER TABLE channels ADD COLUMN ui_parental_locked INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE stations ADD COLUMN ui_parental_locked INTEGER DEFAULT 0"); 
		}
		
		if ( oldVersion<31 ) {
			db.execSQL("ALTER TABLE recordings ADD COLUMN minimum_age INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE recordings ADD COLUMN ui_parental_locked INTEGER DEFAULT 0");
		}
		
		if ( oldVersion<32 ) {
			db.execSQL("ALTER TABLE recordings ADD COLUMN recording_parental_locked VARCHAR DEFAULT UNLOCKED");
		}

		if ( oldVersion<33 ) {
			db.execSQL("ALTER TABLE stations ADD COLUMN channel_id INTEGER");
			// Every station row is deleted right after channel_id is added. As a result, any row
			// in stations after this step was written once the column existed.
			db.execSQL("delete from stations");
		}
		
		if ( oldVersion<34 ) {
			db.execSQL("ALTER TABLE channels ADD COLUMN sort_order_favorites INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE channels ADD COLUMN visible_favorite INTEGER DEFAULT 1"); 
		}

		if ( oldVersion<35 ) {
			db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, favorite_id INTEGER, selected INTEGER, sort_oder INTEGER, update_timestamp INTEGER, channel_type VARCHAR(250), name VARCHAR(250));");
			db.execSQL("CREATE TABLE favoritelists (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, sort_order INTEGER DEFAULT 0, favorite_id INTEGER DEFAULT 0, update_timestamp INTEGER);");
		}
		
		if ( oldVersion<36 ) {
			db.execSQL("ALTER TABLE recordings ADD COLUMN status VARCHAR");
		}
		
		if ( oldVersion<37 ) {
			db.execSQL("ALTER TABLE setting ADD COLUMN portal_client_subpage VARCHAR(250)");
		}
		
		if ( oldVersion<38 ) {
			db.execSQL("ALTER TABLE setting ADD COLUMN decoder_video INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE setting ADD COLUMN decoder_audio INTEGER DEFAULT 0");
		}
		
		if ( oldVersion<39 ) {
			db.execSQL("ALTER TABLE setting ADD COLUMN redirect_router_url VARCHAR");
		}
		
		if ( oldVersion<40 ) {
			db.execSQL("ALTER TABLE user ADD COLUMN custom_support_email VARCHAR;");
			db.execSQL("ALTER TABLE user ADD COLUMN custom_url_logo VARCHAR;");
			db.execSQL("ALTER TABLE user ADD COLUMN custom_support_url_page VARCHAR; ");
			db.execSQL("ALTER TABLE user ADD COLUMN custom_support_phone VARCHAR;");
		}
		
		if ( oldVersion<41 ) {
			db.execSQL("ALTER TABLE setting ADD COLUMN portal_client_url_modified INTEGER DEFAULT 0");
		}

		if ( oldVersion<42 ) {
				// For a database below 42, this creates an empty downloads table. The < 44 block
				// then adds its two columns and runs migrateOldDownloads on no rows: nothing is
				// deleted, read or inserted.
				db.execSQL("CREATE TABLE downloads (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "assetLocalPath VARCHAR(250), " +
                    "downloadProgress INTEGER, " +
                    "downloadStatus INTEGER, " +
                    "duration INTEGER, " +
                    "expires INTEGER, " +
                    "downloads_id VARCHAR(250), " +
                    "imageId VARCHAR(250), " +
                    "imageAssetLocalPath VARCHAR(250), " +
                    "imageUrl VARCHAR(250), " +
                    "imageAssetUrl VARCHAR(250), " +
                    "lastPosition INTEGER, " +
                    "lastViewed INTEGER, " +
                    "metadata VARCHAR(250), " +
                    "originUrl VARCHAR(250), " +
                    "size INTEGER, " +
                    "title VARCHAR(250), " +
                    "uuid VARCHAR(250), " +
                    "type VARCHAR(250));");
		}

		if ( oldVersion<43 ) {
            db.execSQL("ALTER TABLE setting ADD COLUMN settings_modified INTEGER DEFAULT 0");
		}

        if ( oldVersion<44 ) {
            // The columns are added before the migration call, because the image rows built there
            // set a filename and an extension.
            db.execSQL("ALTER TABLE downloads ADD COLUMN extension VARCHAR(250)");
            db.execSQL("ALTER TABLE downloads ADD COLUMN filename VARCHAR(250)");

            migrateOldDownloads(db);
        }
	}

    /**
     * Runs inside onUpgrade on the database handle passed in, after the extension and filename
     * columns exist. It first deletes every download whose title is "avatar", so no image row is
     * built for it. Then each remaining download row is turned into one extra image row in the
     * same table, and the original rows stay unchanged.
     */
    private void migrateOldDownloads(SQLiteDatabase db){
        //Start by deleting old avatar image row
        db.delete("downloads", "title=?",  new String[]{"avatar"});

        //Transform downloads into asset and image
        Cursor downloadCursor = db.query("downloads", ContentProviderContractDownloads.PROJECTION, null, null, null, null, null, null);

        // The same transformer both parses cursor rows into Download objects and turns the new
        // objects back into ContentValues. The columns it reads come from
        // ContentProviderContractDownloads.PROJECTION.
        final DownloadTransformer downloadTransformer = new DownloadTransformer();
        // If the query yields no cursor, no image rows are written, but the avatar delete above
        // still stands.
        if(downloadCursor != null) {
            // All rows are copied into this list, and the cursor is closed, before any insert.
            // This way the loop never reads back the image rows it writes, and each original row
            // yields exactly one image row. For example, three downloads give three new image
            // rows, six in all.
            final ArrayList<Download> downloadArrayListMigration = new ArrayList<>();

            // Collect downloads from downloadCursor
            while(downloadCursor.moveToNext()) {
                downloadArrayListMigration.add(downloadTransformer.cursorToDownload(downloadCursor));
            }

            // The cursor is closed before the inserts, so it is not held open while the table is
            // written.
            downloadCursor.close();

            for (Download download : downloadArrayListMigration) {
                // Make new Download object for image
                Download downloadImage = new Download();
                downloadImage.setExpire(download.getExpire());
                // The filename "cover", extension "jpeg", type "image" and title "image" are the
                // same fixed values for every migrated image row.
                downloadImage.setFilename("cover");
                downloadImage.setExtension("jpeg");
                downloadImage.setType("image");
                downloadImage.setTitle("image");

                // The image row's asset local path is the old imageAssetLocalPath
                downloadImage.setAssetLocalPath(download.getImageAssetLocalPath());
                // Status 0 and progress 100 are set as fixed values, not copied from the source
                // row.
                downloadImage.setDownloadManagerStatus(0);
                downloadImage.setDuration(download.getDuration());
                downloadImage.setAssetUrl(download.getImageAssetUrl());
                downloadImage.setDownloadProgress(100);
                // The image row takes its id from imageId, its asset URL from imageAssetUrl and
                // its origin URL from imageUrl. Metadata, duration, expire, lastPosition and uuid
                // are copied unchanged, so an image row shares the uuid of the download it was
                // built from.
                downloadImage.setId(download.getImageId());
                downloadImage.setMetadata(download.getMetadata());
                downloadImage.setLastPosition(download.getLastPosition());
                downloadImage.setUuid(download.getUuid());
                downloadImage.setOriginUrl(download.getImageUrl());

                ContentValues cv = downloadTransformer.downloadToContentValue(downloadImage);
                // insertOrThrow throws a SQLException when the insert fails, and the exception
                // leaves onUpgrade. The helper runs the upgrade in a transaction, so the whole
                // upgrade is rolled back, and the stored version stays at its old value until the
                // next open tries again.
                db.insertOrThrow("downloads", null, cv);
            }
        }
    }
}
