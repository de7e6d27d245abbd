/*
 * Refreshes every placed instance of the small glossy weather widget from a background worker.
 * onHandleIntent shows the loading spinner and takes the widget settings from the intent extra or
 * from saved settings. update then runs either a GPS lookup or a lookup for the selected location,
 * chosen by the widget option. Each lookup's callback hides the spinner and hands the result to
 * updateWeatherUi, which fills a RemoteViews, pushes it, and shows any GPS or connection error.
 * addClickIntents then binds the tap broadcasts and the clock for each instance and pushes again.
 * The static showHideLoadingProgress and updateTime only change the spinner or the clock, through
 * partial updates, and can be called from other components.
 */
package com.quavabex.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes.WidgetCallBackErrorCode;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GlossyWidgetEntity;
import com.quavabex.framework.entities.GlossyWidgetEntity.glossyResponse;
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.w.widgets.GlossyLocationBySelection;
import com.quavabex.w.widgets.InterfaceWidgetsCallbacks.WidgetsCallbacks;
import com.quavabex.w.widgets.SmallGlossyLocationByGps;
import com.quavabex.widget.view.NewSmallGlossyWidget;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * As an IntentService it handles queued intents one at a time on its own worker thread, so the
 * network callbacks and widget pushes below run off the main thread.
 */
public class AwSmallGlossyWidgetUpdateWeatherService extends IntentService {

	/**
	 * Passed to super in the constructor, where it becomes the name of the worker thread.
	 */
	private static final String TAG = AwSmallGlossyWidgetUpdateWeatherService.class
			.getSimpleName();
	/**
	 * onHandleIntent refreshes only for intents carrying this action; it is public so other
	 * components can start the service with it.
	 */
	public final static String ACTION_UPDATE = "com.quavabex.wr.widgets.action.UPDATE";
	/**
	 * These actions are set on the broadcasts built in addClickIntents, one per tappable area; all
	 * of them except WIDGET_BUTTON address NewSmallGlossyWidget explicitly.
	 */
	private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SMALL_GLOSSY.SETTINGS";
	private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.SMALL_GLOSSY.NO_INTERNET_CONNECTION";
	private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.SMALL_GLOSSY.GPS_NOT_ENABLED";
	private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.SMALL_GLOSSY.WIDGET_BUTTON";
	private static final String SHARE_CARD_ACTION = "com.quavabex.w.widgets.SMALL_GLOSSY.SHARE";
	private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.SMALL_GLOSSY.APP";

