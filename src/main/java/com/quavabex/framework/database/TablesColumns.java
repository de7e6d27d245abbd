/*
 * Builds the SQLite schema as string constants: column names for each table, CREATE TABLE
 * statements joined from them and the table names in SqlSchema, ALTER TABLE statements that add
 * later columns to existing notification and widget tables, and one DROP statement. Each ALTER
 * string works only on a table that lacks its column, because SQLite rejects adding a column that
 * already exists. Renaming a column constant changes every statement that uses it, so databases
 * built with the old name would no longer match the code.
 */
package com.quavabex.framework.database;

public class TablesColumns {

    // alarm table columns
    public static final String ALARM_COLUMN_ID = "_id";
    /**
     * Every alarm column after _id is NOT NULL with no default, so an insert that leaves any of
     * them out fails the constraint.
     */
    public static final String ALARM_COLUMN_ACTIVE = "alarm_active";
    public static final String ALARM_COLUMN_TIME = "alarm_time";
    /**
     * Days go into a BLOB column, so whatever byte form a writer stores must be read back in that
     * same form.
     */
    public static final String ALARM_COLUMN_DAYS = "alarm_days";
    public static final String ALARM_COLUMN_DIFFICULTY = "alarm_difficulty";
    public static final String ALARM_COLUMN_TONE = "alarm_tone";
    public static final String ALARM_COLUMN_VIBRATE = "alarm_vibrate";
    public static final String ALARM_COLUMN_NAME = "alarm_name";
    public static final String ALARM_COLUMN_LOCATION_TITLE = "location_title";
    /**
     * Kept as TEXT in the alarm table, while location_id below is INTEGER.
     */
    public static final String ALARM_COLUMN_WEATHER_POINT_ID = "weather_point_id";
    public static final String ALARM_COLUMN_PREFIX = "prefix";
    /**
     * Last alarm column; because _id uses autoincrement, SQLite does not hand out the id of a
     * deleted alarm again.
     */
    public static final String ALARM_COLUMN_LOCATION_ID = "location_id";

    // the alarm table creation sql
    public static final String SQL_CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS " +
            SqlSchema.TABLE_ALARM + " ( " + ALARM_COLUMN_ID + " INTEGER primary key autoincrement, " +
            // active cannot be empty
            ALARM_COLUMN_ACTIVE + " INTEGER NOT NULL, " +
            // time cannot be empty
            ALARM_COLUMN_TIME + " TEXT NOT NULL, " +
            // days cannot be empty
            ALARM_COLUMN_DAYS + " BLOB NOT NULL, " +
            // difficulty cannot be empty
            ALARM_COLUMN_DIFFICULTY + " INTEGER NOT NULL, " +
            // tone cannot be empty
            ALARM_COLUMN_TONE + " TEXT NOT NULL, " +
            // vibrate cannot be empty
            ALARM_COLUMN_VIBRATE + " INTEGER NOT NULL, " +
            ALARM_COLUMN_NAME + " TEXT NOT NULL," +
            ALARM_COLUMN_LOCATION_TITLE + " TEXT NOT NULL," +

            ALARM_COLUMN_WEATHER_POINT_ID + " TEXT NOT NULL," +
            ALARM_COLUMN_PREFIX + " TEXT NOT NULL," +
            ALARM_COLUMN_LOCATION_ID + " INTEGER NOT NULL)";

    // fav table columns
    public static final String FAV_COLUMN_ID = "_id";
    /**
     * The constant is named for a flag prefix but holds the column name location_flag; the
     * favourite and queue tables both use it.
     */
    public static final String FAV_COLUMN_FLAG_PREFIX = "location_flag";
    public static final String FAV_COLUMN_LOCATION_NAME = "location_name";
    public static final String FAV_COLUMN_COUNTRY_NAME = "country_name";
    /**
     * The favourite table names its weather point column wpid and its location column lid, while
     * the alarm and cached tables spell these names out.
     */
    public static final String FAV_COLUMN_WEATHER_POINT_ID = "wpid";
    /**
     * Last column of both the favourite and queue tables. Both declare _id integer primary key
     * without autoincrement, so SQLite may reuse the id of a deleted last row.
     */
    public static final String FAV_COLUMN_LOCATION_ID = "lid";

