/*
 * Implements each operation by calling Database.init with the given Context and then issuing the
 * matching insert, update, delete or query on Database.getDatabase(). No selection arguments are
 * passed, so every value in a where clause has to be written into the string itself.
 */
package com.quavabex.framework.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The interface is implemented as a raw type, so CREATE takes Object and the type parameter T is
 * not used here.
 */
public abstract class SqlDataSourceAbs<T> implements SqlDataSource{

    public SqlDataSourceAbs() {
    }

    @Override
    public long CREATE(String TableName, Context Context, ContentValues contentValues,Object item) {
        Database.init(Context);
        return Database.getDatabase().insert(TableName, null, contentValues);
    }

    @Override
    public int UPDATE(String TableName, Context Context, ContentValues contentValues, String Where) {
        Database.init(Context);
        return Database.getDatabase().update(TableName, contentValues, Where, null);
    }

    @Override
    public int DELETE(String TableName, Context Context, ContentValues contentValues, String Where) {
        Database.init(Context);
        return Database.getDatabase().delete(TableName, Where, null);
    }

    @Override
    public Cursor GET_ALL(String TableName, String[] Columns, Context Context) {
        Database.init(Context);
        return Database.getDatabase().query(TableName, Columns, null, null, null, null, null);
    }

    @Override
    public Cursor GET_ALL_ORDER(String TableName, String[] Columns, Context Context, int Limit, String OrderBy) {
        Database.init(Context);
        // Limit is passed as text, so 20 becomes "20"; OrderBy goes through unchanged.
        return Database.getDatabase().query(TableName, Columns, null, null, null, null, OrderBy, ""+Limit);
    }

    @Override
    public Cursor GET_ONE(String TableName, String[] Columns, Context Context, String where) {
        Database.init(Context);
        return Database.getDatabase().query(TableName, Columns, where, null, null, null, null);
    }
}
