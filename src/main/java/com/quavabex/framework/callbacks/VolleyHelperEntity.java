/*
 * Carries the settings for one VolleyHelper request: URL, HTTP method, response class, and flags
 * for reading and writing the Volley and SQLite caches. VolleyHelper reads these public fields
 * directly, stores the GsonRequest it builds in volleyRequest, and may rewrite _cacheIndex. The
 * four constructors differ only in whether _cacheIndex and _lastUpdateFromSql are set.
 */
package com.quavabex.framework.callbacks;

import android.content.Context;

import com.quavabex.framework.volley.GsonRequest;

/**
 * This is {@link VolleyHelper} entity class.
 *
 */
public class VolleyHelperEntity<T> {

	public Context mContext;
	public String _url = "";
	public String _tag;
	public boolean _base64 = true;
	/**
	 * Target type for parsing the server response and for deserializing the JSON stored in SQLite.
	 */
	public Class<T> _class;
	/**
	 * Stays null until VolleyHelper.execute builds the request; getVolleyCache reads the cached
	 * copy through this request.
	 */
	public GsonRequest<T> volleyRequest = null;
	/**
	 * When false, execute calls setShouldCache(false) on the request before queueing it.
	 */
	public boolean _shouldBeCachedToVolley = false;
	public boolean _checkSqlLiteCache = false;
	public boolean _checkVolleyCache = false;
	/**
	 * When true, a server response is serialized and updated or inserted in SQLite; if that fails,
	 * Complete gets NOT_SET_TO_SQL_LITE_CACHE.
	 */
	public boolean _shouldBeCachedToSqlLite = false;
	/**
	 * Parsed with Integer.parseInt for SQLite lookups; a null or non-numeric id throws, which
	 * VolleyHelper catches and treats as no cache.
	 */
	public String _locationID = null;
	public String _sqlLiteCacheType = null;
	public String _weatherID = null;
	public int _method = 0;
	/**
	 * Null means SQLite rows are matched by location id and type; otherwise this is parsed as a
	 * day index, and VolleyHelper rewrites "all" here to "-101".
	 */
	public String _cacheIndex = null;
	/**
	 * When true, Cache callbacks use the overload that also passes the SQLite last-update value.
	 */
	public boolean _lastUpdateFromSql = false;

	/**
	 * Leaves _cacheIndex null and _lastUpdateFromSql false.
	 */
	public VolleyHelperEntity(int method, Context _context,
			Class<T> _xClass, String _xUrl, String _xTag, boolean _xbase64,
			boolean _xshouldBeCachedToVolley, boolean _xcheckSqlLiteCache,
			boolean _xcheckVolleyCache, boolean shouldBeCachedToSqlLiteCache,
			String _xlocationID, String _xWeatherId, String _xsqlLiteCacheType) {

		mContext = _context;
		_class = _xClass;
		_url = _xUrl;
		_tag = _xTag;
		_base64 = _xbase64;
		_shouldBeCachedToVolley = _xshouldBeCachedToVolley;
		_checkSqlLiteCache = _xcheckSqlLiteCache;
		_checkVolleyCache = _xcheckVolleyCache;
		_shouldBeCachedToSqlLite = shouldBeCachedToSqlLiteCache;
		_sqlLiteCacheType = _xsqlLiteCacheType;
		_locationID = _xlocationID;
		_weatherID = _xWeatherId;
		_method = method;
	}

	public VolleyHelperEntity(int method, Context _context,
			Class<T> _xClass, String _xUrl, String _xTag, boolean _xbase64,
			boolean _xshouldBeCachedToVolley, boolean _xcheckSqlLiteCache,
			boolean _xcheckVolleyCache, boolean shouldBeCachedToSqlLiteCache,
			String _xlocationID, String _xWeatherId, String _xsqlLiteCacheType,
			String cacheIndex) {

		mContext = _context;
		_class = _xClass;
		_url = _xUrl;
		_tag = _xTag;
		_base64 = _xbase64;
		_shouldBeCachedToVolley = _xshouldBeCachedToVolley;
		_checkSqlLiteCache = _xcheckSqlLiteCache;
		_checkVolleyCache = _xcheckVolleyCache;
		_shouldBeCachedToSqlLite = shouldBeCachedToSqlLiteCache;
		_sqlLiteCacheType = _xsqlLiteCacheType;
		_locationID = _xlocationID;
		_weatherID = _xWeatherId;
		_method = method;
		_cacheIndex = cacheIndex;
	}

	public VolleyHelperEntity(int method, Context _context,
			Class<T> _xClass, String _xUrl, String _xTag, boolean _xbase64,
			boolean _xshouldBeCachedToVolley, boolean _xcheckSqlLiteCache,
			boolean _xcheckVolleyCache, boolean shouldBeCachedToSqlLiteCache,
			String _xlocationID, String _xWeatherId, String _xsqlLiteCacheType,
			String cacheIndex, boolean lastUpdateFromSqlLiteCache) {

		mContext = _context;
		_class = _xClass;
		_url = _xUrl;
		_tag = _xTag;
		_base64 = _xbase64;
		_shouldBeCachedToVolley = _xshouldBeCachedToVolley;
		_checkSqlLiteCache = _xcheckSqlLiteCache;
		_checkVolleyCache = _xcheckVolleyCache;
		_shouldBeCachedToSqlLite = shouldBeCachedToSqlLiteCache;
		_sqlLiteCacheType = _xsqlLiteCacheType;
		_locationID = _xlocationID;
		_weatherID = _xWeatherId;
		_method = method;
		_cacheIndex = cacheIndex;
		_lastUpdateFromSql = lastUpdateFromSqlLiteCache;
	}

	/**
	 * Same as the first constructor, but also sets _lastUpdateFromSql.
	 */
	public VolleyHelperEntity(int method, Context _context,
			Class<T> _xClass, String _xUrl, String _xTag, boolean _xbase64,
			boolean _xshouldBeCachedToVolley, boolean _xcheckSqlLiteCache,
			boolean _xcheckVolleyCache, boolean shouldBeCachedToSqlLiteCache,
			String _xlocationID, String _xWeatherId, String _xsqlLiteCacheType,
			boolean lastUpdateFromSqlLiteCache) {

		mContext = _context;
		_class = _xClass;
		_url = _xUrl;
		_tag = _xTag;
		_base64 = _xbase64;
		_shouldBeCachedToVolley = _xshouldBeCachedToVolley;
		_checkSqlLiteCache = _xcheckSqlLiteCache;
		_checkVolleyCache = _xcheckVolleyCache;
		_shouldBeCachedToSqlLite = shouldBeCachedToSqlLiteCache;
		_sqlLiteCacheType = _xsqlLiteCacheType;
		_locationID = _xlocationID;
		_weatherID = _xWeatherId;
		_method = method;
		_lastUpdateFromSql = lastUpdateFromSqlLiteCache;
	}
}
