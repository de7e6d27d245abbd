/*
 * Stores one serialized settings object per widget type in awa_widget_settings, which has a
 * widget_type column and a json column. CREATE works as an upsert: IsExist asks GET_ONE for a row
 * and picks UPDATE or an insert, and both paths serialize the entity with AWSerializableObject.
 * getWidgetSettings reads the json back and deserializes it into a WidgetSettingsEntity.
 */
package com.quavabex.framework.sql.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.sql.SqlDataSourceAbs;
import com.quavabex.framework.utils.AWSerializableObject;

public class WidgetSettingsDataSource extends SqlDataSourceAbs<WidgetSettingsEntity> {

    private static WidgetSettingsDataSource mInstance;
    private static Context mContext;

    private WidgetSettingsDataSource(Context context) {
        mContext = context;
    }

    /**
     * Only the first call stores its context in the static field, and later calls reuse that
     * context.
     */
    public static WidgetSettingsDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WidgetSettingsDataSource(context);
        }

        return mInstance;
    }

    private Boolean IsExist(int widgetType){
        Boolean isExist = false;
        Cursor cursor = null;

        try {
            cursor = GET_ONE(widgetType);
            // A null cursor or an empty one means nothing is stored for the type, and any
            // exception also counts as absent, which leads CREATE to insert.
            isExist = cursor != null && cursor.getCount() > 0;
            if (cursor == null) {
                return isExist;
            }
        } catch (Exception e) {
            return false;
        }

        cursor.close();

        return isExist;
    }

    // CREATE
    public long CREATE(WidgetSettingsEntity item) {
        long result = 0;
        // An existing row for the widget type is rewritten in place and UPDATE's int result is
        // widened to long; otherwise the insert result from the base class is returned.
        if(IsExist(item.widgetType)){
            result = UPDATE(item);
        }else {
            ContentValues values = new ContentValues();
            AWSerializableObject<WidgetSettingsEntity> Serializer = new AWSerializableObject<WidgetSettingsEntity>();
            String serializeData = Serializer.Serialize(item);

            values.put("widget_type", item.widgetType);
            values.put("json", serializeData);

            result = super.CREATE("awa_widget_settings", mContext, values, null);
        }
        return result;
    }

    // UPDATE
    private int UPDATE(WidgetSettingsEntity item) {
        AWSerializableObject<WidgetSettingsEntity> Serializer = new AWSerializableObject<WidgetSettingsEntity>();
        String serializeData = Serializer.Serialize(item);

        ContentValues values = new ContentValues();
        values.put("json", serializeData);
        // Only json changes, and the widget type is quoted in the clause, for example widget_type
        // = '3'.
        String whereClause = "widget_type" + " = '" + item.widgetType + "'";
        return super.UPDATE("awa_widget_settings", mContext, values, whereClause);
    }

    private Cursor GET_ONE(int widgetType){
        String[] Columns = new String[]{
                "json",
        };
        // Only the json column is selected, which is why getWidgetSettings reads index 0.
        String whereClause = "widget_type" + "= '" + widgetType + "'";

        return  super.GET_ONE("awa_widget_settings", Columns, mContext, whereClause);
    }

    public WidgetSettingsEntity getWidgetSettings(int widgetType){
        WidgetSettingsEntity item  = null;
        Cursor cursor = GET_ONE(widgetType);

        try {
            // Returns null when no row matches, when the cursor is null (getCount then throws and
            // is caught), or when deserializing fails; the finally block closes any cursor that
            // was returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                String serializeObject = cursor.getString(0);
                item = new AWSerializableObject<WidgetSettingsEntity>().Deserialize(serializeObject,WidgetSettingsEntity.class);
            }
        } catch (Exception e) {
            // settings could not be read or deserialized
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return  item;
    }
}