	public AwSmallGlossyWidgetUpdateWeatherService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Counts the placed instances first, so nothing is fetched or drawn when the user has none
		// on the home screen.
		ComponentName thisWidget = new ComponentName(this,
				NewSmallGlossyWidget.class);
		int[] allWidgetIds = AppWidgetManager.getInstance(this)
				.getAppWidgetIds(thisWidget);
		if (allWidgetIds.length < 1)
			return;
		// The spinner is shown before any work and is hidden in the lookup callbacks or in the
		// catch below.
		showHideLoadingProgress(this, true);
		try {
			if (ACTION_UPDATE.equals(intent.getAction())) {
				// Settings passed in the intent win; without them the settings saved for the
				// hour-by-hour widget type are loaded, keyed by that enum's ordinal.
				if (intent.getExtras() != null
						&& intent.getExtras().getSerializable("settings") != null) {
					WidgetSettingsEntity settingsEntity = (WidgetSettingsEntity) intent
							.getExtras().get("settings");
					update(settingsEntity.widgetOption,
							settingsEntity.geosObject,
							settingsEntity.getLanguage());
				} else {
					WidgetSettingsEntity settingsEntity = WidgetsHelper
							.loadWidgetSettings(this,
									WidgetsTypes.WATCH_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET
											.ordinal());
					update(settingsEntity.widgetOption,
							settingsEntity.geosObject,
							settingsEntity.getLanguage());
				}
			}
		} catch (Exception e) {
			showHideLoadingProgress(this, false);
		}
	}

	/**
	 * updateType holds a WidgetOptions ordinal: GPS and NONE both take the GPS route, while
	 * FAVOURITE and AUTO_COMPLETE look up the given geos entity. Any other value starts no lookup.
	 */
	private void update(int updateType, final GeosGpsAutoCompleteEntity geos,
			final int widgetLanguage) {
		try {
			if (updateType == WidgetOptions.GPS.ordinal()
					|| updateType == WidgetOptions.NONE.ordinal()) {
				SmallGlossyLocationByGps gpsGlossyRequest = new SmallGlossyLocationByGps();
				gpsGlossyRequest.findByGPS(this,
						new WidgetsCallbacks<GlossyWidgetEntity>() {

							@Override
							public void callBackFinish(Context mContext,
									WidgetCallBackErrorCode errorCodeList,
									Location gps,
									GoogleElevationEntity elevationEnitiy,
									GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity,
									GlossyWidgetEntity weatherData,
									String lastUpdated, Exception e) {
								showHideLoadingProgress(
										AwSmallGlossyWidgetUpdateWeatherService.this,
										false);
								// NO_ERROR_BUT_GPS_NOT_ENABLED counts as success here, so that
								// data is still drawn and saved; every other error code, or a
								// thrown exception, goes straight to the UI with its code.
								if (e != null
										|| !(errorCodeList == WidgetCallBackErrorCode.NO_ERROR || errorCodeList == WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED)) {
									updateWeatherUi(weatherData,
											geosGpsAutoCompleteEntity,
											lastUpdated, updateType,
											errorCodeList);
								} else if (weatherData != null) {
									// The location found by GPS is saved as this widget's settings
									// with the GPS option, so a later refresh without extras
									// reloads it.
									try {
										WidgetSettingsEntity settings = new WidgetSettingsEntity();
										settings.setLanguage(widgetLanguage);
										settings.setGeosObject(geosGpsAutoCompleteEntity);
										settings.setWidgetOption(WidgetOptions.GPS
												.ordinal());
										settings.setWidgetType(WidgetsTypes.WATCH_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET
												.ordinal());
										WidgetsHelper.saveWidgetSettings(
												AwSmallGlossyWidgetUpdateWeatherService.this,
												settings);
									} catch (Exception e2) {
									} finally {
										// In finally, so the widget is redrawn even when saving
										// the settings throws.
										updateWeatherUi(weatherData,
												geosGpsAutoCompleteEntity,
												lastUpdated, updateType,
												errorCodeList);
									}
								}
							}
						});
			} else if (updateType == WidgetOptions.FAVOURITE.ordinal()
					|| updateType == WidgetOptions.AUTO_COMPLETE.ordinal()) {
				GlossyLocationBySelection glossyRequest = new GlossyLocationBySelection();
				glossyRequest.getByWeatherID(this, geos, widgetLanguage,
						new WidgetsCallbacks<GlossyWidgetEntity>() {

							@Override
							public void callBackFinish(Context mContext,
									WidgetCallBackErrorCode errorCodeList,
									Location gps,
									GoogleElevationEntity elevationEnitiy,
									GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity,
									GlossyWidgetEntity weatherData,
									String lastUpdated, Exception e) {
								showHideLoadingProgress(
										AwSmallGlossyWidgetUpdateWeatherService.this,
										false);
								// The selection route has no GPS case, so any code other than
								// NO_ERROR is passed on as an error.
								if (e != null
										|| errorCodeList != WidgetCallBackErrorCode.NO_ERROR) {
									updateWeatherUi(weatherData,
											geosGpsAutoCompleteEntity,
											lastUpdated, updateType,
											errorCodeList);
								} else if (weatherData != null)
									updateWeatherUi(weatherData,
											geosGpsAutoCompleteEntity,
											lastUpdated, updateType,
											errorCodeList);
								// API_NULL has already been drawn by the error branch above; this
								// second call passes null data, so the placeholder views from
								// buildUpdateWeatherWhenAPIisNull are the ones left on screen.
								if (errorCodeList == WidgetCallBackErrorCode.API_NULL)
									updateWeatherUi(null,
											geosGpsAutoCompleteEntity,
											lastUpdated, updateType,
											errorCodeList);
							}
						});
			}
		} catch (Exception errUpdateWidget) {
			// The spinner is hidden here because no callback will run to hide it.
			errUpdateWidget.printStackTrace();
			showHideLoadingProgress(this, false);
		}
	}

	/**
	 * Draws the weather data into a fresh layout and pushes it to all instances. Error indicators
	 * are then toggled from errorCodeList, and click intents are rebound for each instance.
	 */
	private void updateWeatherUi(GlossyWidgetEntity weatherData,
			GeosGpsAutoCompleteEntity locationEntity, String updatedTime,
			int updateType, WidgetCallBackErrorCode errorCodeList) {

		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.widget_glossy_small);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"QuavaBex-Reg.ttf");
		Typeface fontNumbers = Typeface.createFromAsset(getAssets(),
				"NeoSansProMedium_0.ttf");
		// With no response, the views made above are replaced by the placeholder layout, which is
		// shown with the connection error image.
		if (weatherData == null || weatherData.getResponse() == null) {
			views = buildUpdateWeatherWhenAPIisNull(locationEntity, updatedTime, updateType);
			showHideInternetConnection(views, true);
			addClickIntents(views);
			return;
		}
		try {
			// These two calls also push the half-built views at once, so the error and GPS
			// indicators clear before the fields are filled.
			showHideInternetConnection(views, false);
			showHideGPS(views, false);
			// Update Text views
			glossyResponse glossyResponseRow = weatherData.getResponse();
			// Current temprature
			if (glossyResponseRow.getCurrentTemp() != null) {
				// The temperature text is the value followed by the card_ciliocs string, drawn
				// into a bitmap in the numbers font, so "23" is shown as 23 plus that suffix.
				views.setImageViewBitmap(
						R.id.text_temp,
						AwUtils.getTextBitmap(this, glossyResponseRow
								.getCurrentTemp()
								+ ResourcesHelper.getString(this,
										R.string.card_ciliocs), Color
								.parseColor("#404041"), 52.0f, fontNumbers, 85,
								55));
			} else {
				views.setImageViewBitmap(
						R.id.text_temp,
						AwUtils.getTextBitmap(this,
								getString(R.string.card_default_value), Color
										.parseColor("#404041"), 52.0f,
								fontNumbers, 85, 55));
			}
			// Update Image Icon
			if (glossyResponseRow.getImageIcon() != null) {
				// The icon drawable is found by name, so an icon code of 5 loads wthr_gray_5.
				int imgStatusCurrent = ResourcesHelper.loadFlagFromResources(
						this, "wthr_gray_" + glossyResponseRow.getImageIcon());
				views.setImageViewResource(R.id.weather_status,
						imgStatusCurrent);
			} else {
				views.setImageViewResource(R.id.weather_status,
						R.drawable.wthr_icon_null);
			}
			// Date + "," + Hijrah Date
			if (glossyResponseRow.getDate() != null
					&& glossyResponseRow.getHijriDate() != null) {
				// The date and the Hijri date are joined by a separator; if either is missing, the
				// "today" string is shown instead.
				String txtTime = "";
				txtTime = glossyResponseRow.getDate()
						+ "\u060C "
						+ glossyResponseRow.getHijriDate();
				views.setImageViewBitmap(R.id.date_text, AwUtils.getTextBitmap(
						this, txtTime, Color.WHITE, 13, font, 175, 14));
			} else {
				views.setImageViewBitmap(
						R.id.date_text,
						AwUtils.getTextBitmap(this, ResourcesHelper.getString(
								this, R.string.dialog_today),
								Color.WHITE, 13, font, 175, 14));
			}
			// Update location name
			if (locationEntity != null) {
				// A literal "null" string in any of the four name fields makes the entity
				// unusable. It is then replaced by the database's selected location when the
				// weather wizard flag is set, or by the default location otherwise.
				if (locationEntity.getLname_ar().equals("null")
						|| locationEntity.getCname_ar().equals("null")
						|| locationEntity.getCname_en().equals("null")
						|| locationEntity.getLname_en().equals("null")) {
					if (AWSharedPrereferance.getWeatherWizerdOnStart(this))
						locationEntity = DatabaseManager.getInstance(this)
								.getSelectedLocation();
					else
						locationEntity = WidgetsHelper.getDefaultLocation();
				}
				// Only the Arabic location name is shown. Names over 40 characters are cut, so a
				// 45-character name becomes its first 40 characters plus "..", 42 in all.
				String trimLocationName = locationEntity.getLname_ar();
				if (trimLocationName.length() > 40)
					trimLocationName = trimLocationName.substring(0, 40) + "..";
				Bitmap bitmapText = AwUtils.getTextBitmap(this,
						trimLocationName, Color.parseColor("#404041"), 18.0f,
						font, 280, 20);
				views.setImageViewBitmap(R.id.location_text, bitmapText);
			}
		} catch (Exception e) {
		}
		// This is reached even if filling the fields threw, so the "now" label, the refresh button
		// and the push below still happen with whatever was set.
		views.setImageViewBitmap(R.id.now_text, AwUtils.getTextBitmap(this,
				getString(R.string.card_now), Color.parseColor("#404041"),
				14.0f, font, 30, 30));
		// The spinner is swapped back for the refresh button in these views too, so this full
		// update does not restore the layout's spinner state.
		views.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
		views.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);
		ComponentName clockWidget = new ComponentName(this,
				NewSmallGlossyWidget.class);
		// A full update through the ComponentName replaces the views of every instance at once.
		appWidgetManager.updateAppWidget(clockWidget, views);
		// The error indicators are set after the push; showHideGPS and showHideInternetConnection
		// each push the views again.
		switch (errorCodeList) {
		case INTERNET_CONNECTION_AVAILABE_WITH_NO_GPS:
		case GPS_NOT_ENABLED:
		case NO_ERROR_BUT_GPS_NOT_ENABLED:
			// The GPS indicator only shows for GPS-based options, since a chosen location needs no
			// GPS fix.
			if (updateType == WidgetOptions.GPS.ordinal()
					|| updateType == WidgetOptions.NONE.ordinal())
				showHideGPS(views, true);
			else
				showHideGPS(views, false);
			break;
		case NO_INTERNET_CONNECTION:
			showHideInternetConnection(views, true);
			break;
		default:
			break;
		}
		// Last step: binds taps and the clock, then pushes once for each widget ID.
		addClickIntents(views);
	}

	/**
	 * Builds the placeholder views shown when no weather response exists: a default temperature,
	 * icon wthr_gray_0 and "today" as the date text.
	 */
	private RemoteViews buildUpdateWeatherWhenAPIisNull(
			GeosGpsAutoCompleteEntity locationEntity, String updatedTime,
			int updateType) {
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.widget_glossy_small);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"QuavaBex-Reg.ttf");
		try {
			views.setImageViewBitmap(
					R.id.text_temp,
					AwUtils.getTextBitmap(this,
							getString(R.string.card_default_value), Color
									.parseColor("#404041"), 24.0f, font, -1, 50));
			views.setImageViewResource(R.id.weather_status,
					R.drawable.wthr_gray_0);
			views.setImageViewBitmap(
					R.id.date_text,
					AwUtils.getTextBitmap(this, ResourcesHelper.getString(this,
							R.string.dialog_today), Color.WHITE,
							13, font, 190, 14));
			// The GPS icon is shown only for GPS or NONE, matching updateWeatherUi.
			String tmpTempFeel = getNoDataString();
			if (updateType == WidgetOptions.GPS.ordinal()
					|| updateType == WidgetOptions.NONE.ordinal())
				views.setViewVisibility(R.id.gps_icon, View.VISIBLE);
			else
				views.setViewVisibility(R.id.gps_icon, View.GONE);
			// Unlike updateWeatherUi, this does not check for "null" names; it uses the entity's
			// Arabic name as given, cut at 40 characters.
			if (locationEntity != null) {
				String trimLocationName = locationEntity.getLname_ar();
				if (trimLocationName.length() > 40)
					trimLocationName = trimLocationName.substring(0, 40) + "..";
				Bitmap bitmapText = AwUtils.getTextBitmap(this,
						trimLocationName, Color.parseColor("#404041"), 18.0f,
						font, -1, 30);
				views.setImageViewBitmap(R.id.location_text, bitmapText);
			}
		} catch (Exception e) {
			// If building throws, click intents are still bound and pushed before the partial
			// views are returned.
			addClickIntents(views);
		}
		// The refresh button replaces the spinner, as in updateWeatherUi.
		views.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
		views.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);
		return views;
	}

	/**
	 * For each instance, binds a broadcast to every tappable view, draws the clock, and pushes the
	 * views to that ID alone. The same views object is reused, so each pass overwrites the
	 * bindings of the one before.
	 */
	private void addClickIntents(RemoteViews views) {

		ComponentName thisWidget = new ComponentName(this,
				NewSmallGlossyWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
		for (int widgetID : appWidgetIds) {
			// This intent names no component, so it goes out as an implicit broadcast with the
			// WIDGET_BUTTON action.
			Intent refreshIntent = new Intent(WIDGET_BUTTON);
			// The extra holds a single int ID under the EXTRA_APPWIDGET_IDS key, so receivers must
			// read it as an int, not an array.
			refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
					widgetID);
			// Extras do not make PendingIntents distinct, so the widget ID is used as the request
			// code to keep a separate intent for each instance.
			PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
					this, widgetID, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(R.id.imgWidgetRefresh,
					refreshPendingIntent);
			// Show Settings Dialog Actions
			Intent showPopUpDialogIntent = new Intent(this,
					NewSmallGlossyWidget.class);
			showPopUpDialogIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
					widgetID);
			showPopUpDialogIntent.setAction(SHOW_POPUP_DIALOG_ACTION);
			// This reuses widgetID as the request code. The PendingIntent stays distinct from the
			// refresh one because the actions differ, and intent matching compares the action.
			refreshPendingIntent = PendingIntent.getBroadcast(this, widgetID,
					showPopUpDialogIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// The settings dialog opens from the location text and the settings view; the binding
			// on gps_icon is replaced further down.
			views.setOnClickPendingIntent(R.id.gps_icon, refreshPendingIntent);
			views.setOnClickPendingIntent(R.id.location_text, refreshPendingIntent);
			views.setOnClickPendingIntent(R.id.settings, refreshPendingIntent);
			// Share Card Actions
			Intent shareCardIntent = new Intent(this,
					NewSmallGlossyWidget.class);
			shareCardIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
					widgetID);
			shareCardIntent.setAction(SHARE_CARD_ACTION);
			refreshPendingIntent = PendingIntent.getBroadcast(this, widgetID,
					shareCardIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// Tapping the weather icon sends the share action.
			views.setOnClickPendingIntent(R.id.weather_status,
					refreshPendingIntent);
			// Open app
			Intent showAppIntent = new Intent(this, NewSmallGlossyWidget.class);
			showAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
					widgetID);
			showAppIntent.setAction(SHOW_APP_ACTION);
			// FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its
			// extras, while the FLAG_CANCEL_CURRENT ones above cancel the old one first.
			refreshPendingIntent = PendingIntent.getBroadcast(this, widgetID,
					showAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Both layouts send the open-app action.
			views.setOnClickPendingIntent(R.id.med_layout, refreshPendingIntent);
			views.setOnClickPendingIntent(R.id.right_layout, refreshPendingIntent);

			Intent noInternetConnectionIntent = new Intent(this,
					NewSmallGlossyWidget.class);
			noInternetConnectionIntent.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
			noInternetConnectionIntent.setAction(NO_INTERNET_EXCEPTION);
			refreshPendingIntent = PendingIntent.getBroadcast(this, widgetID,
					noInternetConnectionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// The connection error image sends NO_INTERNET_EXCEPTION when tapped.
			views.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather,
					refreshPendingIntent);

			Intent gpsNotEnabledIntent = new Intent(this,
					NewSmallGlossyWidget.class);
			gpsNotEnabledIntent.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
			gpsNotEnabledIntent.setAction(NO_GPS_EXCEPTION);
			refreshPendingIntent = PendingIntent.getBroadcast(this, widgetID,
					gpsNotEnabledIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// This overrides the settings-dialog binding set on gps_icon earlier, so tapping the
			// GPS icon sends NO_GPS_EXCEPTION.
			views.setOnClickPendingIntent(R.id.gps_icon, refreshPendingIntent);

			if (AwGlossyWidgetUpdateService.is24HourMode(this)) {
			}

			// The clock is drawn here as well, so each full update carries the current time
			// instead of the layout's blank.
			Calendar mCalendar = Calendar.getInstance();
			SimpleDateFormat sdf;
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] strAmPm = dfs.getAmPmStrings();
			// Index 0 is the AM string and index 1 the PM string of the default locale, in lower
			// case.
			String mAM = strAmPm[0].toLowerCase();
			String mPM = strAmPm[1].toLowerCase();
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"QuavaBex-Reg.ttf");
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			if (DateFormat.is24HourFormat(this)) {
				// Locale.US keeps the digits ASCII whatever the device locale.
				sdf = new SimpleDateFormat("HH:mm", Locale.US);
			} else {
				sdf = new SimpleDateFormat("hh:mm", Locale.US);
			}
			String time = sdf.format(new Date());
			views.setTextColor(R.id.Time, Color.WHITE);
			views.setTextColor(R.id.AM_PM, Color.WHITE);
			showTimeTextImage(this, mCalendar, mAM, mPM, views, tf, time);
			try {
				// This push goes to one instance only; a failure skips it and moves on to the next
				// ID.
				manager.updateAppWidget(widgetID, views);
			} catch (Exception e) {
			}
		}
	}

	private String getNoDataString() {
		String tmpTempFeel;
		// Builds the day and night line with the default value in both places: day label, space,
		// default value, separator, night label, space, default value.
		tmpTempFeel = ResourcesHelper.getString(this, R.string.card_day) + " "
				+ ResourcesHelper.getString(this, R.string.card_default_value)
				+ "\u060C "
				+ ResourcesHelper.getString(this, R.string.card_night) + " "
				+ ResourcesHelper.getString(this, R.string.card_default_value);
		return tmpTempFeel;
	}

	private String getTodayText(String maxTemp, String lowTemp) {
		// Here card_ciliocs comes before each number: day label, space, suffix and maxTemp, then
		// separator, night label, space, suffix and lowTemp.
		String dayTem = ResourcesHelper.getString(this, R.string.card_day) + " "
				+ ResourcesHelper.getString(this, R.string.card_ciliocs)
				+ maxTemp + "\u060C "
				+ ResourcesHelper.getString(this, R.string.card_night) + " "
				+ ResourcesHelper.getString(this, R.string.card_ciliocs) + lowTemp;
		return dayTem;
	}

	private void showHideInternetConnection(RemoteViews views, boolean show) {
		// Sets the connection error image's visibility and pushes the whole views object to every
		// instance at once, so any other changes already in views appear too.
		views.setViewVisibility(R.id.imgWidgetErrorLoadWeather,
				show ? View.VISIBLE : View.GONE);
		ComponentName clockWidget = new ComponentName(this,
				NewSmallGlossyWidget.class);
		try {
			AppWidgetManager.getInstance(this)
					.updateAppWidget(clockWidget, views);
		} catch (Exception e) {
		}
	}

	private void showHideGPS(RemoteViews views, boolean show) {
		// Same as showHideInternetConnection, but for the GPS icon.
		views.setViewVisibility(R.id.gps_icon, show ? View.VISIBLE : View.GONE);
		ComponentName clockWidget = new ComponentName(this,
				NewSmallGlossyWidget.class);
		try {
			AppWidgetManager.getInstance(this)
					.updateAppWidget(clockWidget, views);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds fresh views holding only the two visibility changes. They are applied as a partial
	 * update, so other elements keep their current content.
	 */
	public static void showHideLoadingProgress(Context mContext, boolean show) {
		RemoteViews views2 = new RemoteViews(mContext.getPackageName(),
				R.layout.widget_glossy_small);
		views2.setViewVisibility(R.id.imgWidgetRefresh, show ? View.GONE
				: View.VISIBLE);
		views2.setViewVisibility(R.id.progressBarWidgetRefresh,
				show ? View.VISIBLE : View.GONE);
		ComponentName clockWidget = new ComponentName(mContext,
				NewSmallGlossyWidget.class);
		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
			// partiallyUpdateAppWidget merges these actions into the views already on screen, for
			// every placed instance.
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(clockWidget),
					views2);
		} catch (Exception e) {
		}
	}

	/**
	 * Redraws only the clock for all instances. Like the spinner toggle, it is a partial update, so
	 * the rest of the widget stays.
	 */
	public static void updateTime(Context mContext, Calendar mCalendar, String mAM, String mPM) {
		try {
			RemoteViews views = new RemoteViews(mContext.getPackageName(),
					R.layout.widget_glossy_small);
			Typeface mFont;
			try {
				mFont = Typeface.createFromAsset(mContext.getAssets(),
						"QuavaBex-Reg.ttf");
			} catch (Exception e) {
				// If the asset font cannot load, the system default is used so the clock is still
				// drawn.
				mFont = Typeface.DEFAULT;
			}
			SimpleDateFormat sdf;
			// The calendar is reset to now, so the AM/PM choice follows the current time and not
			// the value the caller passed.
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			if (DateFormat.is24HourFormat(mContext)) {
				sdf = new SimpleDateFormat("HH:mm", Locale.US);
			} else {
				sdf = new SimpleDateFormat("hh:mm", Locale.US);
			}
			String time = sdf.format(new Date());
			views.setTextColor(R.id.Time, Color.WHITE);
			views.setTextColor(R.id.AM_PM, Color.WHITE);
			showTimeTextImage(mContext, mCalendar, mAM, mPM, views, mFont, time);
			ComponentName clockWidget = new ComponentName(mContext,
					NewSmallGlossyWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(clockWidget),
					views);
		} catch (Exception e) {
		}
	}

	private static void showTimeTextImage(Context mContext, Calendar mCalendar,
			String mAM, String mPM, RemoteViews views, Typeface mFont, CharSequence time) {
		// In 12-hour mode, two spaces and the AM or PM string are appended, so 14:05 becomes
		// "02:05  " plus mPM. In 24-hour mode the text is just "14:05".
		if (DateFormat.is24HourFormat(mContext) == false) {
			boolean isMorning = mCalendar.get(Calendar.AM_PM) == Calendar.AM;
			views.setImageViewBitmap(R.id.time_text, AwUtils.getTextBitmap(
					mContext, String.valueOf(time) + "  "
							+ (!isMorning ? mPM : mAM), Color.WHITE, 40, mFont,
					150, 40));
		} else {
			views.setImageViewBitmap(R.id.time_text, AwUtils.getTextBitmap(
					mContext, String.valueOf(time), Color.WHITE, 40, mFont,
					150, 40));
		}
	}
}
