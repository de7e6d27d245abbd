/*
 * Owns the app's single SQLite connection through static state and defines its table layout. init
 * must run first to build the SQLiteOpenHelper. getDatabase then opens the writable database once
 * and returns that same object until deactivate closes it and clears both statics. On first open
 * the platform calls onCreate, which creates seven tables. On a version bump it calls onUpgrade,
 * which rebuilds only the notification table and then reruns onCreate so that any table still
 * absent is added. Errors during open and during table creation are caught and dropped rather than
 * thrown.
 */
package com.quavabex.framework.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

    /**
     * Raising this number makes the helper call onUpgrade on devices holding an older file; for
     * example, a file written at version 3 is upgraded with oldDBVersion 3 and newDBVersion 4.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "arabia_weather_alarm_app.db";

    // Database table names
    private static final String DATABASE_CACHED_LOCATIONS_TABLE = "awa_cached_locations";
    private static final String DATABASE_FAV_LOCATIONS_TABLE = "awa_favourite";
    private static final String DATABASE_NOTIFICATION_TABLE = "awa_notification";
    private static final String DATABASE_LOCATIONS_TABLE = "awa_geos";
    private static final String DATABASE_ALARMS_TABLE = "awa_alarm";
    private static final String DATABASE_WIDGET_SETTINGS_TABLE = "awa_widget_settings";
    private static final String DATABASE_QUEUE_LOCATIONS_TABLE = "awa_queue_locations";

    private static Database instance = null;
    private static SQLiteDatabase database = null;

    /**
     * Creates Database instance and runs database version checks
     *
     * @param context An Application Context to be used in DB operations
     */
    private Database(Context context) {
        // Passing a null cursor factory selects the default cursors; no file is opened here, only
        // on the first getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Initializes a Database instance before any database operations shall be
     * performed
     *
     * @param context An Application Context
     */
    public static void init(Context context) {
        // A second init is ignored, so the helper keeps the context given on the first call until
        // deactivate clears it.
        if (instance == null)
            instance = new Database(context);
    }

    /**
     * Returns a Database solid connection
     *
     * @return A solid connection to database
     */
    public static SQLiteDatabase getDatabase() {
        // The open is tried only while database is null. If init was never called, instance is
        // null and the call throws; the exception is swallowed and null is returned, so callers
        // must check the result. A later call retries the open.
        if (database == null) {
            try {
                database = instance.getWritableDatabase();
            } catch (Exception ignored) {
            }
        }

        return database;
    }

    /**
     * Closes and resets the database connection
     */
    public static void deactivate() {
        // Closing only an open handle avoids closing it twice; clearing instance as well means
        // init must be called again before the next getDatabase.
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String tableSchema;
            // Create alarms table
            tableSchema = "CREATE TABLE IF NOT EXISTS " +
                    DATABASE_ALARMS_TABLE + " ( " +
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
                    "location_id INTEGER NOT NULL)";
            // The final false means no table is dropped first, and createTable swallows a failing
            // CREATE, so a table that cannot be made does not stop the ones after it.
            createTable(db, DATABASE_ALARMS_TABLE, tableSchema, false);


            // Create my saved locations table
            tableSchema = "create table " + DATABASE_FAV_LOCATIONS_TABLE + "(" +
                    "_id integer primary key, " +
                    "location_flag text not null," +
                    "location_name text not null," +
                    "country_name text not null," +
                    "wpid text not null," +
                    "lid integer not null ); ";
            // This statement has no IF NOT EXISTS, so when onUpgrade reruns onCreate against an
            // existing table, the CREATE throws inside createTable and the table and its rows stay
            // as they are.
            createTable(db, DATABASE_FAV_LOCATIONS_TABLE, tableSchema, false);

            // The same column list is repeated in onUpgrade; a fresh install gets this copy and an
            // upgraded install gets that one, so both need changing together.
            tableSchema = "create table if not exists " + DATABASE_NOTIFICATION_TABLE + "(" +
                    "_id integer primary key autoincrement, " +
                    "title text not null," +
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
                    "language integer DEFAULT 0," +
                    "alarm_id integer not null ); ";
            createTable(db, DATABASE_NOTIFICATION_TABLE, tableSchema, false);

            // Create my locations queue table
            tableSchema = "create table " + DATABASE_QUEUE_LOCATIONS_TABLE + "(" +
                    "_id integer primary key, " +
                    "location_flag text not null," +
                    "location_name text not null," +
                    "country_name text not null," +
                    "wpid text not null," +
                    "lid integer not null ); ";
            createTable(db, DATABASE_QUEUE_LOCATIONS_TABLE, tableSchema, false);

            // Cached rows store raw JSON with a type, a nullable day_index and a language
            // defaulting to 0, the value of AwLanguage.LANGUAGE_ARABIC; AUTOINCREMENT stops SQLite
            // from reusing ids after deletes.
            tableSchema = "create table " + DATABASE_CACHED_LOCATIONS_TABLE + "(" +
                    "_id integer primary key autoincrement, " +
                    "location_id text not null," +
                    "weather_point_id text not null," +
                    "json text not null," +
                    "type text not null," +
                    "last_update text not null, " +
                    "language integer default 0, " +
                    "day_index integer )";
            createTable(db, DATABASE_CACHED_LOCATIONS_TABLE, tableSchema, false);

            tableSchema = "create table if not exists " + DATABASE_WIDGET_SETTINGS_TABLE + "(" +
                    "_id integer primary key autoincrement, " +
                    "widget_type integer not null,"
                    + "language integer default 0,"
                    + "json text not null)";
            createTable(db, DATABASE_WIDGET_SETTINGS_TABLE, tableSchema, false);

            tableSchema = "CREATE TABLE `" + DATABASE_LOCATIONS_TABLE + "` (" +
                    "`id` INTEGER PRIMARY KEY, " +
                    "`c_id` INTEGER," +
                    "`country_name_ar` VARCHAR(250)," +
                    "`country_name_en` VARCHAR(250)," +
                    "`country_name_fr` VARCHAR(250)," +
                    "`prefix` VARCHAR(250)," +
                    "`administrative_id` INTEGER," +
                    "`administrative_name_ar` VARCHAR(250)," +
                    "`administrative_name_en` VARCHAR(250)," +
                    "`administrative_name_fr` VARCHAR(250)," +
                    "`location_name_ar` VARCHAR(250)," +
                    "`location_name_en` VARCHAR(250)," +
                    "`location_name_fr` VARCHAR(250)," +
                    "`longitude_latitude` VARCHAR(250)," +
                    "`altitude` VARCHAR(250)," +
                    "`utc` VARCHAR(250)," +
                    "`weather_id` VARCHAR(250)," +
                    "`country_id` VARCHAR(250)," +
                    "`location_id` INTEGER," +
                    "`is_selected` INTEGER," +
                    "`enable_notification` INTEGER DEFAULT 1," +
                    "`weather_point` INTEGER) ";
            createTable(db, DATABASE_LOCATIONS_TABLE, tableSchema, false);


        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldDBVersion,
                          int newDBVersion) {
        String tableSchema;
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this check
        // holds on every normal call.
        if (newDBVersion > oldDBVersion) {
            // Recreate DATABASE_NOTIFICATION_TABLE table with the current schema
            tableSchema = "create table if not exists " + DATABASE_NOTIFICATION_TABLE + "(" +
                    "_id integer primary key autoincrement, " +
                    "title text not null," +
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
                    "language integer DEFAULT 0," +
                    "alarm_id integer not null ); ";
            // Passing true drops the notification table first, so every stored notification row is
            // lost on upgrade; no other table is dropped.
            createTable(db, DATABASE_NOTIFICATION_TABLE, tableSchema, true);
            // Rerunning onCreate adds any table the old file lacks. Tables that already exist are
            // kept, since their CREATE either has IF NOT EXISTS or fails and is ignored.
            onCreate(db);
            try {
                // is_read is already in the schema created just above, so on the rebuilt table
                // this ALTER throws a duplicate column error, which the catch absorbs so the
                // upgrade still completes.
                db.execSQL("ALTER TABLE " + DATABASE_NOTIFICATION_TABLE + " ADD COLUMN is_read INTEGER DEFAULT '0'");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only the CREATE is guarded: a failing DROP throws out to the caller, while a failing CREATE,
     * such as one for a table that already exists, is silently skipped.
     */
    private void createTable(SQLiteDatabase db, String TableName, String TableSchemaCreate, boolean dropTable) {
        String tableSchemaDrop;
        if (dropTable) {
            tableSchemaDrop = "DROP TABLE IF EXISTS " + TableName;
            db.execSQL(tableSchemaDrop);
        }
        try {
            db.execSQL(TableSchemaCreate);
        } catch (Exception ignored) {
        }
    }

}
