package com.quavabex.framework.callbacks;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavabex.framework.callbacks.EnumVolleyErrors.VOLLEY_STATUS;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.LocationEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSerializableObject;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;

import java.util.Calendar;

/**
 * This is Volley volleyHelper class that is used to make a call to the server
 * using Gson to get the response as an object without passing via json parser.
 * This helper is handling {@link ConnectionDetector},{@link VolleySingleton},
 * {@link AWSerializableObject},{@link DatabaseManager},{@link GsonRequest}.
 * 
 * 
 * 
 * @param <T>
 *            Generic Type
 */
public class VolleyHelper<T> {

	VolleyHelperEntity<T> mVolleyHelper = null;

	/**
	 * An index of "all" is written back to the entity as this value before it is parsed as an int.
	 * Later calls on the same entity therefore see "-101".
	 */
	private final String DEFAULT_CACHE_INDEX_IF_ALL = "-101";

	public VolleyHelper(VolleyHelperEntity _xvolleyHelper) {
		mVolleyHelper = _xvolleyHelper;
	}

	/**
	 * Execute the volley request helper by passing a callback handler that
	 * covers different callback scenario that might be required based on the
	 * its important and its source as cache or server...etc.
	 * 
	 * @param callback
	 *            {@link VolleyCallbacks}
	 */
	public void execute(final VolleyCallbacks<T> callback) {

		// Any exception while building or queueing the request reports Error, then Complete with
		// EMPTY_CACHE.
		try {

			// Check if there is no internet connection so set a flag to handle
			// it later
			// if there was no sqllite cache of volley cache.
			final boolean isConnectedToInternet = ConnectionDetector
					.ifInternetConnectionAvailabe(mVolleyHelper.mContext);
			// The request is kept on the entity so getVolleyCache can ask it for its cached copy
			// later.
			mVolleyHelper.volleyRequest = new GsonRequest<T>(
					mVolleyHelper._method, mVolleyHelper._url,
					mVolleyHelper._class, new Response.Listener<T>() {

						@Override
						public void onResponse(T result) {

							try {

								// Done always gets the result first. Only Complete tells whether
								// the SQLite write succeeded.
								if (mVolleyHelper._shouldBeCachedToSqlLite) {

									boolean hasCached = setToSqlLiteCache(
											result, false);

									if (hasCached) {
										callback.Done(result,
												VOLLEY_STATUS.NO_ERROR);
										callback.Complete(VOLLEY_STATUS.NO_ERROR);

									} else {
										callback.Done(result,
												VOLLEY_STATUS.NO_ERROR);
										callback.Complete(VOLLEY_STATUS.NOT_SET_TO_SQL_LITE_CACHE);
									}
								} else {
									callback.Done(result, VOLLEY_STATUS.NO_ERROR);
									callback.Complete(VOLLEY_STATUS.NO_ERROR);
								}
							} catch (Exception e) {
								// If caching throws, Done is called again with null, so a callback
								// may see Done twice.
								callback.Done(null, VOLLEY_STATUS.EXCEPTION);
								callback.Complete(VOLLEY_STATUS.EXCEPTION);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {

							// On any network error, the volley cache is tried first and SQLite
							// second.
							T response = cache();

							if (response == null) {
								callback.Error(VOLLEY_STATUS.EMPTY_CACHE);
								callback.Complete(VOLLEY_STATUS.EMPTY_CACHE);
							} else {

								String lastUpdate = getLastUpdatedFromSqlLiteCache();

								// Which Cache overload is called depends on _lastUpdateFromSql, so
								// callers must override the one that matches their flag.
								if (!mVolleyHelper._lastUpdateFromSql)
									callback.Cache(response,
											VOLLEY_STATUS.INVALIDE_RESPONSE);
								else
									callback.Cache(response,
											VOLLEY_STATUS.INVALIDE_RESPONSE,
											lastUpdate);
								callback.Complete(VOLLEY_STATUS.INVALIDE_RESPONSE);
							}
						}
					}, mVolleyHelper.mContext, mVolleyHelper._base64);

			// In case We have no internet connection,we should show an alert
			// dialog to be replaced by a message or any view in case of super
			// app.

			if (isConnectedToInternet) {

				RequestQueue queue = VolleySingleton
						.getInstance(mVolleyHelper.mContext).getRequestQueue();

				if (!mVolleyHelper._shouldBeCachedToVolley)
					mVolleyHelper.volleyRequest.setShouldCache(false);

				mVolleyHelper.volleyRequest.setTag(mVolleyHelper._tag);

				queue.add(mVolleyHelper.volleyRequest);

			} else {

				// When offline, no request is queued and the callbacks run synchronously from the
				// cache.
				ConnectionDetector.showAlertDialog(mVolleyHelper.mContext);

				T cachedObject = cache();

				// In case there is no valid cahation in volley or sqllite so
				// set the object as a null.
				if (cachedObject == null) {

					// With no cache at all, Cache is still called, with null data.
					if (!mVolleyHelper._lastUpdateFromSql)
						callback.Cache(null, VOLLEY_STATUS.EMPTY_CACHE);
					else
						callback.Cache(null, VOLLEY_STATUS.EMPTY_CACHE, null);
					callback.Complete(VOLLEY_STATUS.EMPTY_CACHE);
				} else {

					if (!mVolleyHelper._lastUpdateFromSql)
						callback.Cache(cachedObject,
								VOLLEY_STATUS.NO_INTERNET_CONNECTION);
					else {
						String lastUpdate = getLastUpdatedFromSqlLiteCache();
						callback.Cache(cachedObject,
								VOLLEY_STATUS.NO_INTERNET_CONNECTION,
								lastUpdate);
					}
					callback.Complete(VOLLEY_STATUS.NO_INTERNET_CONNECTION);
				}

			}
		} catch (Exception e) {
			callback.Error(VOLLEY_STATUS.EXCEPTION);
			callback.Complete(VOLLEY_STATUS.EMPTY_CACHE);
		}
	}

	/**
	 * this method is to grab first the volley cache then the sqllite cache.
	 * 
	 * @return {@link T} the response
	 */
	private T cache() {

		T cached = null;

		try {

			// first check the volley cache
			cached = getVolleyCache();

			// second check the sqllite cache
			T sqlLiteCache = getSqlLiteCache();

			// Volley's cached copy wins, but SQLite is still read even when volley has a hit.
			if (cached == null)
				cached = sqlLiteCache;

		} catch (Exception e) {
			cached = null;
		}

		return cached;
	}

	/**
	 * This method used to grab the cached response from the volley
	 * 
	 * @return
	 */
	private T getVolleyCache() {

		T response = null;
		try {
			// Returns null when volley checking is off or the lookup throws.
			if (mVolleyHelper._checkVolleyCache) {

				T volleyResponse = mVolleyHelper.volleyRequest
						.isCached();

				if (volleyResponse == null)
					response = null;
				else
					response = volleyResponse;
			} else
				response = null;
		} catch (Exception e) {
			response = null;
		}

		return response;
	}

	/**
	 * This method used to grab the cached response from the sqllite.
	 * 
	 * @return
	 */
	private T getSqlLiteCache() {

		T response = null;
		try {
			if (mVolleyHelper._checkSqlLiteCache) {
				LocationEntity sqliteLocation = null;

				// A null index looks up by location id and type only. Otherwise it looks up by day
				// index. Non-numeric ids or indexes throw, and the catch turns that into a null
				// response.
				if (mVolleyHelper._cacheIndex == null)
					sqliteLocation = DatabaseManager.getInstance(
							mVolleyHelper.mContext).getCacheLocationByLocationId(
							Integer.parseInt(mVolleyHelper._locationID),
							mVolleyHelper._sqlLiteCacheType);
				else {

					if (mVolleyHelper._cacheIndex.equals("all"))
						mVolleyHelper._cacheIndex = DEFAULT_CACHE_INDEX_IF_ALL;

					sqliteLocation = DatabaseManager.getInstance(
							mVolleyHelper.mContext).getCacheLocationByDayIndex(
							Integer.parseInt(mVolleyHelper._locationID),
							mVolleyHelper._sqlLiteCacheType,
							Integer.parseInt(mVolleyHelper._cacheIndex));
				}

				if (sqliteLocation != null) {
					String serializeObject = sqliteLocation.getJson();
					response = new AWSerializableObject<T>().Deserialize(
							serializeObject, mVolleyHelper._class);
				}
			}

		} catch (Exception e) {
			response = null;
		}

		return response;

	}

	/**
	 * This method used to grab the last update time of the cached response
	 * from the sqllite.
	 * 
	 * @return
	 */
	public String getLastUpdatedFromSqlLiteCache() {

		String response = null;
		try {
			// Uses the same lookup as getSqlLiteCache. Returns null when SQLite checking is off or
			// no row exists.
			if (mVolleyHelper._checkSqlLiteCache) {
				LocationEntity sqliteLocation = null;

				if (mVolleyHelper._cacheIndex == null)
					sqliteLocation = DatabaseManager.getInstance(
							mVolleyHelper.mContext).getCacheLocationByLocationId(
							Integer.parseInt(mVolleyHelper._locationID),
							mVolleyHelper._sqlLiteCacheType);
				else {

					if (mVolleyHelper._cacheIndex.equals("all"))
						mVolleyHelper._cacheIndex = DEFAULT_CACHE_INDEX_IF_ALL;

					sqliteLocation = DatabaseManager.getInstance(
							mVolleyHelper.mContext).getCacheLocationByDayIndex(
							Integer.parseInt(mVolleyHelper._locationID),
							mVolleyHelper._sqlLiteCacheType,
							Integer.parseInt(mVolleyHelper._cacheIndex));
				}

				if (sqliteLocation != null) {
					response = sqliteLocation.getLastUpdate();

				}
			}

		} catch (Exception e) {
			response = null;
		}

		return response;

	}

	/**
	 * This used to cache the server response in the sqllite based on location.
	 */
	private boolean setToSqlLiteCache(T response, boolean fromException) {

		DatabaseManager mDatabaseManager = DatabaseManager
				.getInstance(mVolleyHelper.mContext);
		boolean isSet = false;
		try {
			// A null response is never stored, and false is returned.
			if (response != null) {
				String json = new AWSerializableObject<T>().Serialize(response);

				// Only the hour of day is stored as the last update, so 14:30 gives "14".
				Calendar calObj = Calendar.getInstance();

				int language = SettingsManager
						.getInstance(mVolleyHelper.mContext).getLanguage();
				LocationEntity mLocation = null;

				if (mVolleyHelper._cacheIndex == null)
					mLocation = new LocationEntity(mVolleyHelper._locationID,
							mVolleyHelper._weatherID, json,
							mVolleyHelper._sqlLiteCacheType, ""
									+ calObj.get(Calendar.HOUR_OF_DAY),
							language);
				else {

					if (mVolleyHelper._cacheIndex.equals("all"))
						mVolleyHelper._cacheIndex = DEFAULT_CACHE_INDEX_IF_ALL;

					mLocation = new LocationEntity(mVolleyHelper._locationID,
							mVolleyHelper._weatherID, json,
							mVolleyHelper._sqlLiteCacheType, ""
									+ calObj.get(Calendar.HOUR_OF_DAY),
							language, Integer.parseInt(mVolleyHelper._cacheIndex));
					mLocation.setDayIndex(Integer
							.parseInt(mVolleyHelper._cacheIndex));
				}

				// With fromException true nothing is written. onResponse always passes false.
				if (!fromException) {

					// Existence is checked by location id and type, and by day index when one is
					// set. A match is updated; otherwise a new row is added.
					if ((mVolleyHelper._cacheIndex == null ? mDatabaseManager.getCacheLocationByLocationId(
							Integer.parseInt(mVolleyHelper._locationID),
							mVolleyHelper._sqlLiteCacheType) : mDatabaseManager.getCacheLocationByDayIndex(
							Integer.parseInt(mVolleyHelper._locationID),
							mVolleyHelper._sqlLiteCacheType,
							Integer.parseInt(mVolleyHelper._cacheIndex))) != null) {

						if (mVolleyHelper._cacheIndex == null) {
							mDatabaseManager.updateCachedLocationByLocationId(
									mLocation, mVolleyHelper._locationID,
									mVolleyHelper._sqlLiteCacheType);
						} else {
							mDatabaseManager.updateCachedLocationByDayIndex(
									mLocation, mVolleyHelper._locationID,
									mVolleyHelper._sqlLiteCacheType,
									Integer.parseInt(mVolleyHelper._cacheIndex));
						}
						isSet = true;
					} else {
						mDatabaseManager.addCachedLocation(mLocation);
						isSet = true;
					}
				} else
					isSet = false;
			} else
				isSet = false;
		} catch (Exception e) {
			isSet = false;
		}

		return isSet;
	}
}
