/*
 * Caches JSON payloads in the awa_cached_locations table, keyed by location id, a type string and
 * optionally a day index. A caller can check IsExist and then choose CREATE or UPDATE; both stamp
 * last_update with the current time formatted with DATE_FORMAT. getLocationCache reads one
 * matching row back into a LocationEntity by column position, so its reads depend on the column
 * order built in GET_ONE. Query failures are swallowed: lookups return null or false and CREATE
 * returns 0.
 */
package com.quavabex.framework.sql.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quavabex.framework.entities.LocationEntity;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.sql.SqlDataSourceAbs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationDataSource extends SqlDataSourceAbs<NotificationEntity> {
    /**
     * Pattern for last_update stamps: four-digit year, month and day, then 24-hour hours, minutes
     * and seconds.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static LocationDataSource mInstance = null;
    private static Context mContext = null;

    private LocationDataSource(Context context) {
        mContext = context;
    }

    /**
     * The instance and the Context are static; the Context is stored only when the first call
     * builds the instance, and any Context passed on later calls is ignored.
     */
    public static LocationDataSource getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new LocationDataSource(context);
        }
        return mInstance;
    }


    /**
     * Add location cache
     *
     * @param item a value of the item
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long CREATE(LocationEntity item) {
        ContentValues values = new ContentValues();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        String currentDateTimeString = simpleDateFormat.format(new Date());


        values.put("location_id", item.getLocationID());
        values.put("weather_point_id", item.getWeatherPointID());
        values.put("json", item.getJson());
        values.put("type", item.getType());
        values.put("last_update", currentDateTimeString);
        values.put("day_index", item.getDayIndex());
        // Stays 0 when the insert throws, because the exception is swallowed.
        long result = 0;
        try {
            result = super.CREATE("awa_cached_locations", mContext, values, null);


        } catch (Exception ex) {
        }
        return result;
    }


    /**
     * Fetch all from database.
     *
     * @return A cursor over all items
     */
    private Cursor GET_ALL() {

        String[] Columns = {"_id", "location_id", "weather_point_id", "json", "type", "last_update"};

        return super.GET_ALL("awa_cached_locations", Columns, mContext);
    }

    /**
     * @param location_id the location id
     * @return the location entity in the database
     */
    public LocationEntity getLocationCache(int location_id, String type) {
        // Reads only the first matching row. Columns 0 to 5 map to _id, location_id,
        // weather_point_id, json, type and last_update in the projection order set in GET_ONE, so
        // reordering that array changes what lands in each field. Returns null when the cursor is
        // null or has no rows.
        Cursor cursor = GET_ONE(location_id, type);
        LocationEntity item = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    item = new LocationEntity();
                    item.setID(cursor.getInt(0));
                    item.setLocationID(cursor.getString(1));
                    item.setWeatherPointID(cursor.getString(2));
                    item.setJson(cursor.getString(3));
                    item.setType(cursor.getString(4));
                    item.setLastUpdate(cursor.getString(5));

                }
            } catch (Exception e) {
            } finally {
                // The cursor is closed in finally, so it is released whether the read succeeds or
                // throws.
                cursor.close();
            }
        }
        return item;
    }
    public LocationEntity getLocationCache(int location_id, String type,int dayIndex) {
        // Does the same lookup but also filters on dayIndex and reads day_index from column 6; on
        // any read error the item is reset to null rather than returned half filled.
        Cursor cursor = GET_ONE(location_id, type,dayIndex);
        LocationEntity item = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    item = new LocationEntity();
                    item.setID(cursor.getInt(0));
                    item.setLocationID(cursor.getString(1));
                    item.setWeatherPointID(cursor.getString(2));
                    item.setJson(cursor.getString(3));
                    item.setType(cursor.getString(4));
                    item.setLastUpdate(cursor.getString(5));
                    item.setDayIndex(cursor.getInt(6));
                }
            } catch (Exception e) {
                item = null;
            } finally {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Does not read the cursor row; always returns null.
     *
     * @param cursor : the cursor to process
     * @return null
     */
    private LocationEntity cursorGetItems(Cursor cursor) {


        LocationEntity item = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {


                }
            } catch (Exception e) {
            }
        }
        return item;
    }

    /**
     * Fetch all sources from database.
     *
     * @return A list all sources
     */
    public List<LocationEntity> LIST() {
        List<LocationEntity> location = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = GET_ALL();
            cursor.moveToFirst();
            // Walks every row of awa_cached_locations and adds whatever cursorGetItems returns for
            // that row; a failure part way through is swallowed, and the entries gathered so far
            // are returned.
            while (cursor.isAfterLast() == false) {
                LocationEntity locationItem = cursorGetItems(cursor);
                location.add(locationItem);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return location;
    }


    private Cursor GET_ONE(int location_id, String type) {

        String[] Columns = {"_id", "location_id", "weather_point_id", "json", "type", "last_update", "day_index"};

        // location_id is an int and goes in unquoted, while type is quoted by sqlEscapeString; for
        // example, 12 and "daily" give location_id=12 AND type='daily'.
        return super.GET_ONE("awa_cached_locations", Columns, mContext, "location_id=" + location_id + " AND type=" + DatabaseUtils.sqlEscapeString(String.valueOf(type)));
    }
    private Cursor GET_ONE(int location_id, String type,int dayIndex) {

        String[] Columns = {"_id", "location_id", "weather_point_id", "json", "type", "last_update", "day_index"};

        // Adds a day_index test with the index in single quotes; for example, 12, "daily" and 3
        // give location_id=12 AND type='daily' and day_index = '3'.
        return super.GET_ONE("awa_cached_locations", Columns, mContext, "location_id=" + location_id + " AND type=" + DatabaseUtils.sqlEscapeString(String.valueOf(type)) + " and day_index = '"+dayIndex+"'");
    }


    /**
     * Rewrites json, last_update and day_index, taking day_index from the item; the where clause
     * matches location_id and type only, so every row for that pair receives the same values.
     */
    public int UPDATE(LocationEntity item, String location_id, String type) {
        ContentValues contentValues = new ContentValues();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        String currentDateTimeString = simpleDateFormat.format(new Date());
        contentValues.put("json", item.getJson());
        contentValues.put("last_update", currentDateTimeString);
        contentValues.put("day_index", item.getDayIndex());
        return super.UPDATE("awa_cached_locations", mContext, contentValues, "location_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(location_id)) + " AND type=" + DatabaseUtils.sqlEscapeString(String.valueOf(type)));
    }
    /**
     * Sets day_index to the same dayIndex it filters on, so in effect only json and last_update
     * change, and only rows for that location, type and day are touched.
     */
    public int UPDATE(LocationEntity item, String location_id, String type,int dayIndex) {
        ContentValues contentValues = new ContentValues();
        // last_update is written in DATE_FORMAT.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        String currentDateTimeString = simpleDateFormat.format(new Date());
        contentValues.put("json", item.getJson());
        contentValues.put("last_update", currentDateTimeString);
        contentValues.put("day_index", dayIndex);
        return super.UPDATE("awa_cached_locations", mContext, contentValues, "location_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(location_id)) + " AND type=" + DatabaseUtils.sqlEscapeString(String.valueOf(type)) + " AND day_index = '"+dayIndex+"'");
    }

    /**
     * Returns true when GET_ONE yields at least one row; a null cursor, no rows or a thrown error
     * all give false, and the cursor is closed afterwards.
     */
    public Boolean IsExist(int location_id, String type) {

        Boolean IsExist = false;
        Cursor cursor = null;
        try {
            cursor = GET_ONE(location_id, type);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                IsExist = true;
            } else {
                IsExist = false;
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return IsExist;
    }
    /**
     * Runs the same check with day_index added to the filter.
     */
    public Boolean IsExist(int location_id, String type,int dayIndex) {

        Boolean IsExist = false;
        Cursor cursor = null;
        try {
            cursor = GET_ONE(location_id, type,dayIndex);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                IsExist = true;
            } else {
                IsExist = false;
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return IsExist;
    }

}