    // the fav table creation sql
    public static final String SQL_CREATE_FAVOURITE_TABLE = "create table " + SqlSchema.TABLE_FAVOURITE +
            "(_id integer primary key, " +
            FAV_COLUMN_FLAG_PREFIX + " text not null," +
            FAV_COLUMN_LOCATION_NAME + " text not null," +
            FAV_COLUMN_COUNTRY_NAME + " text not null," +
            FAV_COLUMN_WEATHER_POINT_ID + " text not null," +
            FAV_COLUMN_LOCATION_ID + " integer not null " +
            "); ";

    /**
     * Built from the same FAV_ constants as the favourite table, so both tables have the same
     * columns. Like the favourite statement it has no IF NOT EXISTS, so running it when the table
     * already exists raises an error.
     */
    public static final String SQL_CREATE_QUEUE_REMV_LOCATIONS_TABLE = "create table " + SqlSchema.TABLE_QUEUE_REMOVED_LOCATIONS +
            "(_id integer primary key, " +
            FAV_COLUMN_FLAG_PREFIX + " text not null," +
            FAV_COLUMN_LOCATION_NAME + " text not null," +
            FAV_COLUMN_COUNTRY_NAME + " text not null," +
            FAV_COLUMN_WEATHER_POINT_ID + " text not null," +
            FAV_COLUMN_LOCATION_ID + " integer not null " +
            "); ";

    // Notifications table columns
    public static final String NOT_COLUMN_ID = "_id";
    public static final String NOT_COLUMN_TITLE = "title";
    public static final String NOT_COLUMN_DESCRIPTION = "description";
    public static final String NOT_COLUMN_DAY_NAME = "day_name";
    public static final String NOT_COLUMN_AM_PM = "am_pm";
    public static final String NOT_COLUMN_DATE = "m_date";
    public static final String NOT_COLUMN_TIME = "m_time";
    public static final String NOT_COLUMN_HIJRI_DATE = "h_date";
    public static final String NOT_COLUMN_ROUTE = "route";
    /**
     * jobid and campaign_id default to null, so an insert may leave them out. Each notification
     * column before them is NOT NULL with no default and must be given.
     */
    public static final String NOT_COLUMN_JOB_ID = "jobid";
    /**
     * The create statement already includes this column.
     * UPDATE_ADD_CAMPAIGN_ID_TO_NOTIFICATION_TABLE adds it, with the same null default, to a table
     * that lacks it, and fails on a table that has it.
     */
    public static final String NOT_COLUMN_CAMPAIGN_ID = "campaign_id";
    /**
     * The create statement gives it integer default 0, while the matching ALTER gives the quoted
     * default '0'. In an INTEGER column SQLite turns that text into the integer 0, so new and
     * upgraded tables read the same.
     */
    public static final String NOT_COLUMN_IS_READ = "is_read";
    /**
     * Same defaults on create and ALTER as is_read; an insert that omits it stores 0.
     */
    public static final String NOT_COLUMN_LANGUAGE = "language";

    /**
     * NOT NULL with no default, so every notification insert must give an alarm id. The table uses
     * autoincrement, so ids of removed notifications are not handed out again.
     */
    public static final String NOT_COLUMN_ALARM_ID = "alarm_id";

    // the Notifications table creation sql
    public static final String SQL_CREATE_NOTIFICATION_TABLE = "create table if not exists " + SqlSchema.TABLE_NOTIFICATIONS +
            "(_id integer primary key autoincrement, " +
            NOT_COLUMN_TITLE + " text not null," +
            NOT_COLUMN_DESCRIPTION + " text not null," +
            NOT_COLUMN_DAY_NAME + " text not null," +

            NOT_COLUMN_AM_PM + " text not null," +
            NOT_COLUMN_DATE + " text not null," +
            NOT_COLUMN_TIME + " text not null," +
            NOT_COLUMN_HIJRI_DATE + " text not null," +
            NOT_COLUMN_ROUTE + " text not null," +
            NOT_COLUMN_JOB_ID + " text DEFAULT null," +
            NOT_COLUMN_CAMPAIGN_ID + " text DEFAULT null," +
            NOT_COLUMN_IS_READ + " integer DEFAULT 0," +

            NOT_COLUMN_LANGUAGE + " integer DEFAULT 0," +

            NOT_COLUMN_ALARM_ID + " integer not null " +
            "); ";

    // add campaign_id column to notification table
    public static final String UPDATE_ADD_CAMPAIGN_ID_TO_NOTIFICATION_TABLE = "ALTER TABLE " + SqlSchema.TABLE_NOTIFICATIONS + " ADD COLUMN " +
            NOT_COLUMN_CAMPAIGN_ID + " text DEFAULT null";

