/*
 * Keeps a queue of locations in the awa_queue_locations table. Rows are written from a location
 * entity, removed by location id, and read back in three forms: as a Cursor, as a list of
 * entities, or as a check for whether any row exists. One shared instance runs every query through
 * the SqlDataSourceAbs helpers with its stored context, and LIST and hasItemInQueue both build on
 * GET_ALL.
 */
package com.quavabex.framework.sql.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavabex.framework.entities.GeosAutoCompleteHelperEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.sql.SqlDataSourceAbs;

import java.util.ArrayList;
import java.util.List;

public class QueueDeletedLocationDataSource extends SqlDataSourceAbs<GeosAutoCompleteHelperEntity> {

    private static QueueDeletedLocationDataSource mInstance;
    private static Context mContext;

    private QueueDeletedLocationDataSource(Context context) {
        mContext = context;
    }

    /**
     * Only the first call creates the instance and stores its context; the contexts passed to
     * later calls are ignored.
     */
    public static QueueDeletedLocationDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new QueueDeletedLocationDataSource(context);
        }

        return mInstance;
    }

    // CREATE , DELETE , GET
    public long CREATE(GeosGpsAutoCompleteEntity item) {
        ContentValues values = new ContentValues();

        // create new one
        values.put("_id", item.getId());
        values.put("location_flag", item.getPrefix());
        values.put("location_name", item.getLname_ar());
        values.put("country_name", item.getCname_ar());
        values.put("wpid", item.getWeather_id());
        // lid gets the same getId() value as _id, and DELETE matches rows on lid.
        values.put("lid", item.getId());

        return super.CREATE("awa_queue_locations", mContext, values, null);
    }

    public int DELETE(int locationId){
        // Removes every row whose lid equals locationId, for example with the clause lid = 42.
        return super.DELETE("awa_queue_locations", mContext, null, "lid" + " = " + locationId);
    }


    public Cursor GET_ALL() {
        // This order fixes the positions 0 to 5 that cursorGetItems reads, so any reordering here
        // must be matched there.
        String[] Columns = new String[]{
                "_id",
                "location_flag",
                "location_name",
                "country_name",
                "wpid",
                "lid",
        };
        return super.GET_ALL("awa_queue_locations", Columns, mContext);
    }

    public List<GeosGpsAutoCompleteEntity> LIST() {
        List<GeosGpsAutoCompleteEntity> favourites = new ArrayList<GeosGpsAutoCompleteEntity>();
        Cursor cursor = null;
        try {
            cursor = GET_ALL();
            // On an empty table moveToFirst leaves the cursor past the end, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();

            // get items
            while (!cursor.isAfterLast()) {
                GeosGpsAutoCompleteEntity favourite = cursorGetItems(cursor);
                favourites.add(favourite);
                cursor.moveToNext();
            }
        } catch (Exception e){
            // sqlitedatabase: get all fail ex
        }

        // close cursor
        if (cursor != null) {
            // If a read fails midway, the rows gathered so far are returned and the cursor is
            // still closed, because the catch does not rethrow.
            cursor.close();
        }

        return favourites;
    }

    public boolean hasItemInQueue() {
        Cursor cursor = GET_ALL();
        boolean hasItem = cursor.getCount() > 0;
        cursor.close();
        return hasItem;
    }

    // * private * //
    // get values in cursor object
    private GeosGpsAutoCompleteEntity cursorGetItems(Cursor cursor) {
        GeosGpsAutoCompleteEntity item = new GeosGpsAutoCompleteEntity();

        if (cursor != null) {
            try {
                // With no rows, or when a read throws, the entity comes back blank or only partly
                // filled.
                if (cursor.getCount() > 0) {
                    int index_id = 0;
                    int index_LoactionFlag = 1;
                    int index_LocationName = 2;
                    int index_CountryName = 3;
                    int index_weatherID = 4;
                    int index_locationId = 5;

                    item.setId(cursor.getInt(index_id));
                    item.setPrefix(cursor.getString(index_LoactionFlag));
                    item.setLname_ar(cursor.getString(index_LocationName));
                    item.setCname_ar(cursor.getString(index_CountryName));
                    item.setWeather_id(cursor.getString(index_weatherID));

                    // This replaces the value read from _id, so the entity's id comes from lid;
                    // for rows written by CREATE the two columns match.
                    item.setId(cursor.getInt(index_locationId));
                }
            } catch (Exception e){
                // Warning: QueueDelte ,,, ex: get values from cursor failed (location.cursorGetItems)
            }
        }

        return item;
    }
}
