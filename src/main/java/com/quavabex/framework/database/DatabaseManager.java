/*
 * Stores the app's local data in one SQLite database: favourite and queued locations, cached
 * per-location JSON, notifications, widget settings and the awa_geos location table. A single
 * shared helper, obtained through getInstance, opens the database and builds or migrates the
 * schema through onCreate and onUpgrade. Each public method opens a readable or writable handle
 * and copies entity getters into ContentValues to write, or copies cursor columns back into new
 * entities to read. Every awa_geos read goes through getGeosGpsAutoCompleteEntity. The
 * cached-location methods also filter on the language that SettingsManager reports at the moment
 * of the call. updateSelectedLocation keeps is_selected on a single location by clearing every
 * selected row before it marks the new one.
 */
package com.quavabex.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.LocationEntity;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSerializableObject;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * the class represent local database operations
 */

public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * File name that SQLiteOpenHelper opens in the app's database directory. Changing it makes the
     * helper start a new file through onCreate, and the old file's data is no longer read.
     */
    public static final String DATABASE_NAME = "arabia_weather_alarm_app.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file. When the stored
     * version is lower, onUpgrade runs with that old number, so raising this value needs a
     * matching branch there.
     */
    public static final int DATABASE_VERSION = 6;
    private static final String TAG = DatabaseManager.class.getSimpleName();
    /**
     * Passed as the LIMIT argument of both notification list queries, so each returns at most
     * thirty rows.
     */
    private static final String NOTIFICATION_QUERY_LIMIT = "30";
    /**
     * Built lazily by getInstance and shared by every caller in the process, together with the
     * connection the helper keeps open.
     */
    private static DatabaseManager mInstance;
    /**
     * Assigned in the constructor. Its getLanguage value is added to the filter of every
     * cached-location read and update, so rows written under another language stay hidden until
     * that language is current again.
     */
    private static SettingsManager mSettingsManager;
    /**
     * Year-first layout with a 24-hour clock, used for last_update by addCachedLocation,
     * updateCachedLocationByLocationId and updateCachedLocationByDayIndex.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Protected constructor, use {@link #getInstance(Context)}
     * @param context
     */
    protected DatabaseManager(Context context) {
        // The null CursorFactory gives default cursors. DATABASE_VERSION decides whether
        // SQLiteOpenHelper calls onCreate or onUpgrade the first time the file is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Fetched once here and stored in the static field, so later language lookups use this
        // SettingsManager instance.
        mSettingsManager = SettingsManager.getInstance(context);
    }

    /**
     * Only the first call builds the helper. Later calls return the same instance and ignore their
     * context argument.
     */
    public static DatabaseManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseManager(context);
        }
        return mInstance;
    }

    /**
     * SQLiteOpenHelper calls this only for a file with no schema yet. Existing installs reach new
     * tables only through onUpgrade, so a table added here also needs a step there.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        // All seven tables are created in one transaction. If any statement throws, the empty
        // catch skips setTransactionSuccessful, and none of the tables are kept once
        // endTransaction runs.
        database.beginTransaction();
        try {
            // Every column except _id is NOT NULL, and the alarm days are kept as a BLOB instead
            // of text or an integer.
            SQLiteInstrumentation.execSQL(database,"CREATE TABLE IF NOT EXISTS awa_alarm ( " +
                    "_id INTEGER primary key autoincrement, " +
                    "alarm_active INTEGER NOT NULL, " +
                    "alarm_time TEXT NOT NULL, " +
                    "alarm_days BLOB NOT NULL, " +
                    "alarm_difficulty INTEGER NOT NULL, " +
                    "alarm_tone TEXT NOT NULL, " +
                    "alarm_vibrate INTEGER NOT NULL, " +
                    "alarm_name TEXT NOT NULL," +
                    "location_title TEXT NOT NULL," +
                    "weather_point_id TEXT NOT NULL," +
                    "prefix TEXT NOT NULL," +
                    "location_id INTEGER NOT NULL)");
            // Nothing enforces one row per location, type, language and day, so keeping rows
            // unique is left to the calling code. language defaults to 0 and day_index may be
            // NULL.
            SQLiteInstrumentation.execSQL(database, "create table awa_cached_locations(_id integer primary key autoincrement, " +
                    "location_id text not null," +
                    "weather_point_id text not null," +
                    "json text not null," +
                    "type text not null," +
                    "last_update text not null, language integer default 0, day_index integer )");

            // _id is supplied by the caller, not generated. addFavoriteLocation writes the same
            // value into lid.
            SQLiteInstrumentation.execSQL(database, "create table awa_favourite" +
                    "(_id integer primary key, location_flag text not null,location_name text not null,country_name text not null,wpid text not null,lid integer not null ); ");


            // id is the primary key that addGeosLocation's CONFLICT_REPLACE resolves on.
            // enable_notification defaults to 1, and is_selected marks the current location.
            SQLiteInstrumentation.execSQL(database, "CREATE TABLE `awa_geos` (`id` INTEGER PRIMARY KEY, `c_id` INTEGER," +
                    "`country_name_ar` VARCHAR(250),`country_name_en` VARCHAR(250),`country_name_fr` VARCHAR(250),`prefix` VARCHAR(250)," +
                    "`administrative_id` INTEGER,`administrative_name_ar` VARCHAR(250),`administrative_name_en` VARCHAR(250)," +
                    "`administrative_name_fr` VARCHAR(250),`location_name_ar` VARCHAR(250),`location_name_en` VARCHAR(250)," +
                    "`location_name_fr` VARCHAR(250),`longitude_latitude` VARCHAR(250),`altitude` VARCHAR(250),`utc` VARCHAR(250)," +
                    "`weather_id` VARCHAR(250),`country_id` VARCHAR(250),`location_id` INTEGER," +
                    "`is_selected` INTEGER,`enable_notification` INTEGER DEFAULT 1," +
                    "`weather_point` INTEGER) ");


            // A widget's settings are stored as one serialized string in json, with widget_type
            // kept in its own column so lookups can filter on it.
            SQLiteInstrumentation.execSQL(database, "create table if not exists awa_widget_settings" +
                    "(_id integer primary key autoincrement, widget_type integer not null," +
                    "language integer default 0," +
                    "json text not null)");

            // jobid and campaign_id may be NULL, and is_read and language default to 0. Every
            // other text column is NOT NULL, so an insert that leaves one of them null is
            // rejected.
            SQLiteInstrumentation.execSQL(database, "create table if not exists awa_notification" +
                    "(_id integer primary key autoincrement, title text not null," +
                    "description text not null," +
                    "day_name text not null," +
                    "am_pm text not null," +
                    "m_date text not null," +
                    "m_time text not null," +
                    "h_date text not null," +
                    "route text not null," +
                    "jobid text DEFAULT null," +
                    "campaign_id text DEFAULT null," +
                    "is_read integer DEFAULT 0," +
                    "language integer DEFAULT 0,alarm_id integer not null ); ");

            // Has the same columns as awa_favourite, and addQueueRemovedLocation fills them the
            // same way.
            SQLiteInstrumentation.execSQL(database, "create table awa_queue_locations" +
                    "(_id integer primary key, location_flag text not null,location_name text not null,country_name text not null,wpid text not null,lid integer not null ); ");

            // Reached only after every CREATE statement has succeeded, which marks the transaction
            // to be committed.
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // Inside finally, so it runs on both paths: it commits after setTransactionSuccessful
            // and discards the work otherwise.
            database.endTransaction();
        }
    }

    /**
     * Callback called when the database needs to be upgraded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        /* Update SQLite database*/
        if (oldVersion < 4) {
            // Files older than version 4 get every change in one transaction: awa_geos and
            // awa_widget_settings are created, is_read, language and campaign_id are added to
            // awa_notification, and awa_sentiment is dropped. If any step throws, the stack trace
            // is printed and none of this branch's changes are kept.
            try {
                database.beginTransaction();
                // Each step picks between a direct execSQL call and passing the same statement
                // through SQLiteInstrumentation.execSQL. Both branches carry identical SQL, so an
                // edit to one must be copied to the other.
                if (!(database instanceof SQLiteDatabase)) {
                    database.execSQL("CREATE TABLE `awa_geos` (`id` INTEGER PRIMARY KEY, `c_id` INTEGER," +
                            "`country_name_ar` VARCHAR(250),`country_name_en` VARCHAR(250),`country_name_fr` VARCHAR(250),`prefix` VARCHAR(250)," +
                            "`administrative_id` INTEGER,`administrative_name_ar` VARCHAR(250),`administrative_name_en` VARCHAR(250)," +
                            "`administrative_name_fr` VARCHAR(250),`location_name_ar` VARCHAR(250),`location_name_en` VARCHAR(250)," +
                            "`location_name_fr` VARCHAR(250),`longitude_latitude` VARCHAR(250),`altitude` VARCHAR(250),`utc` VARCHAR(250)," +
                            "`weather_id` VARCHAR(250),`country_id` VARCHAR(250),`location_id` INTEGER," +
                            "`is_selected` INTEGER,`enable_notification` INTEGER DEFAULT 1," +
                            "`weather_point` INTEGER) ");
                } else {
                    // Unlike the onCreate version of awa_widget_settings, this CREATE has no IF
                    // NOT EXISTS, so it throws on a file that already has awa_geos and the whole
                    // branch is abandoned.
                    SQLiteInstrumentation.execSQL(database, "CREATE TABLE `awa_geos` (`id` INTEGER PRIMARY KEY, `c_id` INTEGER," +
                            "`country_name_ar` VARCHAR(250),`country_name_en` VARCHAR(250),`country_name_fr` VARCHAR(250),`prefix` VARCHAR(250)," +
                            "`administrative_id` INTEGER,`administrative_name_ar` VARCHAR(250),`administrative_name_en` VARCHAR(250)," +
                            "`administrative_name_fr` VARCHAR(250),`location_name_ar` VARCHAR(250),`location_name_en` VARCHAR(250)," +
                            "`location_name_fr` VARCHAR(250),`longitude_latitude` VARCHAR(250),`altitude` VARCHAR(250),`utc` VARCHAR(250)," +
                            "`weather_id` VARCHAR(250),`country_id` VARCHAR(250),`location_id` INTEGER," +
                            "`is_selected` INTEGER,`enable_notification` INTEGER DEFAULT 1," +
                            "`weather_point` INTEGER) ");
                }

                // IF NOT EXISTS lets this step pass on a file that already has the widget table.
                if (!(database instanceof SQLiteDatabase)) {
                    database.execSQL("create table if not exists awa_widget_settings" +
                            "(_id integer primary key autoincrement, widget_type integer not null," +
                            "language integer default 0," +
                            "json text not null)");
                } else {
                    SQLiteInstrumentation.execSQL(database, "create table if not exists awa_widget_settings" +
                            "(_id integer primary key autoincrement, widget_type integer not null," +
                            "language integer default 0," +
                            "json text not null)");
                }
                // SQLite rejects ADD COLUMN for a column that already exists. In that case this
                // ALTER throws, control goes to the catch, and the branch's earlier steps are
                // discarded too.
                if (!(database instanceof SQLiteDatabase)) {
                    database.execSQL("ALTER TABLE awa_notification ADD COLUMN is_read INTEGER DEFAULT '0'");
                } else {
                    SQLiteInstrumentation.execSQL(database,"ALTER TABLE awa_notification ADD COLUMN is_read INTEGER DEFAULT '0'");
                }
                if (!(database instanceof SQLiteDatabase)) {
                   database.execSQL("ALTER TABLE awa_notification ADD COLUMN language INTEGER DEFAULT '0'");
                }else {
                    SQLiteInstrumentation.execSQL(database, "ALTER TABLE awa_notification ADD COLUMN language INTEGER DEFAULT '0'");
                }

                // campaign_id is added with a NULL default, matching the column that onCreate
                // defines.
                if (!(database instanceof SQLiteDatabase)) {
                    database.execSQL("ALTER TABLE awa_notification ADD COLUMN campaign_id text DEFAULT null");
                } else {
                    SQLiteInstrumentation.execSQL(database,"ALTER TABLE awa_notification ADD COLUMN campaign_id text DEFAULT null");
                }

                // IF EXISTS keeps this drop from failing on a file that never had awa_sentiment.
                if (!(database instanceof SQLiteDatabase)) {
                    database.execSQL("DROP TABLE IF EXISTS awa_sentiment");
                } else {
                    SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS awa_sentiment");
                }

                // Marks the transaction for commit only after all six steps have run.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }else{
            // With DATABASE_VERSION at 6, this branch handles files at version 4 or 5 and adds
            // only campaign_id. If the column is already there, the ALTER throws, the trace is
            // printed and nothing changes.
            try {
                database.beginTransaction();
                if (!(database instanceof SQLiteDatabase)) {
                    database.execSQL("ALTER TABLE awa_notification ADD COLUMN campaign_id text DEFAULT null");
                } else {
                    SQLiteInstrumentation.execSQL(database,"ALTER TABLE awa_notification ADD COLUMN campaign_id text DEFAULT null");
                }
                // Commits the single ALTER when it succeeds.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // Failures are only printed, so the caller of onUpgrade never sees an exception
                // from this branch.
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }

    }

    /**
     * Method to add a Location to favorites
     * @param favouriteLocation
     * @return
     */
    public long addFavoriteLocation(GeosGpsAutoCompleteEntity favouriteLocation) {
        // Stays 0 only when no database handle is obtained. Otherwise it becomes the row id from
        // insertWithOnConflict, or -1 when the insert fails.
        long result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            // _id and lid both take getId(), so deleteFavoriteLocation (which matches _id) and
            // getFavoriteLocationByLocationId (which matches lid) reach the same row.
            values.put("_id", favouriteLocation.getId());
            values.put("location_flag", favouriteLocation.getPrefix());
            // Only the _ar name variants are stored. An entity read back from this table carries
            // only these two names, the prefix, the weather id and the id.
            values.put("location_name", favouriteLocation.getLname_ar());
            values.put("country_name", favouriteLocation.getCname_ar());
            values.put("wpid", favouriteLocation.getWeather_id());
            values.put("lid", favouriteLocation.getId());

            // CONFLICT_REPLACE removes any row with the same _id before inserting, so adding a
            // favourite again refreshes its fields instead of failing.
            result = db.insertWithOnConflict("awa_favourite", null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return result;
    }

    /**
     * Method to delete a favorite location
     * @param id
     * @return
     */
    public int deleteFavoriteLocation(int id) {
        // Stays 0 when no handle is obtained. Otherwise it is the number of rows removed, which is
        // at most 1 because _id is the primary key.
        int result = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        if (database != null) {
            String whereClause = "_id = ?";
            String[] whereArgs = new String[]{String.valueOf(id)};
            result = database.delete("awa_favourite", whereClause, whereArgs);
        }
        return result;
    }

    /**
     * Method to return all favorite locations
     * @return
     */
    public List<GeosGpsAutoCompleteEntity> getFavoriteLocationList() {
        List<GeosGpsAutoCompleteEntity> locations = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            // No selection and no ordering: every favourite is returned, in whatever order SQLite
            // produces.
            Cursor cursor = database.query("awa_favourite", null, null, null, null, null, null, null);
            // moveToFirst returns false on an empty cursor, so the loop is skipped and an empty
            // list comes back.
            if (cursor.moveToFirst()) {
                do {
                    GeosGpsAutoCompleteEntity location = new GeosGpsAutoCompleteEntity();
                    // The entity id comes from _id, and lid is never read. For rows written by
                    // addFavoriteLocation the two are equal.
                    location.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    location.setPrefix(cursor.getString(cursor.getColumnIndex("location_flag")));
                    location.setLname_ar(cursor.getString(cursor.getColumnIndex("location_name")));
                    location.setCname_ar(cursor.getString(cursor.getColumnIndex("country_name")));
                    location.setWeather_id(cursor.getString(cursor.getColumnIndex("wpid")));
                    locations.add(location);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return locations;
    }

    /**
     * Method send back a favorite location
     * @param locationID
     * @return
     */
    public GeosGpsAutoCompleteEntity getFavoriteLocationByLocationId(String locationID) {
        GeosGpsAutoCompleteEntity location = null;
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            String selection = "lid = ?";
            // The bound string is compared with the integer lid column. SQLite applies the
            // column's numeric affinity to the argument, so "42" matches a stored 42.
            String[] selectionArgs = {locationID};
            // The "1" limit means only one row is fetched, even if several share the same lid.
            Cursor cursor = database.query("awa_favourite", null, selection, selectionArgs, null, null, null, "1");
            // The method returns null when nothing matches. The cursor is closed on both paths.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                location = new GeosGpsAutoCompleteEntity();
                location.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                location.setPrefix(cursor.getString(cursor.getColumnIndex("location_flag")));
                location.setLname_ar(cursor.getString(cursor.getColumnIndex("location_name")));
                location.setCname_ar(cursor.getString(cursor.getColumnIndex("country_name")));
                location.setWeather_id(cursor.getString(cursor.getColumnIndex("wpid")));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * Method to save a cached location
     * @param location
     * @return
     */
    public long addCachedLocation(LocationEntity location) {
        // Holds 0 when no handle is obtained. Otherwise it is the new _id, or -1 when insert
        // fails.
        long result;
        SQLiteDatabase database = this.getWritableDatabase();
        if (database == null) {
            result = 0;
        } else {
            // The formatter is created on every call, and each insert is stamped with the device's
            // current local time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            String currentDateTimeString = simpleDateFormat.format(new Date());
            ContentValues values = new ContentValues();
            values.put("location_id", location.getLocationID());
            values.put("weather_point_id", location.getWeatherPointID());
            values.put("json", location.getJson());
            values.put("type", location.getType());
            values.put("last_update", currentDateTimeString);
            values.put("day_index", location.getDayIndex());
            values.put("language", location.getLanguage());
            // A plain insert with no conflict handling, so calling it twice for the same location,
            // type and language adds a second row. The LIMIT 1 readers use no ordering, so the
            // query does not fix which of those rows they get.
            result = database.insert("awa_cached_locations", null,
                    values);
        }
        return result;
    }

    /**
     * Method to return a cached location from local database
     * @param locationID
     * @param type
     * @return
     */
    public LocationEntity getCacheLocationByLocationId(int locationID, String type) {
        LocationEntity location = null;

        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            // Also matching on the current settings language means a row cached under another
            // language is not returned, and the method gives null.
            String selection = "location_id = ? AND type = ? AND language = ?";
            // The integer language goes in as its decimal string. Because the column has integer
            // affinity, "1" still matches a stored 1.
            String[] selectionArgs = {String.valueOf(locationID), type, String.valueOf(mSettingsManager.getLanguage())};
            // day_index is neither filtered nor copied into the entity, so any one of the
            // location's day rows may come back.
            Cursor cursor = database.query("awa_cached_locations", null, selection, selectionArgs, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                location = new LocationEntity();
                location.setID(cursor.getInt(cursor.getColumnIndex("_id")));
                location.setLocationID(cursor.getString(cursor.getColumnIndex("location_id")));
                location.setWeatherPointID(cursor.getString(cursor.getColumnIndex("weather_point_id")));
                location.setJson(cursor.getString(cursor.getColumnIndex("json")));
                location.setType(cursor.getString(cursor.getColumnIndex("type")));
                location.setLastUpdate(cursor.getString(cursor.getColumnIndex("last_update")));
                location.setLanguage(cursor.getInt(cursor.getColumnIndex("language")));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * Same lookup as getCacheLocationByLocationId, but it also requires day_index to equal
     * dayIndex, which picks out one day's cached row. It returns null when there is no such row in
     * the current language.
     */
    public LocationEntity getCacheLocationByDayIndex(int locationId, String type, int dayIndex) {
        LocationEntity location = null;

        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            String selection = "location_id = ? AND type = ? AND day_index = ? AND language = ?";
            String[] selectionArgs = {String.valueOf(locationId), type, String.valueOf(dayIndex), String.valueOf(mSettingsManager.getLanguage())};
            // The "1" limit takes the first matching row. Both branches below close the cursor.
            Cursor cursor = database.query("awa_cached_locations", null, selection, selectionArgs, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                location = new LocationEntity();
                location.setID(cursor.getInt(cursor.getColumnIndex("_id")));
                location.setLocationID(cursor.getString(cursor.getColumnIndex("location_id")));
                location.setWeatherPointID(cursor.getString(cursor.getColumnIndex("weather_point_id")));
                location.setJson(cursor.getString(cursor.getColumnIndex("json")));
                location.setType(cursor.getString(cursor.getColumnIndex("type")));
                location.setLastUpdate(cursor.getString(cursor.getColumnIndex("last_update")));
                location.setLanguage(cursor.getInt(cursor.getColumnIndex("language")));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * Update cached location in local DB
     * @param location
     * @param locationID
     * @param type
     * @return
     */
    public int updateCachedLocationByLocationId(LocationEntity location, String locationID, String type) {
        // Holds 0 when no handle is obtained. Otherwise it is the number of rows updated.
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            // The last_update value is formatted the same way as in addCachedLocation, so all
            // stamps in this table share one layout.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            String currentDateTimeString = simpleDateFormat.format(new Date());
            ContentValues values = new ContentValues();
            values.put("json", location.getJson());
            values.put("last_update", currentDateTimeString);
            // Every row for this location, type and current language gets the entity's day index,
            // whatever day_index it held before.
            values.put("day_index", location.getDayIndex());
            // day_index is not part of this filter, so one call can rewrite several day rows at
            // once.
            String whereClause = "location_id = ? AND type = ? AND language = ?";
            String[] whereArgs = {locationID, type, String.valueOf(mSettingsManager.getLanguage())};
            // A result of 0 means no row matched in the current language. In that case nothing is
            // written.
            result = db.update("awa_cached_locations", values, whereClause, whereArgs);
        }
        return result;
    }

    /**
     * Rewrites json and last_update for rows with one day index in the current language.
     * day_index is written back with the value it was matched on, so those rows keep matching.
     * Returns the number of rows updated.
     */
    public int updateCachedLocationByDayIndex(LocationEntity location, String locationID, String type, int dayIndex) {
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("json", location.getJson());
            // Stamps the rewrite with the current local time, using the same layout as
            // addCachedLocation.
            values.put("last_update", new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date()));
            values.put("day_index", dayIndex);
            String whereClause = "location_id = ? AND type = ? AND day_index = ? AND language = ?";
            String[] whereArgs = {locationID, type, String.valueOf(dayIndex), String.valueOf(mSettingsManager.getLanguage())};
            result = db.update("awa_cached_locations", values, whereClause, whereArgs);
        }
        return result;
    }

    /**
     * Method add a notification to local DB
     * @param notification
     * @return
     */
    public long addNotification(NotificationEntity notification) {
        // Stays 0 when no handle is obtained, since the empty then-branch does nothing.
        long result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
        } else {
            ContentValues values = new ContentValues();
            values.put("title", notification.getTitle());
            values.put("description", notification.getDescription());
            values.put("day_name", notification.getDayName());
            values.put("am_pm", notification.getAmPm());
            values.put("m_date", notification.getDate());
            values.put("m_time", notification.getTime());
            values.put("h_date", notification.getHijriDate());
            values.put("route", notification.getRoute());
            // jobid and campaign_id may be null, because their columns default to NULL. The other
            // text values must be non-null for the row to be accepted.
            values.put("jobid", notification.getJobID());
            values.put("alarm_id", notification.getAlarmIdFK());
            values.put("is_read", notification.getIsRead());
            values.put("language", notification.getLanguage());
            values.put("campaign_id", notification.getCampaignId());

            // insert returns the new autoincrement _id, or -1 when a constraint such as a NOT NULL
            // column rejects the row.
            result = db.insert("awa_notification", null, values);
        }
        return result;
    }

    /**
     * Overwrites every column of the notification whose _id equals notification.getID(). It
     * returns the update count widened to long: 1 when that row exists, otherwise 0.
     */
    public long updateNotificationById(NotificationEntity notification) {
        long result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
        } else {
            ContentValues values = new ContentValues();
            values.put("title", notification.getTitle());
            values.put("description", notification.getDescription());
            values.put("day_name", notification.getDayName());
            values.put("am_pm", notification.getAmPm());
            values.put("m_date", notification.getDate());
            values.put("m_time", notification.getTime());
            values.put("h_date", notification.getHijriDate());
            values.put("route", notification.getRoute());
            values.put("jobid", notification.getJobID());
            values.put("is_read", notification.getIsRead());
            values.put("language", notification.getLanguage());
            values.put("alarm_id", notification.getAlarmIdFK());
            values.put("campaign_id", notification.getCampaignId());

            String whereClause = "_id = ?";
            // The id is bound as its decimal string. The integer primary key's affinity converts
            // it back, so "7" matches _id 7.
            String[] whereArgs = {String.valueOf(notification.getID())};

            result = db.update("awa_notification", values, whereClause, whereArgs);
        }
        return result;
    }

    /**
     * Method to retrieve the latest Arabic notifications from local database
     * @return
     */
    public List<NotificationEntity> getArabicNotifications() {
        // The list stays empty when no handle is obtained or no row matches.
        List<NotificationEntity> alarmList = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            String selection = "language = ? ";
            // Only rows whose language column is 0 are selected.
            String[] selectionArgs = {String.valueOf(0)};
            // _id is autoincrement, so "_id DESC" puts the most recently inserted rows first. With
            // 45 matching rows, ids 45 down to 16 are returned.
            Cursor cursor = database.query("awa_notification", null, selection, selectionArgs, null, null, "_id DESC", NOTIFICATION_QUERY_LIMIT);
            // On an empty result moveToFirst is false, so no entity is built.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    NotificationEntity notification = new NotificationEntity();
                    notification.setID(cursor.getInt(cursor.getColumnIndex("_id")));
                    notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    notification.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    notification.setDayName(cursor.getString(cursor.getColumnIndex("day_name")));
                    notification.setAmPm(cursor.getString(cursor.getColumnIndex("am_pm")));
                    notification.setDate(cursor.getString(cursor.getColumnIndex("m_date")));
                    notification.setTime(cursor.getString(cursor.getColumnIndex("m_time")));
                    notification.setHijriDate(cursor.getString(cursor.getColumnIndex("h_date")));
                    notification.setRoute(cursor.getString(cursor.getColumnIndex("route")));
                    notification.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                    notification.setLanguage(cursor.getInt(cursor.getColumnIndex("language")));
                    notification.setAlarmIdFK(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                    notification.setJobID(cursor.getString(cursor.getColumnIndex("jobid")));
                    notification.setCampaignId(cursor.getString(cursor.getColumnIndex("campaign_id")));
                    alarmList.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return alarmList;
    }
    /**
     * Same as getArabicNotifications except that it selects language 1, so it returns up to thirty
     * of the newest rows with that value.
     */
    public List<NotificationEntity> getEnglishNotifications() {
        List<NotificationEntity> alarmList = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            String selection = "language = ? ";
            String[] selectionArgs = {String.valueOf(1)};
            // The newest rows come first and the LIMIT caps the list at thirty entries.
            Cursor cursor = database.query("awa_notification", null, selection, selectionArgs, null, null, "_id DESC", NOTIFICATION_QUERY_LIMIT);
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    NotificationEntity notification = new NotificationEntity();
                    notification.setID(cursor.getInt(cursor.getColumnIndex("_id")));
                    notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    notification.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    notification.setDayName(cursor.getString(cursor.getColumnIndex("day_name")));
                    notification.setAmPm(cursor.getString(cursor.getColumnIndex("am_pm")));
                    notification.setDate(cursor.getString(cursor.getColumnIndex("m_date")));
                    notification.setTime(cursor.getString(cursor.getColumnIndex("m_time")));
                    notification.setHijriDate(cursor.getString(cursor.getColumnIndex("h_date")));
                    notification.setRoute(cursor.getString(cursor.getColumnIndex("route")));
                    notification.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                    notification.setLanguage(cursor.getInt(cursor.getColumnIndex("language")));
                    notification.setAlarmIdFK(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                    notification.setJobID(cursor.getString(cursor.getColumnIndex("jobid")));
                    notification.setCampaignId(cursor.getString(cursor.getColumnIndex("campaign_id")));
                    alarmList.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return alarmList;
    }

    /**
     * Looks up one notification by job id and returns null when none matches.
     */
    public NotificationEntity getNotificationByJobId(String jobID) {
        NotificationEntity notification = null;
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            String selection = "jobid = ?";
            // A null jobID becomes the four-letter text "null" here, which matches only rows
            // storing that text, not rows whose jobid is SQL NULL.
            String[] selectionArgs = {String.valueOf(jobID)};
            // There is no ordering, so if several rows share a job id, the query does not fix
            // which one is returned.
            Cursor cursor = database.query("awa_notification", null, selection, selectionArgs, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                notification = new NotificationEntity();
                notification.setID(cursor.getInt(cursor.getColumnIndex("_id")));
                notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                notification.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                notification.setDayName(cursor.getString(cursor.getColumnIndex("day_name")));
                notification.setAmPm(cursor.getString(cursor.getColumnIndex("am_pm")));
                notification.setDate(cursor.getString(cursor.getColumnIndex("m_date")));
                notification.setTime(cursor.getString(cursor.getColumnIndex("m_time")));
                notification.setHijriDate(cursor.getString(cursor.getColumnIndex("h_date")));
                notification.setRoute(cursor.getString(cursor.getColumnIndex("route")));
                notification.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                notification.setLanguage(cursor.getInt(cursor.getColumnIndex("language")));
                notification.setAlarmIdFK(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                notification.setJobID(cursor.getString(cursor.getColumnIndex("jobid")));
                notification.setCampaignId(cursor.getString(cursor.getColumnIndex("campaign_id")));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return notification;
    }

    /**
     * the method responsible for deleting all notifications of a language from local database
     * @return
     */
    public int deleteAllNotifications(int language) {
        // Returns the number of rows removed, or 0 when no handle is obtained or no row has that
        // language.
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            // Only rows in the given language are removed. Notifications stored under other
            // language values are left in place.
            String whereClause = "language = ? ";
            String[] whereArgs = new String[]{String.valueOf(language)};
            result = db.delete("awa_notification", whereClause, whereArgs);
        }
        return result;
    }

    /**
     * Method to add a location to the removed-locations queue
     * @param favouriteLocation
     * @return
     */
    public long addQueueRemovedLocation(GeosGpsAutoCompleteEntity favouriteLocation) {
        // Stays 0 when no handle is obtained.
        long result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
        } else {
            ContentValues values = new ContentValues();
            // _id and lid both take getId(), as in addFavoriteLocation.
            values.put("_id", favouriteLocation.getId());
            values.put("location_flag", favouriteLocation.getPrefix());
            values.put("location_name", favouriteLocation.getLname_ar());
            values.put("country_name", favouriteLocation.getCname_ar());
            values.put("wpid", favouriteLocation.getWeather_id());
            values.put("lid", favouriteLocation.getId());
            // Unlike addFavoriteLocation, this is a plain insert. Queuing an id that is already
            // present breaks the primary key, so insert returns -1 and the existing row stays as
            // it was.
            result = db.insert("awa_queue_locations", null,
                    values);
        }
        return result;
    }

    /**
     * Method to add widget settings to database
     * @param widgetSettingsEntity
     * @return
     */
    public long addWidgetSettings(WidgetSettingsEntity widgetSettingsEntity) {
        // Stays 0 when no handle is obtained. Otherwise it is the new _id, or -1 on failure.
        long result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
        } else {
            // The whole entity is serialized to one string, which getWidgetSettings deserializes
            // back into a WidgetSettingsEntity.
            AWSerializableObject<WidgetSettingsEntity> serializableObject = new AWSerializableObject<>();
            String json = serializableObject.Serialize(widgetSettingsEntity);
            ContentValues values = new ContentValues();
            // widgetType is read as a field, not through a getter, and stored in its own column so
            // queries can find the row by type.
            values.put("widget_type", widgetSettingsEntity.widgetType);
            values.put("json", json);
            values.put("language", widgetSettingsEntity.getLanguage());

            // _id is autoincrement and widget_type is not unique, so adding the same type twice
            // leaves two rows. updateWidgetSettings rewrites both of them.
            result = db.insert("awa_widget_settings", null, values);
        }
        return result;
    }

    /**
     * Method return widget settings by type from local database
     * @param widgetType
     * @return
     */
    public WidgetSettingsEntity getWidgetSettings(int widgetType) {
        // Stays null when no row has this widget type.
        WidgetSettingsEntity location = null;

        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            String selection = "widget_type = ?";
            String[] selectionArgs = {String.valueOf(widgetType)};
            // The "1" limit with no ordering returns a single row even when several rows share the
            // type.
            Cursor cursor = database.query("awa_widget_settings", null, selection, selectionArgs, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String json = cursor.getString(cursor.getColumnIndex("json"));
                AWSerializableObject<WidgetSettingsEntity> serializableObject = new AWSerializableObject<>();
                // The entity is rebuilt from the stored serialized string, not column by column.
                location = serializableObject.Deserialize(json, WidgetSettingsEntity.class);
                // The language column overrides whatever value the deserialized object carried, so
                // the column value is the one the caller sees.
                location.setLanguage(cursor.getInt(cursor.getColumnIndex("language")));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * Method to update widget settings in local database
     * @param widgetSettingsEntity
     * @return
     */
    public long updateWidgetSettings(WidgetSettingsEntity widgetSettingsEntity) {
        // Stays 0 when no handle is obtained. Otherwise it is the update count widened to long.
        long result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
        } else {
            AWSerializableObject<WidgetSettingsEntity> serializableObject = new AWSerializableObject<>();
            String json = serializableObject.Serialize(widgetSettingsEntity);
            ContentValues values = new ContentValues();
            // Only json and language change. widget_type is the match key and is left unchanged.
            values.put("json", json);
            values.put("language", widgetSettingsEntity.getLanguage());
            String whereClause = "widget_type = ?";
            String[] whereArgs = new String[]{String.valueOf(widgetSettingsEntity.widgetType)};

            // Every row with this widget type is rewritten, so it returns 0 when the type has
            // never been added.
            result = db.update("awa_widget_settings", values, whereClause, whereArgs);
        }
        return result;
    }

    /**
     * Method to save a GEO location in local database
     * @param geosGpsAutoCompleteEntity
     * @return
     */
    public long addGeosLocation(GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity) {
        // Set to 0 when no handle is obtained. Otherwise it is the row id, or -1 on failure.
        long result;
        SQLiteDatabase database = this.getWritableDatabase();
        if (database == null) {
            result = 0;
        } else {
            ContentValues values = new ContentValues();
            // id and location_id both take getId(), so rows found by location_id keep the same
            // number as their primary key.
            values.put("id", geosGpsAutoCompleteEntity.getId());
            values.put("c_id", geosGpsAutoCompleteEntity.getCid());
            values.put("country_name_ar", geosGpsAutoCompleteEntity.getCname_ar());
            values.put("country_name_en", geosGpsAutoCompleteEntity.getCname_en());
            values.put("country_name_fr", geosGpsAutoCompleteEntity.getCname_fr());
            values.put("prefix", geosGpsAutoCompleteEntity.getPrefix());
            values.put("administrative_id", geosGpsAutoCompleteEntity.getAid());
            values.put("administrative_name_ar", geosGpsAutoCompleteEntity.getAname_ar());
            values.put("administrative_name_en", geosGpsAutoCompleteEntity.getAname_en());
            values.put("administrative_name_fr", geosGpsAutoCompleteEntity.getAname_fr());
            values.put("location_name_ar", geosGpsAutoCompleteEntity.getLname_ar());
            values.put("location_name_en", geosGpsAutoCompleteEntity.getLname_en());
            values.put("location_name_fr", geosGpsAutoCompleteEntity.getLname_fr());
            values.put("longitude_latitude", geosGpsAutoCompleteEntity.getLonglat());
            values.put("altitude", geosGpsAutoCompleteEntity.getLalt());
            values.put("utc", geosGpsAutoCompleteEntity.getUtc());
            values.put("weather_id", geosGpsAutoCompleteEntity.getWeather_id());
            values.put("location_id", geosGpsAutoCompleteEntity.getId());
            values.put("country_id", geosGpsAutoCompleteEntity.getCountry_id());
            values.put("weather_point", geosGpsAutoCompleteEntity.getIs_weather_point());
            // The booleans are stored as 1 or 0, which is what the is_selected and
            // enable_notification filters elsewhere in this class compare against.
            values.put("is_selected", geosGpsAutoCompleteEntity.isSelected() ? 1 : 0);
            values.put("enable_notification", geosGpsAutoCompleteEntity.isEnableNotification() ? 1 : 0);
            // CONFLICT_REPLACE on id replaces the whole row, is_selected included. Re-adding the
            // selected location with isSelected false therefore clears the selection.
            result = database.insertWithOnConflict("awa_geos", null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return result;
    }

    /**
     * Rewrites every awa_geos column from the entity on the rows whose location_id and weather_id
     * match it. It returns the number of rows updated, or 0 when no handle is obtained or nothing
     * matches.
     */
    public int updateGeosLocation(GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity) {
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("id", geosGpsAutoCompleteEntity.getId());
            values.put("c_id", geosGpsAutoCompleteEntity.getCid());
            values.put("country_name_ar", geosGpsAutoCompleteEntity.getCname_ar());
            values.put("country_name_en", geosGpsAutoCompleteEntity.getCname_en());
            values.put("country_name_fr", geosGpsAutoCompleteEntity.getCname_fr());
            values.put("prefix", geosGpsAutoCompleteEntity.getPrefix());
            values.put("administrative_id", geosGpsAutoCompleteEntity.getAid());
            values.put("administrative_name_ar", geosGpsAutoCompleteEntity.getAname_ar());
            values.put("administrative_name_en", geosGpsAutoCompleteEntity.getAname_en());
            values.put("administrative_name_fr", geosGpsAutoCompleteEntity.getAname_fr());
            values.put("location_name_ar", geosGpsAutoCompleteEntity.getLname_ar());
            values.put("location_name_en", geosGpsAutoCompleteEntity.getLname_en());
            values.put("location_name_fr", geosGpsAutoCompleteEntity.getLname_fr());
            values.put("longitude_latitude", geosGpsAutoCompleteEntity.getLonglat());
            values.put("altitude", geosGpsAutoCompleteEntity.getLalt());
            values.put("utc", geosGpsAutoCompleteEntity.getUtc());
            values.put("weather_id", geosGpsAutoCompleteEntity.getWeather_id());
            values.put("location_id", geosGpsAutoCompleteEntity.getId());
            values.put("country_id", geosGpsAutoCompleteEntity.getCountry_id());
            values.put("weather_point", geosGpsAutoCompleteEntity.getIs_weather_point());
            values.put("is_selected", geosGpsAutoCompleteEntity.isSelected() ? 1 : 0);
            values.put("enable_notification", geosGpsAutoCompleteEntity.isEnableNotification() ? 1 : 0);

            // The row is found by the entity's own id and weather id, and those same values are
            // written back, so both keys stay unchanged.
            String whereClause = "location_id = ? AND weather_id = ? ";
            String[] whereArgs = {String.valueOf(geosGpsAutoCompleteEntity.getId()), geosGpsAutoCompleteEntity.getWeather_id()};

            result = db.update("awa_geos", values, whereClause, whereArgs);
        }
        return result;
    }

    /**
     * Get a location by id from local database
     * @param locationID
     * @return
     */
    public GeosGpsAutoCompleteEntity getGeosLocationByLocationId(int locationID, String weatherId) {
        GeosGpsAutoCompleteEntity location = null;
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            // Both keys must match. The same location id stored with another weather id is not
            // returned.
            String selection = "weather_id = ? AND location_id = ?";
            String[] selectionArgs = {String.valueOf(weatherId), String.valueOf(locationID)};
            // The "1" limit returns at most one row. The method returns null when nothing matches.
            Cursor cursor = database.query("awa_geos", null, selection, selectionArgs, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                location = getGeosGpsAutoCompleteEntity(cursor);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * getSelectedLocation
     * @return
     */
    public GeosGpsAutoCompleteEntity getSelectedLocation() {
        // Returns the first row with is_selected set to 1, or null when no location is selected.
        GeosGpsAutoCompleteEntity location = null;
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            String selection = "is_selected = ?";
            String[] selectionArgs = {String.valueOf(1)};
            // updateSelectedLocation clears the other selected rows before it sets the new one, so
            // this query normally has one candidate.
            Cursor cursor = database.query("awa_geos", null, selection, selectionArgs, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                location = getGeosGpsAutoCompleteEntity(cursor);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * getLocationsByAdministrativeId
     * @param administrativeId
     * @return
     */
    public List<GeosGpsAutoCompleteEntity> getLocationsByAdministrativeId(int administrativeId, int currentLocationId) {
        // Gathers the locations in one administrative area other than the current location, with
        // notifications enabled. It returns an empty list when nothing qualifies.
        SQLiteDatabase database = this.getReadableDatabase();
        List<GeosGpsAutoCompleteEntity> entities = new ArrayList<>();
        if (database != null) {
            String selection = "administrative_id = ? AND "
                    + "location_id != ? AND "
                    + "enable_notification = ? ";
            // For example, with administrativeId 7 and currentLocationId 12, the result holds
            // every enabled row in area 7 except location 12.
            String[] selectionArgs = {String.valueOf(administrativeId), String.valueOf(currentLocationId), String.valueOf(1)};
            Cursor cursor = database.query("awa_geos", null,
                    selection, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        GeosGpsAutoCompleteEntity administrative = getGeosGpsAutoCompleteEntity(cursor);
                        entities.add(administrative);
                    } while (cursor.moveToNext());
                }
            }
            // This runs on both the filled and the empty path, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * getLocationsByCountryId
     * @param countryId
     * @return
     */
    public List<GeosGpsAutoCompleteEntity> getLocationsByCountryId(String countryId, int currentLocationId) {
        // Works like getLocationsByAdministrativeId but matches on c_id, comparing it with the
        // given string.
        SQLiteDatabase database = this.getReadableDatabase();
        List<GeosGpsAutoCompleteEntity> entities = new ArrayList<>();
        if (database != null) {
            String selection = "c_id = ? AND "
                    + "location_id != ? AND "
                    + "enable_notification = ? ";
            // countryId is bound as given, so its text must match the stored c_id text.
            String[] selectionArgs = {countryId, String.valueOf(currentLocationId), String.valueOf(1)};
            Cursor cursor = database.query("awa_geos", null, selection, selectionArgs,
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        GeosGpsAutoCompleteEntity administrative = getGeosGpsAutoCompleteEntity(cursor);
                        entities.add(administrative);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * getLocationsByWeatherId
     * @param weatherId
     * @return
     */
    public List<GeosGpsAutoCompleteEntity> getLocationsByWeatherId(String weatherId, int currentLocationId) {
        // Works like getLocationsByAdministrativeId but matches on weather_id, giving the other
        // enabled locations that share one weather id.
        SQLiteDatabase database = this.getReadableDatabase();
        List<GeosGpsAutoCompleteEntity> entities = new ArrayList<>();
        if (database != null) {
            String selection = "weather_id = ? AND "
                    + "location_id != ? AND "
                    + "enable_notification = ? ";
            // The current location is excluded even when it shares the weather id, so a weather id
            // with a single stored location yields an empty list.
            String[] selectionArgs = {weatherId, String.valueOf(currentLocationId), String.valueOf(1)};
            Cursor cursor = database.query("awa_geos", null,
                    selection, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        GeosGpsAutoCompleteEntity administrative = getGeosGpsAutoCompleteEntity(cursor);
                        entities.add(administrative);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * getLocationByWeatherId
     * @param weatherId
     * @return one stored location with this weather id, or null when none is stored
     */
    public GeosGpsAutoCompleteEntity getLocationByWeatherId(String weatherId) {
        // Delegates to getGeosLocationBy, which prefers rows with notifications enabled.
        return getGeosLocationBy("weather_id = ?", weatherId);
    }

    /**
     * getLocationByAdministrativeId
     * @param administrativeId
     * @return one stored location in this administrative area, or null when none is stored
     */
    public GeosGpsAutoCompleteEntity getLocationByAdministrativeId(int administrativeId) {
        // The integer id is turned into its decimal string to fit the single String parameter of
        // getGeosLocationBy.
        return getGeosLocationBy("administrative_id = ?", String.valueOf(administrativeId));
    }

    /**
     * getLocationByCountryId
     * @param countryId matched on c_id, as getLocationsByCountryId does
     * @return one stored location in this country, or null when none is stored
     */
    public GeosGpsAutoCompleteEntity getLocationByCountryId(String countryId) {
        // Delegates with c_id as the column, the same column getLocationsByCountryId filters on.
        return getGeosLocationBy("c_id = ?", countryId);
    }

    /**
     * One awa_geos row matching the selection. A row with notifications enabled is preferred, so
     * the result has them enabled whenever any matching row does.
     */
    private GeosGpsAutoCompleteEntity getGeosLocationBy(String selection, String value) {
        // Stays null when no row matches.
        GeosGpsAutoCompleteEntity location = null;
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null) {
            // String.valueOf returns a non-null value unchanged. A null becomes the text "null",
            // which matches only rows that store that text.
            String[] selectionArgs = {String.valueOf(value)};
            // enable_notification is 1 or 0 for rows written by this class, so sorting descending
            // puts enabled rows first, and the "1" limit keeps only the first row.
            Cursor cursor = database.query("awa_geos", null, selection, selectionArgs, null, null, "enable_notification DESC", "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                location = getGeosGpsAutoCompleteEntity(cursor);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    //helper
    @NonNull
    private GeosGpsAutoCompleteEntity getGeosGpsAutoCompleteEntity(Cursor cursor) {
        // Reads the row the cursor is currently on. The caller must position the cursor first and
        // remains responsible for closing it.
        GeosGpsAutoCompleteEntity geosLocation = new GeosGpsAutoCompleteEntity();
        // The entity id comes from location_id, not from the id primary key. addGeosLocation and
        // updateGeosLocation write the same value to both.
        geosLocation.setId(cursor.getInt(cursor.getColumnIndex("location_id")));
        geosLocation.setCid(cursor.getString(cursor.getColumnIndex("c_id")));
        geosLocation.setCname_ar(cursor.getString(cursor.getColumnIndex("country_name_ar")));
        geosLocation.setCname_en(cursor.getString(cursor.getColumnIndex("country_name_en")));
        geosLocation.setCname_fr(cursor.getString(cursor.getColumnIndex("country_name_fr")));
        geosLocation.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
        geosLocation.setAid(cursor.getInt(cursor.getColumnIndex("administrative_id")));
        geosLocation.setAname_ar(cursor.getString(cursor.getColumnIndex("administrative_name_ar")));
        geosLocation.setAname_en(cursor.getString(cursor.getColumnIndex("administrative_name_en")));
        geosLocation.setAname_fr(cursor.getString(cursor.getColumnIndex("administrative_name_fr")));
        geosLocation.setLname_ar(cursor.getString(cursor.getColumnIndex("location_name_ar")));
        geosLocation.setLname_en(cursor.getString(cursor.getColumnIndex("location_name_en")));
        geosLocation.setLname_fr(cursor.getString(cursor.getColumnIndex("location_name_fr")));
        geosLocation.setLonglat(cursor.getString(cursor.getColumnIndex("longitude_latitude")));
        geosLocation.setLalt(cursor.getString(cursor.getColumnIndex("altitude")));
        geosLocation.setUtc(cursor.getString(cursor.getColumnIndex("utc")));
        geosLocation.setWeather_id(cursor.getString(cursor.getColumnIndex("weather_id")));
        geosLocation.setCountry_id(cursor.getString(cursor.getColumnIndex("country_id")));
        // weather_point is read as a string, although its column is declared INTEGER.
        geosLocation.setIs_weather_point(cursor.getString(cursor.getColumnIndex("weather_point")));
        // Only a stored 1 becomes true. Every other value reads as false.
        geosLocation.setIsSelected(cursor.getInt(cursor.getColumnIndex("is_selected")) == 1);
        geosLocation.setEnableNotification(cursor.getInt(cursor.getColumnIndex("enable_notification")) == 1);
        return geosLocation;
    }


    /**
     * Sets is_selected to 0 on every row that currently has it at 1. The number of rows changed is
     * not returned.
     */
    private void removeAllSelectedLocations() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("is_selected", 0);
            String whereClause = "is_selected = ? ";
            String[] whereArgs = {String.valueOf(1)};
            db.update("awa_geos", values, whereClause, whereArgs);
        }
    }

    /**
     * updateSelectedLocation
     * @param locationId
     * @param weatherId
     * @return
     */
    public int updateSelectedLocation(int locationId, String weatherId) {
        // Stays 0 when no handle is obtained. Otherwise it is the number of rows now marked
        // selected.
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("is_selected", 1);
            // Clearing must happen before the update below. Otherwise the previously selected row
            // would keep its flag and getSelectedLocation could return either one.
            removeAllSelectedLocations();

            String whereClause = "location_id = ? AND weather_id = ? ";
            String[] whereArgs = {String.valueOf(locationId), weatherId};

            // Only rows matching both keys are set. If none match, the earlier clear leaves no
            // location selected at all.
            result = db.update("awa_geos", values, whereClause, whereArgs);
        }
        return result;
    }


    /**
     * getGeosLocationList
     * @return
     */
    public List<GeosGpsAutoCompleteEntity> getGeosLocationList() {
        // The list stays empty when the database cannot be opened or awa_geos has no rows.
        List<GeosGpsAutoCompleteEntity> geosLocationList = new ArrayList<>();
        SQLiteDatabase database = null;
        // A failure to open the database is swallowed, which leaves database null so the method
        // returns the empty list.
        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {
        }
        if (database != null) {
            // No selection and no ordering: every stored location comes back, in the order SQLite
            // produces.
            Cursor cursor = database.query("awa_geos", null,
                    null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    GeosGpsAutoCompleteEntity geosLocation = getGeosGpsAutoCompleteEntity(cursor);
                    geosLocationList.add(geosLocation);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return geosLocationList;
    }

    /**
     * getGeosLocationListForNotification
     * @return
     */
    public List<GeosGpsAutoCompleteEntity> getGeosLocationListForNotification() {
        // Returns every location with enable_notification set to 1, including the selected one.
        // Nothing is excluded.
        List<GeosGpsAutoCompleteEntity> geosLocationList = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            // As in getGeosLocationList, an open failure ends in an empty list instead of an
            // exception.
            database = this.getReadableDatabase();
        } catch (Exception e) {
        }
        if (database != null) {
            String selection = "enable_notification = ? ";
            String[] selectionArgs = {String.valueOf(1)};
            Cursor cursor = database.query("awa_geos", null,
                    selection, selectionArgs, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    GeosGpsAutoCompleteEntity geosLocation = getGeosGpsAutoCompleteEntity(cursor);
                    geosLocationList.add(geosLocation);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return geosLocationList;
    }

    /**
     * deleteGeosLocation
     * @param locationId
     * @param weatherId
     * @return
     */
    public int deleteGeosLocation(int locationId, int weatherId) {
        // Returns the number of rows removed, or 0 when no handle is obtained.
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            String whereClause = "location_id = ? AND weather_id = ?";
            // weatherId is an int here, and its decimal string is compared as text with
            // weather_id, so only a stored value of exactly those digits matches.
            String[] whereArgs = new String[]{String.valueOf(locationId), String.valueOf(weatherId)};
            result = db.delete("awa_geos", whereClause, whereArgs);
        }
        return result;
    }


}