    // add is_read column to notification table
    public static final String UPDATE_ADD_IS_READ_NOTIFICATION_IN_NOTIFICATION_TABLE = "ALTER TABLE " + SqlSchema.TABLE_NOTIFICATIONS + " ADD COLUMN " +
            NOT_COLUMN_IS_READ + " INTEGER DEFAULT '0'";

    // add language column to notification table
    public static final String UPDATE_ADD_LANGUAGE_TO_NOTIFICATION_TABLE = "ALTER TABLE " + SqlSchema.TABLE_NOTIFICATIONS + " ADD COLUMN " +
            NOT_COLUMN_LANGUAGE + " INTEGER DEFAULT '0'";

    // cached locations table columns
    public static final String CACHED_COLUMN_ID = "_id";
    /**
     * Stored as text here, while the alarm table keeps location_id as an integer, so the same id
     * has a different type in each table.
     */
    public static final String CACHED_COLUMN_LOCATION_ID = "location_id";
    public static final String CACHED_COLUMN_WEATHER_POINT_ID = "weather_point_id";
    /**
     * Holds a whole response body as NOT NULL text, so a cache row cannot be written without one.
     */
    public static final String CACHED_COLUMN_JSON = "json";
    public static final String CACHED_COLUMN_TYPE = "type";
    /**
     * last_update is plain TEXT and SQLite compares it as a string, so ordering by it follows time
     * only if the writer uses a format that sorts that way.
     */
    public static final String CACHED_COLUMN_LAST_UPDATE = "last_update";
    /**
     * Defaults to 0 when an insert omits it.
     */
    public static final String CACHED_COLUMN_LANGUAGE = "language";
    /**
     * day_index is the only cached column with neither NOT NULL nor a default, so omitting it
     * stores null. The create statement has no IF NOT EXISTS.
     */
    public static final String CACHED_COLUMN_DAY_INDEX = "day_index";


    // the cached locations table creation sql
    public static final String SQL_CREATE_CACHED_TABLE = "create table " + SqlSchema.TABLE_CACHED_LOCATIONS +
            "(" + CACHED_COLUMN_ID + " integer primary key autoincrement, " +
            CACHED_COLUMN_LOCATION_ID + " text not null," +
            CACHED_COLUMN_WEATHER_POINT_ID + " text not null," +
            CACHED_COLUMN_JSON + " text not null," +
            CACHED_COLUMN_TYPE + " text not null," +
            CACHED_COLUMN_LAST_UPDATE + " text not null, " +
            CACHED_COLUMN_LANGUAGE + " integer default 0, " +
            CACHED_COLUMN_DAY_INDEX + " integer " +
            ")";

    // geos table columns
    public static final String GEOS_COLUMN_ID = "id";
    /**
     * The geos key column is named id rather than _id as in the other tables; c_id is a separate
     * integer column.
     */
    public static final String GEOS_COLUMN_C_ID = "c_id";
    /**
     * SQLite does not enforce VARCHAR(250): these columns take TEXT affinity and store longer
     * values whole.
     */
    public static final String GEOS_COLUMN_COUNTRY_NAME_AR = "country_name_ar";
    public static final String GEOS_COLUMN_COUNTRY_NAME_EN = "country_name_en";
    public static final String GEOS_COLUMN_COUNTRY_NAME_FR = "country_name_fr";
    public static final String GEOS_COLUMN_PREFIX = "prefix";
    public static final String GEOS_COLUMN_ADMINISTRATIVE_ID = "administrative_id";
    public static final String GEOS_COLUMN_ADMINISTRATIVE_NAME_AR = "administrative_name_ar";
    public static final String GEOS_COLUMN_ADMINISTRATIVE_NAME_EN = "administrative_name_en";
    public static final String GEOS_COLUMN_ADMINISTRATIVE_NAME_FR = "administrative_name_fr";
    public static final String GEOS_COLUMN_LOCATION_NAME_AR = "location_name_ar";
    public static final String GEOS_COLUMN_LOCATION_NAME_EN = "location_name_en";
    public static final String GEOS_COLUMN_LOCATION_NAME_FR = "location_name_fr";
    /**
     * Longitude and latitude share one column, so readers must split the stored string themselves.
     */
    public static final String GEOS_COLUMN_LONGITUDE_LATITUDE = "longitude_latitude";
    public static final String GEOS_COLUMN_ALTITUDE = "altitude";
    public static final String GEOS_COLUMN_UTC = "utc";
    public static final String GEOS_COLUMN_WEATHER_ID = "weather_id";
    public static final String GEOS_COLUMN_COUNTRY_ID = "country_id";
    public static final String GEOS_COLUMN_LOCATION_ID = "location_id";
    public static final String GEOS_COLUMN_IS_SELECTED = "is_selected";
    /**
     * The only geos column with a default; rows inserted without it get 1.
     */
    public static final String GEOS_COLUMN_ENABLE_NOTIFICATION = "enable_notification";
    public static final String GEOS_COLUMN_WEATHER_POINT = "weather_point";

