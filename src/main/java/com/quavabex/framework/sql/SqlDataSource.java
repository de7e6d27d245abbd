/*
 * Declares table-level insert, update, delete and query operations, each taking a table name and a
 * Context; Where and OrderBy are raw SQL fragments, and the query methods return a Cursor that the
 * caller must close.
 */
package com.quavabex.framework.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public interface SqlDataSource<T> {

    public long CREATE(String TableName, Context Context, ContentValues contentValues, T item);

    public int UPDATE(String TableName, Context Context, ContentValues contentValues, String Where);

    public int DELETE(String TableName, Context Context, ContentValues contentValues, String Where);

    public Cursor GET_ALL(String TableName, String[] Columns, Context Context);

    public Cursor GET_ALL_ORDER(String TableName, String[] Columns, Context Context, int Limit, String OrderBy);

    public Cursor GET_ONE(String TableName, String[] Columns, Context Context, String Where);
}
