/*
 * Stores Alarm objects as rows of the "awa_alarm" SQLite table through a single shared instance
 * built on DatabaseManager. Writes copy each Alarm getter into a named column, and reads rebuild
 * an Alarm through the matching setters. The days array is kept as a Java-serialized blob and the
 * difficulty as its enum ordinal, so the write and read paths must agree on both encodings. Every
 * public method first asks for a database handle and returns 0, an empty list or null when none is
 * available.
 */
package com.quavabex.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavabex.framework.database.DatabaseManager;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlarmDatabaseManager extends DatabaseManager {

    private static final String TAG = AlarmDatabaseManager.class.getSimpleName();

    private AlarmDatabaseManager(Context context) {
        super(context);
    }

    /**
     * Created by the first getInstance call; later calls return the same object and ignore the
     * context they pass.
     */
    private static AlarmDatabaseManager mInstance = null;

    public static AlarmDatabaseManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AlarmDatabaseManager(context);
        }
        return mInstance;
    }

    /**
     * Returns the row id from the insert, or -1 if the insert fails, and 0 when no writable
     * database exists. No _id value is put, so the database assigns the id.
     */
    public long addAlarm(Alarm alarm) {

        SQLiteDatabase db = getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put("alarm_active", alarm.getAlarmActive());
        contentValues.put("alarm_time", alarm.getAlarmTimeString());
        // If serialization throws, getBytesFromAlarmDays returns null and the column is written
        // with null.
        contentValues.put("alarm_days", getBytesFromAlarmDays(alarm.getDays()));
        // Only the ordinal is stored, so reordering the Difficulty constants changes the meaning
        // of saved rows; both readers index Difficulty.values() with this number.
        contentValues.put("alarm_difficulty", alarm.getDifficulty().ordinal());
        contentValues.put("alarm_tone", alarm.getAlarmTonePath());
        contentValues.put("alarm_vibrate", alarm.getVibrate());
        contentValues.put("alarm_name", alarm.getAlarmName());
        contentValues.put("location_title", alarm.getLocationTitle());
        contentValues.put("weather_point_id", alarm.getWeatherPointID());
        contentValues.put("prefix", alarm.getPrefix());
        contentValues.put("location_id", alarm.getLocationID());

        return db instanceof SQLiteDatabase ? SQLiteInstrumentation.insert(db, "awa_alarm", null, contentValues) : db.insert("awa_alarm", null, contentValues);
    }

    /**
     * Writes the same columns as addAlarm to the row whose _id matches the alarm's id, and returns
     * the number of rows changed. The result is 0 when no row matches or no database is available.
     * Keep this column list in step with addAlarm and with the two readers.
     */
    public long updateAlarm(Alarm alarm) {

        SQLiteDatabase db = getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put("alarm_active", alarm.getAlarmActive());
        contentValues.put("alarm_time", alarm.getAlarmTimeString());
        contentValues.put("alarm_days", getBytesFromAlarmDays(alarm.getDays()));
        contentValues.put("alarm_difficulty", alarm.getDifficulty().ordinal());
        contentValues.put("alarm_tone", alarm.getAlarmTonePath());
        contentValues.put("alarm_vibrate", alarm.getVibrate());
        contentValues.put("alarm_name", alarm.getAlarmName());
        contentValues.put("location_title", alarm.getLocationTitle());
        contentValues.put("weather_point_id", alarm.getWeatherPointID());
        contentValues.put("prefix", alarm.getPrefix());
        contentValues.put("location_id", alarm.getLocationID());

        return db instanceof SQLiteDatabase ? SQLiteInstrumentation.update(db, "awa_alarm", contentValues, "_id = ?", new String[]{String.valueOf(alarm.getId())}) : db.update("awa_alarm", contentValues, "_id = ?", new String[]{String.valueOf(alarm.getId())});
    }

    /**
     * Returns how many rows were removed, so an unknown id yields 0.
     */
    public int deleteAlarm(int id) {
        SQLiteDatabase db = getWritableDatabase();

        if (db == null) {
            return 0;
        }

        return db instanceof SQLiteDatabase ? SQLiteInstrumentation.delete(db, "awa_alarm", "_id = ?", new String[]{String.valueOf(id)}) : db.delete("awa_alarm", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Removes every alarm whose location_id equals the argument, for example all alarms tied to a
     * location that is being dropped.
     */
    public int deleteAlarmsByLocationId(int locationId) {

        SQLiteDatabase db = getWritableDatabase();

        if (db == null) {
            return 0;
        }

        return db instanceof SQLiteDatabase ? SQLiteInstrumentation.delete(db, "awa_alarm", "location_id = ?", new String[]{String.valueOf(locationId)}) : db.delete("awa_alarm", "location_id = ?", new String[]{String.valueOf(locationId)});
    }

    /**
     * Reads all rows and columns with no ordering and builds one Alarm per row. An empty list
     * comes back when there is no database or the table is empty.
     */
    public List<Alarm> getAlarmList() {

        List<Alarm> alarmList = new ArrayList<Alarm>();

        SQLiteDatabase db = getReadableDatabase();

        if (db == null) {
            return alarmList;
        }

        Cursor cursor = db instanceof SQLiteDatabase ? SQLiteInstrumentation.query(db, "awa_alarm", null, null, null, null, null, null, null) : db.query("awa_alarm", null, null, null, null, null, null, null);

        // moveToFirst is false on an empty cursor, which skips the loop entirely.
        if (cursor.moveToFirst()) {
            do {
                Alarm alarm = new Alarm();
                alarm.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                // Booleans are stored as integers, and only 1 reads back as true.
                alarm.setAlarmActive(cursor.getInt(cursor.getColumnIndex("alarm_active")) == 1);
                alarm.setAlarmName(cursor.getString(cursor.getColumnIndex("alarm_name")));
                // A stored ordinal outside the Difficulty range throws
                // ArrayIndexOutOfBoundsException here.
                alarm.setDifficulty(Alarm.Difficulty.values()[cursor.getInt(cursor.getColumnIndex("alarm_difficulty"))]);
                // getAlarmDays yields null for a blob it cannot decode, so the alarm may get null
                // days.
                alarm.setDays(getAlarmDays(cursor.getBlob(cursor.getColumnIndex("alarm_days"))));
                alarm.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarm_time")));
                alarm.setAlarmTonePath(cursor.getString(cursor.getColumnIndex("alarm_tone")));
                alarm.setVibrate(cursor.getInt(cursor.getColumnIndex("alarm_vibrate")) == 1);
                alarm.setLocationTitle(cursor.getString(cursor.getColumnIndex("location_title")));
                alarm.setWeatherPointID(cursor.getString(cursor.getColumnIndex("weather_point_id")));
                alarm.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
                alarm.setLocationID(cursor.getInt(cursor.getColumnIndex("location_id")));
                alarmList.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return alarmList;
    }


    /**
     * The query is limited to one row by _id. The method returns null when there is no database or
     * no matching row.
     */
    public Alarm getAlarmById(int alarmId) {

        Alarm alarm = null;

        SQLiteDatabase db = getReadableDatabase();

        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(alarmId)};
        String limit = "1";

        cursor = db instanceof SQLiteDatabase ? SQLiteInstrumentation.query(db, "awa_alarm", null, selection, selectionArgs, null, null, null, limit) : db.query("awa_alarm", null, selection, selectionArgs, null, null, null, limit);

        // The row count is checked before moveToFirst, so an empty result leaves alarm null and
        // only closes the cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            alarm = new Alarm();
            alarm.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            alarm.setAlarmActive(cursor.getInt(cursor.getColumnIndex("alarm_active")) == 1);
            alarm.setAlarmName(cursor.getString(cursor.getColumnIndex("alarm_name")));
            alarm.setDifficulty(Alarm.Difficulty.values()[cursor.getInt(cursor.getColumnIndex("alarm_difficulty"))]);
            alarm.setDays(getAlarmDays(cursor.getBlob(cursor.getColumnIndex("alarm_days"))));
            alarm.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarm_time")));
            alarm.setAlarmTonePath(cursor.getString(cursor.getColumnIndex("alarm_tone")));
            alarm.setVibrate(cursor.getInt(cursor.getColumnIndex("alarm_vibrate")) == 1);
            alarm.setLocationTitle(cursor.getString(cursor.getColumnIndex("location_title")));
            alarm.setWeatherPointID(cursor.getString(cursor.getColumnIndex("weather_point_id")));
            alarm.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
            alarm.setLocationID(cursor.getInt(cursor.getColumnIndex("location_id")));

            cursor.close();
        } else {
            if (cursor != null)
                cursor.close();
        }

        return alarm;
    }

    /**
     * Serializes the array with ObjectOutputStream into a byte array. Any exception is swallowed
     * and null is returned.
     */
    private byte[] getBytesFromAlarmDays(Alarm.Day[] days) {
        byte[] result = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(days);
            result = bos.toByteArray();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Deserializes a single object and returns it only if it is an Alarm.Day array. A read failure
     * or any other type is logged and gives null.
     */
    private Alarm.Day[] getAlarmDays(byte[] repeatDays) {
        ByteArrayInputStream bais = new ByteArrayInputStream(repeatDays);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();
            if (obj instanceof Alarm.Day[]) {
                return (Alarm.Day[]) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AwUpdate", "getAlarmDays Error : " + e.toString());
        }

        Log.e("AwUpdate", "getAlarmDays return null");
        return null;
    }

}