    /**
     * Names are wrapped in backticks, which SQLite accepts as identifier quotes. Only id carries a
     * constraint, so any other column may be null. Because id is INTEGER PRIMARY KEY, an insert
     * without an id lets SQLite assign one. Without IF NOT EXISTS the statement fails when the
     * table already exists.
     */
    public static final String SQL_CREATE_GEOS_TABLE = "CREATE TABLE `" + SqlSchema.TABLE_GEOS + "` (" +
            "`" + GEOS_COLUMN_ID + "` INTEGER PRIMARY KEY" +
            ", `" + GEOS_COLUMN_C_ID + "` INTEGER" +
            ",`" + GEOS_COLUMN_COUNTRY_NAME_AR + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_COUNTRY_NAME_EN + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_COUNTRY_NAME_FR + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_PREFIX + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_ADMINISTRATIVE_ID + "` INTEGER" +
            ",`" + GEOS_COLUMN_ADMINISTRATIVE_NAME_AR + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_ADMINISTRATIVE_NAME_EN + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_ADMINISTRATIVE_NAME_FR + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_LOCATION_NAME_AR + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_LOCATION_NAME_EN + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_LOCATION_NAME_FR + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_LONGITUDE_LATITUDE + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_ALTITUDE + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_UTC + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_WEATHER_ID + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_COUNTRY_ID + "` VARCHAR(250)" +
            ",`" + GEOS_COLUMN_LOCATION_ID + "` INTEGER" +
            ",`" + GEOS_COLUMN_IS_SELECTED + "` INTEGER" +
            ",`" + GEOS_COLUMN_ENABLE_NOTIFICATION + "` INTEGER DEFAULT 1" +
            ",`" + GEOS_COLUMN_WEATHER_POINT + "` INTEGER" +
            ") ";

    public static final String WIDGET_SETTINGS_COLUMN_ID = "_id";
    public static final String WIDGET_SETTINGS_COLUMN_WIDGET_TYPE = "widget_type";
    /**
     * The create statement gives language default 0. UPDATE_ADD_LANGUAGE_TO_WIDGET_SETTINGS_TABLE
     * adds it with default '0' to a table that lacks it, and SQLite stores that as the integer 0
     * in an INTEGER column.
     */
    public static final String WIDGET_SETTINGS_COLUMN_LANGUAGE = "language";
    /**
     * The constant is named ENTITY but holds the column name json; the column is NOT NULL, so
     * every widget row needs a text body.
     */
    public static final String WIDGET_SETTINGS_COLUMN_ENTITY = "json";


    /**
     * IF NOT EXISTS makes this a no-op on a database that already has the table; widget_type is
     * NOT NULL with no default.
     */
    public static final String SQL_CREATE_WIDGET_SETTINGS_TABLE = "create table if not exists " + SqlSchema.TABLE_WIDGET_SETTINGS +
            "(" + WIDGET_SETTINGS_COLUMN_ID + " integer primary key autoincrement, " +
            WIDGET_SETTINGS_COLUMN_WIDGET_TYPE + " integer not null," +
            WIDGET_SETTINGS_COLUMN_LANGUAGE + " integer default 0," +
            WIDGET_SETTINGS_COLUMN_ENTITY + " text not null)";


    // add language column to widget_settings table
    public static final String UPDATE_ADD_LANGUAGE_TO_WIDGET_SETTINGS_TABLE = "ALTER TABLE " + SqlSchema.TABLE_WIDGET_SETTINGS + " ADD COLUMN " +
            WIDGET_SETTINGS_COLUMN_LANGUAGE + " INTEGER DEFAULT '0'";


    /**
     * IF EXISTS makes this a no-op when the sentiment table is absent, so running it again raises
     * no error.
     */
    public static final String DROP_SENTIMENT_TABLE = "DROP TABLE IF EXISTS " + SqlSchema.TABLE_SENTIMENT_LOCATIONS;

}
