/*
 * Runs the launch screen: it sets up crash reporting, decides whether a server sync is due, and
 * after a delay either syncs or goes straight to the next screen. The due check compares the
 * current time in seconds with a stored next-sync value, and a pending update forces a sync. When
 * syncing, only the location sync's callback chooses between the home screen and the setup wizard
 * and finishes this activity. The ad unit request runs alongside it and only writes preferences. A
 * separate registration posts the device IMEI and version code until the server answers with
 * status 200.
 */
package com.quavabex.main_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.quavabex.framework.callbacks.DFPAdsCallback;
import com.quavabex.framework.callbacks.EnumDFPAdsUnitStatus.STATUS_CODE;
import com.quavabex.framework.callbacks.GeosSyncCallback;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.DFPAds;
import com.quavabex.framework.entities.SyncGeosEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.parse.ParseHelper;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

public class ActivitySplash extends Activity {
	// Splash screen timer
	private int mSplashDisplayLength = 0;
	/**
	 * Starts true, so a launch with no stored next-sync value syncs.
	 */
	private boolean mCheckDFPSync = true;
	private static final int REQUEST_TIMEOUT = 5;
	private static final String SYNC_DFP_REQUEST_TAG = "sync_dfp_ads";
	private static final String SYNC_GEOS_REQUEST_TAG = "sync_geos_locations";
	public static final String IMEI_NUMBER = "imei_number";
	public static final String APP_VERSION_CODE = "app_version_code";
	public static final String LOCATION_IDS = "location_ids";
	public static final String VERSION = "version";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_splash);
		overridePendingTransition(R.animator.pop_enter, R.animator.pop_exit);

		// Seconds since the epoch, compared with the stored next-sync value below.
		long tsCurrent = System.currentTimeMillis()/1000;
		String std = AWSharedPrereferance.getDFPLastSyncWithServer(ActivitySplash.this);

		// With no stored value, mCheckDFPSync keeps its true default.
		if (std != null && !std.equals(""))
		{
			long dbTS = Long.parseLong(std);
			mCheckDFPSync = AwUtils.isT1GreaterThanT2(tsCurrent, dbTS);
		}

		// A pending update forces the sync so the returned locations are inserted rather than
		// refreshed, overriding the timestamp check.
		if(SettingsManager.getInstance(this).getUpdate()){
			mCheckDFPSync = true;
		}

		// The delayed task runs at once when syncing and after 3000 ms when not.
		if(!mCheckDFPSync)
		{
			mSplashDisplayLength = 3000;
		}

		updateVersionWithParse();

		// Both branches start the next screen and finish. On the sync path this happens only
		// inside the location callback, never after the ad request.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (mCheckDFPSync)
				{
					// This callback alone drives navigation. It also fires with false on a network
					// error or with no connection, so the app still moves on, just without
					// recording a new next-sync time.
					volleySyncGeosLocations(new GeosSyncCallback() {

						@Override
						public void complete(boolean synced)
						{
							if (synced)
							{
								long ts = AwUtils.getCurrentTimeStamp();
								// Stored as the next due time, two days after this successful
								// sync; until the launch check passes it, later launches skip the
								// sync.
								long tsFinal = ts + AwUtils.convertDaysToTimeStamp(2);
								AWSharedPrereferance.setDFPLastSyncWithServer(ActivitySplash.this, tsFinal + "");
							}
                            // Opens home when the wizard-on-start preference is set. Otherwise it
                            // clears the update flag, calls ParseHelper.addChannelsOnUpdate and
                            // opens the wizard.
                            if (AWSharedPrereferance.getWeatherWizerdOnStart(ActivitySplash.this)) {
                                // Launch HomeActivity
                                Intent mainIntent = new Intent(ActivitySplash.this, ActivityHome.class);
                                startActivity(mainIntent);
                            } else {
                                SettingsManager.getInstance(ActivitySplash.this).setIsUpdate(false);
                                ParseHelper.addChannelsOnUpdate();
                                // Launch appWizerdActivity
                                Intent wizerd = new Intent(ActivitySplash.this, ActivityAppWizard.class);
                                startActivity(wizerd);
                            }
							finish();
						}
					});

					// Runs alongside the location sync and may complete after this activity has
					// finished; it writes through the context passed back to it.
					volleyLoadDFPAdUnitIDs(ActivitySplash.this, new DFPAdsCallback() {

						@Override
						public void complete(STATUS_CODE statusCode, DFPAds dfpAds, Context context) {

							try
							{

								// LOADED stores all ten unit IDs from the response. A null section
								// makes the field access throw, which falls to the catch.
								if (statusCode == STATUS_CODE.LOADED)
								{
									AWSharedPrereferance.setDFPHome(context, dfpAds.response.home_ads.unit_id);
									AWSharedPrereferance.setDFPHourly(context, dfpAds.response.hour_by_hour_ads.unit_id);
									AWSharedPrereferance.setDFPLifeStyle(context, dfpAds.response.lifestyle_ads.unit_id);
									AWSharedPrereferance.setDFPNotification(context, dfpAds.response.notification_ads.unit_id);
									AWSharedPrereferance.setDFPNewsInnerContent(context, dfpAds.response.news_content_ads.unit_id);
									AWSharedPrereferance.setDFPNewsListing(context, dfpAds.response.news_listing_ads.unit_id);
									AWSharedPrereferance.setCustomDFPAds(context, dfpAds.response.custom_dialog_ad_unit.unit_id);

									AWSharedPrereferance.setHomeCardDFPAds(context, dfpAds.response.home_card_ad_unit.unit_id);
									AWSharedPrereferance.setNewsCardDFPAds(context, dfpAds.response.news_card_ad_unit.unit_id);
									AWSharedPrereferance.setBigNotificationDFPAds(context, dfpAds.response.notification_big_ad_unit.unit_id);
								} else
								{
									// On a failed load only IDs that were never stored get the
									// bundled defaults, so IDs from an earlier successful load are
									// kept. The custom, card and big-notification IDs get no
									// default here.
									if (AWSharedPrereferance.getDFPHome(context) == null)
									{
										AWSharedPrereferance.setDFPHome(context,context.getString(R.string.ad_unit_home_id));
									}

									if (AWSharedPrereferance.getDFPHourly(context) == null)
									{
										AWSharedPrereferance.setDFPHourly(context,context.getString(R.string.ad_unit_hourly_id));
									}

									if (AWSharedPrereferance.getDFPLifeStyle(context) == null)
									{
										AWSharedPrereferance.setDFPLifeStyle(context, context.getString(R.string.ad_unit_lifestyle_id));
									}

									if (AWSharedPrereferance.getDFPNotification(context) == null)
									{
										AWSharedPrereferance.setDFPNotification(context, context.getString(R.string.ad_unit_notification_id));
									}


									if (AWSharedPrereferance.getDFPNewsInnerContent(context) == null)
									{
										AWSharedPrereferance.setDFPNewsInnerContent(context, context.getString(R.string.ad_unit_inner_content_id));
									}


									if (AWSharedPrereferance.getDFPNewsListing(context) == null)
									{
										AWSharedPrereferance.setDFPNewsListing(context, context.getString(R.string.ad_unit_news_listing_id));
									}
								}
							} catch (Exception e)
							{
								// The catch overwrites the six main IDs with defaults even when
								// earlier values existed, and leaves the four extra IDs as they
								// were.
								AWSharedPrereferance.setDFPHome(context,context.getString(R.string.ad_unit_home_id));
								AWSharedPrereferance.setDFPHourly(context,context.getString(R.string.ad_unit_hourly_id));
								AWSharedPrereferance.setDFPLifeStyle(context, context.getString(R.string.ad_unit_lifestyle_id));
								AWSharedPrereferance.setDFPNotification(context, context.getString(R.string.ad_unit_notification_id));
								AWSharedPrereferance.setDFPNewsInnerContent(context, context.getString(R.string.ad_unit_inner_content_id));
								AWSharedPrereferance.setDFPNewsListing(context, context.getString(R.string.ad_unit_news_listing_id));
							}
						}

					});
				}else {

					// No sync due: picks the next screen straight away from the same preference,
					// without touching the update flag.
					if (AWSharedPrereferance.getWeatherWizerdOnStart(ActivitySplash.this)) {
						// Launch HomeActivity
						Intent mainIntent = new Intent(ActivitySplash.this, ActivityHome.class);
						startActivity(mainIntent);
					} else {

						// Launch appWizerdActivity
						Intent wizerd = new Intent(ActivitySplash.this, ActivityAppWizard.class);
						startActivity(wizerd);
					}
					finish();
				}
			}
		}, mSplashDisplayLength);
	}
	@Override
	public void onBackPressed() {
		// Back on the splash finishes it and ends the process.
		finish();
		System.runFinalization();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Reports one status per request. LOADED comes with a non-null response, and ERROR_REQUEST
	 * when the body or its response is null. EXCEPTION comes on a network error, or synchronously
	 * if building or queuing the request throws.
	 */
	public void volleyLoadDFPAdUnitIDs(final Context context, final DFPAdsCallback callback)
	{

		try {
			String url = AWServiceUrls.getDFPAdsServiceRoute(context);


			GsonRequest<DFPAds> dfpResponse = new GsonRequest<DFPAds>(Request.Method.GET, url,
					DFPAds.class, new Response.Listener<DFPAds>() {

				@Override
				public void onResponse(DFPAds dfpAds) {

					if (dfpAds == null || dfpAds.response == null)
					{
						callback.complete(STATUS_CODE.ERROR_REQUEST, null, context);
					} else
					{
						callback.complete(STATUS_CODE.LOADED, dfpAds, context);
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					callback.complete(STATUS_CODE.EXCEPTION, null, context);
				}
			}, context, true);

			RetryPolicy retryPolicy = AwUtils.addVolleyRequestTimeOut(REQUEST_TIMEOUT, 0);
			RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
			dfpResponse.setTag(SYNC_DFP_REQUEST_TAG);
			dfpResponse.setRetryPolicy(retryPolicy);
			queue.add(dfpResponse);
		}catch(Exception e){
			callback.complete(STATUS_CODE.EXCEPTION, null, context);
		}
	}

	/**
	 * Calls back true for any server reply, including one with no body. It calls back false on a
	 * network error, with no connection, or when building the request throws.
	 */
	private void volleySyncGeosLocations(final GeosSyncCallback callback) {
		try {
			final String url = "http://geos.forecast-service.example/sync/mobile/locations";

			// Build the sync request
			GsonRequest<SyncGeosEntity> gsonObjRequest = new GsonRequest<SyncGeosEntity>(
					Request.Method.POST, url, SyncGeosEntity.class,
					new Response.Listener<SyncGeosEntity>() {
						@Override
						public void onResponse(SyncGeosEntity syncGeosEntity) {
							// When an update is pending, each returned location is inserted with
							// notifications enabled and passed to
							// ParseHelper.subscribeChannelsByLocation. Otherwise each one is
							// updated in the database in place.
							if (syncGeosEntity != null && syncGeosEntity.getResponse() != null)
							{
								int locationId;
								String weatherId;
								DatabaseManager databaseManager = DatabaseManager.getInstance(ActivitySplash.this);
								SettingsManager settingsManager = SettingsManager.getInstance(ActivitySplash.this);
								// Insert new locations on update, otherwise refresh the stored ones
								for (int i = 0; i < syncGeosEntity.getResponse().getDocs().size(); i++) {
									SyncGeosEntity.docs c = syncGeosEntity.getResponse().getDocs().get(i);
									if (settingsManager.getUpdate()) {
										c.setEnableNotification(true);
										databaseManager.addGeosLocation(c);
										ParseHelper.subscribeChannelsByLocation(c);
									}else {
										databaseManager.updateGeosLocation(c);
									}
								}

								// Keeps the last stored location when both its IDs exist;
								// otherwise it selects the first returned location, e.g. docs [A,
								// B] with nothing stored selects A. With no stored IDs and no
								// docs, it reports success without clearing the update flag.
								String strLocationId = AWSharedPrereferance.getLastSelectedLocationID(ActivitySplash.this);
								String strWeatherId = AWSharedPrereferance.getLastSelectedLocationWeathetID(ActivitySplash.this);
								if (strLocationId != null && strWeatherId != null) {
									locationId = Integer.valueOf(strLocationId);
									weatherId = strWeatherId;
								} else if (syncGeosEntity.getResponse().getDocs().isEmpty()) {
									callback.complete(true);
									return;
								} else {
									SyncGeosEntity.docs c = syncGeosEntity.getResponse().getDocs().get(0);
									locationId = c.getId();
									weatherId = c.weather_id;
								}
								databaseManager.updateSelectedLocation(locationId, weatherId);
								// Clearing the update flag here makes the next sync refresh
								// locations instead of inserting them.
								settingsManager.setIsUpdate(false);
								ParseHelper.registerUserData(ActivitySplash.this);
								ParseHelper.addChannelsOnUpdate();
								callback.complete(true);
							} else {
								callback.complete(true);
							}
						}

					},

					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							callback.complete(false);
						}
					}, this, false
			);
			//check internet connection firstly
			if (ConnectionDetector.ifInternetConnectionAvailabe(ActivitySplash.this)) {
				//send request
				RetryPolicy retryPolicy = AwUtils.addVolleyRequestTimeOut(REQUEST_TIMEOUT, 2);
				RequestQueue queue = VolleySingleton.getInstance(this)
						.getRequestQueue();
				// The POST sends the favourite location IDs under LOCATION_IDS and the app version
				// code under VERSION.
				Map<String, String> params = new HashMap<>();
				params.put(LOCATION_IDS, AwUtils.getFavouriteLocationIds(ActivitySplash.this));
				params.put(VERSION, AwUtils.getAppVersionCode(ActivitySplash.this));
				gsonObjRequest.setPostParams(params);
				gsonObjRequest.setRetryPolicy(retryPolicy);
				gsonObjRequest.setTag(SYNC_GEOS_REQUEST_TAG);
				queue.add(gsonObjRequest);
			} else {
				// With no connection it reports false synchronously, so navigation happens
				// immediately and no request is queued.
				callback.complete(false);
			}
		} catch (Exception ex) {
			callback.complete(false);
		}
	}

	/**
	 * Registers the device only while isSyncWithGCM is false, and sets it true only when the
	 * reply's status is 200. Other statuses, bad replies and network errors leave it false, so the
	 * registration repeats on the next launch. Its outcome never affects navigation.
	 */
	private void updateVersionWithParse()
	{

		if(!SettingsManager.getInstance(ActivitySplash.this).isSyncWithGCM())
		{
			String url = "https://ms.forecast-service.example/gcm/parse/";

			GsonRequest<JsonObject> gsonObjRequest = new GsonRequest<JsonObject>(
					Request.Method.POST, url, JsonObject.class,
					new Response.Listener<JsonObject>() {
						@Override
						public void onResponse(JsonObject jsonObject) {
							try {
								// A reply without a numeric status field throws here; the
								// exception is swallowed and the setting stays false.
								int status = jsonObject.get("status").getAsInt();
								if(status==200){
									SettingsManager.getInstance(ActivitySplash.this).setSyncWithGCM(true);
								}
							} catch (Exception e) {}

						}

					},

					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}, this, false
			);

			RetryPolicy retryPolicy = AwUtils.addVolleyRequestTimeOut(REQUEST_TIMEOUT, 2);
			RequestQueue queue = VolleySingleton.getInstance(this)
					.getRequestQueue();
			Map<String, String> params = new HashMap<>();
			// Unlike the location sync, this request is queued without a connectivity check.
			params.put(IMEI_NUMBER, AwUtils.getDeviceIMEI(this));
			params.put(APP_VERSION_CODE, AwUtils.getAppVersionCode(ActivitySplash.this));
			gsonObjRequest.setPostParams(params);
			gsonObjRequest.setRetryPolicy(retryPolicy);
			queue.add(gsonObjRequest);


		}
	}
}
