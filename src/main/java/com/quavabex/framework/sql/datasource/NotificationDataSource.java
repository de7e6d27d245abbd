/*
 * Stores notifications in the awa_notification table and reads them back as NotificationEntity
 * objects. Writes build a ContentValues from the entity's getters; CREATE, UPDATE and UPDATE_BY_ID
 * put the same eleven columns and differ in whether they insert or match existing rows by jobid or
 * by _id. Every read goes through a private cursor helper and then through cursorGetItems, which
 * maps columns by name. Errors are swallowed throughout: writes return -1 or 0, lists return what
 * was read before the failure, and single lookups return null.
 */
package com.quavabex.framework.sql.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.sql.SqlDataSourceAbs;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataSource extends SqlDataSourceAbs<NotificationEntity> {

    private static NotificationDataSource mInstance = null;
    private static Context mContext = null;

    private NotificationDataSource(Context context) {
        mContext = context;
    }

    /**
     * The static instance is built on the first call and keeps that call's Context; Context
     * arguments on later calls are ignored.
     */
    public static NotificationDataSource getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new NotificationDataSource(context);
        }
        return mInstance;
    }


    /**
     * Add notification
     *
     * @param item a value of the item
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long CREATE(NotificationEntity item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        values.put("day_name", item.getDayName());
        values.put("am_pm", item.getAmPm());
        values.put("m_date", item.getDate());
        values.put("m_time", item.getTime());
        values.put("h_date", item.getHijriDate());
        values.put("route", item.getRoute());
        values.put("jobid", item.getJobID());
        values.put("alarm_id", item.getAlarmIdFK());
        values.put("is_read", item.getIsRead());
        // The result is -1 if insert throws or reports failure, otherwise the new row
        // id.
        long result = -1;
        try {
            result = super.CREATE("awa_notification", mContext, values, null);


        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Update notification with job id
     *
     * @param item a value of the item
     * @return the number of rows affected, or 0 if an error happened
     */
    public int UPDATE(NotificationEntity item) {
        // Starts at 0, so an update that throws reports no rows changed.
        int result = 0;
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        values.put("day_name", item.getDayName());
        values.put("am_pm", item.getAmPm());
        values.put("m_date", item.getDate());
        values.put("m_time", item.getTime());
        values.put("h_date", item.getHijriDate());
        values.put("route", item.getRoute());
        values.put("jobid", item.getJobID());
        values.put("is_read", item.getIsRead());
        values.put("alarm_id", item.getAlarmIdFK());
        try {
            // Matches on jobid, so every row sharing that job id is overwritten; jobid is also
            // among the values, so it is rewritten with its own value.
            result = super.UPDATE("awa_notification", mContext, values, "jobid=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getJobID())));
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Update notification  with id
     *
     * @param item a value of the item
     */
    public int UPDATE_BY_ID(NotificationEntity item) {
        int result = 0;
        // Puts the same eleven columns as UPDATE; only the where clause differs.
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        values.put("day_name", item.getDayName());
        values.put("am_pm", item.getAmPm());
        values.put("m_date", item.getDate());
        values.put("m_time", item.getTime());
        values.put("h_date", item.getHijriDate());
        values.put("route", item.getRoute());
        values.put("jobid", item.getJobID());
        values.put("is_read", item.getIsRead());
        values.put("alarm_id", item.getAlarmIdFK());
        try {
            // Matches the numeric _id unquoted, so jobid can be changed here, unlike in UPDATE
            // where jobid is the key.
            result = super.UPDATE("awa_notification", mContext, values, "_id=" + item.getID());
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

        // Twelve columns: _id plus the eleven that CREATE writes; cursorGetItems reads every one
        // of them by name.
        String[] Columns = {"_id", "title", "description", "day_name",
                "am_pm", "m_date", "m_time", "h_date",
                "route", "jobid", "is_read", "alarm_id"
        };

        return super.GET_ALL("awa_notification", Columns, mContext);
    }

    private Cursor GET_ALL_ORDER() {

        String[] Columns = {"_id", "title", "description", "day_name",
                "am_pm", "m_date", "m_time", "h_date",
                "route", "jobid", "is_read", "alarm_id"
        };

        // Sorts newest first by _id and caps the result at 20 rows, so a table of 35 notifications
        // yields the 20 with the highest _id.
        return super.GET_ALL_ORDER("awa_notification", Columns, mContext, 20, "_id DESC ");
    }

    /**
     * Read the current cursor row into a notification Model
     *
     * @param cursor : the cursor to process
     * @return the notification Model of the current row
     */
    private NotificationEntity cursorGetItems(Cursor cursor) {


        // A fresh entity is returned even when the cursor is null or empty, so in those cases
        // callers get an object with default fields.
        NotificationEntity item = new NotificationEntity();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    // Columns are looked up by name rather than position, so the order of the
                    // projection arrays does not matter here; reading stops at the first failing
                    // column and keeps what was already set.
                    item.setID(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    item.setDayName(cursor.getString(cursor.getColumnIndex("day_name")));
                    item.setAmPm(cursor.getString(cursor.getColumnIndex("am_pm")));
                    item.setDate(cursor.getString(cursor.getColumnIndex("m_date")));
                    item.setTime(cursor.getString(cursor.getColumnIndex("m_time")));
                    item.setHijriDate(cursor.getString(cursor.getColumnIndex("h_date")));
                    item.setJobID(cursor.getString(cursor.getColumnIndex("jobid")));
                    item.setRoute(cursor.getString(cursor.getColumnIndex("route")));
                    item.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                    item.setAlarmIdFK(cursor.getInt(cursor.getColumnIndex("alarm_id")));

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
    public List<NotificationEntity> LIST() {
        List<NotificationEntity> notifis = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = GET_ALL();
            cursor.moveToFirst();
            // Collects one entity per row of the whole table; if a read throws, the list built so
            // far is returned.
            while (cursor.isAfterLast() == false) {
                NotificationEntity notifItem = cursorGetItems(cursor);
                notifis.add(notifItem);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        // Closed outside the try, so the cursor is released on both the normal and the error path.
        if (cursor != null) {
            cursor.close();
        }
        return notifis;
    }

    /**
     * Runs the same loop as LIST but over GET_ALL_ORDER, so it returns at most 20 entities, newest
     * first.
     */
    public List<NotificationEntity> LIST_WITH_ORDER() {
        List<NotificationEntity> notifis = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = GET_ALL_ORDER();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                NotificationEntity notifItem = cursorGetItems(cursor);
                notifis.add(notifItem);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return notifis;
    }

    public NotificationEntity GET_BY_ALARM_ID(int alarm_id) {
        NotificationEntity notifItem = null;
        Cursor cursor;
        try {
            // Looks the row up by alarm_id, the column CREATE fills from getAlarmIdFK.
            cursor = GET_ONE(alarm_id);

            cursor.moveToFirst();
            // Each row overwrites notifItem, so when several rows share one alarm_id the last one
            // read is returned; with no rows it stays null.
            while (!cursor.isAfterLast()) {
                notifItem = cursorGetItems(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            return null;
        }
        cursor.close();
        return notifItem;
    }

    private Cursor GET_ONE(int alarm_id) {

        String[] Columns = {"_id", "title", "description", "day_name",
                "am_pm", "m_date", "m_time", "h_date",
                "route", "jobid", "is_read", "alarm_id"
        };

        // alarm_id is an int and goes in unquoted; for example, 7 gives alarm_id=7.
        return super.GET_ONE("awa_notification", Columns, mContext, "alarm_id=" + alarm_id);
    }

    private Cursor GET_ONE_BY_JOB_ID(String jobid) {

        String[] Columns = {"_id", "title", "description", "day_name",
                "am_pm", "m_date", "m_time", "h_date",
                "route", "jobid", "is_read", "alarm_id"
        };

        // jobid is quoted by sqlEscapeString; a null jobid becomes the text null through
        // String.valueOf and is matched as the literal 'null'.
        return super.GET_ONE("awa_notification", Columns, mContext, "jobid=" + DatabaseUtils.sqlEscapeString(String.valueOf(jobid)));
    }

    /**
     * Returns the last row whose jobid matches, or null if none match or the query throws.
     */
    public NotificationEntity GET_BY_JOB_ID(String jobid) {
        NotificationEntity notifItem = null;
        Cursor cursor;
        try {
            cursor = GET_ONE_BY_JOB_ID(jobid);

            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                notifItem = cursorGetItems(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            return null;
        }
        cursor.close();
        return notifItem;
    }

    public int DELETE_ALL() {
        // the where clause matches every row
        return super.DELETE("awa_notification", mContext, null, " 1=1 ");
    }

}
