package com.quavabex.framework.sql.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quavabex.framework.entities.GeosAutoCompleteHelperEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.SyncGeosEntity;
import com.quavabex.framework.sql.SqlDataSourceAbs;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement CRUD Functions
 * Create, Retrieve, Update, Delete.
 *
 */

public class FavouriteDataSource extends SqlDataSourceAbs<GeosAutoCompleteHelperEntity> {

    /**
     * Static, so one instance and one context are shared by every caller.
     */
    private static FavouriteDataSource mInstance = null;
    private static Context mContext = null;

    private FavouriteDataSource(Context context) {
        mContext = context;
    }

    /**
     * Only the context from the first call is kept; later calls ignore their argument.
     */
    public static FavouriteDataSource getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new FavouriteDataSource(context);
        }
        return mInstance;
    }

    /**
     * Add favourite location to database
     *
     * @param item a value of the item
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long CREATE(GeosGpsAutoCompleteEntity item) {

        ContentValues values = new ContentValues();
        // _id and lid both take item.getId(), so a newly added row starts with the two equal.
        values.put("_id", item.getId());
        values.put("location_flag", item.getPrefix());
        values.put("location_name", item.getLname_ar());
        values.put("country_name", item.getCname_ar());
        values.put("wpid", item.getWeather_id());
        values.put("lid", item.getId());
        return super.CREATE("awa_favourite", mContext, values,null);

    }

    public long SyncGeosLocation(SyncGeosEntity.docs item){
        ContentValues values = new ContentValues();
        values.put("wpid", item.getWeather_id());

        // Only wpid changes. Rows are matched by lid as an escaped text literal, and the updated
        // row count is returned as a long.
        return super.UPDATE("awa_favourite", mContext, values, "lid = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getId())));
    }

    /**
     * Delete favourite location from database.
     *
     * @param id_location location id
     */
    public int DELETE(int id_location) {
        // Matches on _id, not lid. The int is concatenated as a numeric literal.
        return super.DELETE("awa_favourite", mContext, null, "_id = " + id_location);
    }


    /**
     * Fetch all sources from database.
     *
     * @return A cursor over all sources
     */
    public Cursor GET_ALL() {

        String[] Columns = {"_id", "location_flag", "location_name", "country_name", "wpid", "lid"};
        return super.GET_ALL("awa_favourite", Columns, mContext);
    }

    /**
     * Fetch all sources from database.
     *
     * @return A list all sources
     */
    public List<GeosGpsAutoCompleteEntity> LIST() {
        // An empty table gives an empty list. An exception stops the loop and keeps the rows read
        // so far.
        List<GeosGpsAutoCompleteEntity> favourites = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = GET_ALL();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GeosGpsAutoCompleteEntity favourite = cursorGetItems(cursor);
                favourites.add(favourite);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return favourites;
    }


    /**
     * Read the current cursor row into a source Model
     *
     * @param cursor : the cursor to process
     * @return the source Model of the current row
     */
    private GeosGpsAutoCompleteEntity cursorGetItems(Cursor cursor) {


        GeosGpsAutoCompleteEntity item = new GeosGpsAutoCompleteEntity();
        if (cursor != null) {
            try {
                // On an empty cursor this returns a default entity, not null.
                if (cursor.getCount() > 0) {

                    item.setId(cursor.getInt(0));
                    item.setPrefix(cursor.getString(1));
                    item.setLname_ar(cursor.getString(2));
                    item.setCname_ar(cursor.getString(3));
                    item.setWeather_id(cursor.getString(4));
                    // The second setId overwrites the first, so the id ends up holding the lid
                    // column.
                    item.setId(cursor.getInt(5));
                }
            } catch (Exception e) {
            }
        }
        return item;
    }


    /**
     * Fetch the favourite with the given location id.
     *
     * @return A cursor over the matching rows
     */
    private Cursor GET_ONE(String locationID) {

        String[] Columns = {"_id", "location_flag", "location_name", "country_name", "wpid", "lid"};
        // String.valueOf turns a null id into "null", which is then matched as the literal 'null'.
        return super.GET_ONE("awa_favourite", Columns, mContext, "lid=" + DatabaseUtils.sqlEscapeString(String.valueOf(locationID)));
    }


    /**
     * Fetch the favourite with the given location id.
     *
     * @return the favourite, or null if an error occurred
     */
    public GeosGpsAutoCompleteEntity GET_BY_LOCATION_ID(String locationID) {

        // No matching row returns this empty entity, not null. If several rows match, the last one
        // wins. An exception returns null.
        GeosGpsAutoCompleteEntity favItem = new GeosGpsAutoCompleteEntity();


        Cursor cursor;
        try {
            cursor = GET_ONE(locationID);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                 favItem = cursorGetItems(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            return null;
        }
        cursor.close();
        return favItem;
    }

}
