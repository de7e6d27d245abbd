/*
 * Refreshes every placed 2x2 hourly weather widget in response to an update intent. onHandleIntent
 * takes widget settings from the intent or from saved settings and hands the location option to
 * update. update fetches data either by GPS or by a chosen weather id and, in the callback, passes
 * the result to buildUpdateWeather. That method fills a RemoteViews with the current temperature,
 * icon, four later temperatures and the place name, then addClickIntents, checkError and the
 * show/hide helpers push it to the widgets. The static mRemoteViews keeps the last filled layout
 * so that toggling the refresh spinner re-sends that content instead of a blank layout.
 */
package com.quavabex.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.view.View;
import android.widget.RemoteViews;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.entities.WidgetsOneEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.w.widgets.Hourly2X2LocationByGps;
import com.quavabex.w.widgets.HourlyLocationBySelection;
import com.quavabex.w.widgets.InterfaceWidgetsCallbacks;
import com.quavabex.widget.view.NewHourlyWidget2x2;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

/**
 * As an IntentService, queued intents are handed one at a time to onHandleIntent on its worker
 * thread.
 */
public class AwHourly2X2WidgetUpdateHourlyWeatherService extends IntentService {
    /**
     * Only intents with this action lead to a refresh; onHandleIntent ignores any other action.
     */
    public static final String ACTION_UPDATE = "com.quavabex.hourly.widgets.action.SMALL_2X2_UPDATE";
    /**
     * Extra key under which a WidgetSettingsEntity may be sent; without it, the saved settings for
     * the five-hours 2x2 type are used.
     */
    public static final String KEY_SETTINGS = "settings";
    /**
     * Passed to the IntentService constructor, which uses it to name the worker thread.
     */
    private static final String TAG = AwHourly2X2WidgetUpdateHourlyWeatherService.class.getSimpleName();
    /**
     * This and the action constants below it are set on broadcasts fired by taps on the widget;
     * addClickIntents binds each one to a view.
     */
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SMALL_2X2_SETTINGS";
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP_SMALL_2X2";
    /**
     * Sent as an implicit broadcast with no component, unlike the other tap actions, which target
     * NewHourlyWidget2x2.
     */
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.SMALL_2X2_WIDGET_BUTTON";
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.SMALL_2X2_NO_INTERNET_CONNECTION";
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.SMALL_2X2_GPS_NOT_ENABLED";

    /**
     * Last fully filled layout, set only after a successful build. showHideLoading reuses it
     * because updateAppWidget replaces a widget's whole view, so sending a fresh layout there
     * would blank the temperatures and name. Being static, it outlives a single service run.
     */
    private static RemoteViews mRemoteViews;

    public AwHourly2X2WidgetUpdateHourlyWeatherService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this,
                NewHourlyWidget2x2.class));



        // Nothing is done when no 2x2 widget is placed, so no data is fetched for widgets that do
        // not exist.
        if (appWidgetIds.length >= 1) {
            try {
                if (ACTION_UPDATE.equals(intent.getAction())) {
                    if (intent.getExtras() != null && intent.getExtras().containsKey(KEY_SETTINGS)) {
                        // The cast expects the extra to hold a WidgetSettingsEntity. Any failure
                        // here, including a null geosObject on the next line, lands in the catch,
                        // which only hides the spinner.
                        WidgetSettingsEntity updateSettings = (WidgetSettingsEntity) intent.getExtras().get(KEY_SETTINGS);
                        update(updateSettings.widgetOption, updateSettings.geosObject.weather_id, updateSettings.geosObject);

                    } else {
                        WidgetSettingsEntity updateSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.SMALL_2X2_FIVE_HOURS_WIDGET.ordinal());
                        update(updateSettings.widgetOption, updateSettings.geosObject.weather_id, updateSettings.geosObject);
                    }
                }
            } catch (Exception e) {
                showHideLoading(this, false);
            }
        }
    }


    /**
     * Shows the spinner, then picks the lookup by widgetOption: GPS and NONE use the device
     * location, while AUTO_COMPLETE and FAVOURITE use weatherId with the given entity. For any
     * other option no lookup starts. Each callback ends by calling buildUpdateWeather or by hiding
     * the spinner.
     */
    private void update(int widgetOption, String weatherId, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity) {
        showHideLoading(this, true);
        try {
            if (widgetOption == WidgetOptions.GPS.ordinal() || widgetOption == WidgetOptions.NONE.ordinal()) {
                Hourly2X2LocationByGps byGps = new Hourly2X2LocationByGps();
                byGps.findByGPS(this, new InterfaceWidgetsCallbacks.WidgetsCallbacks<WidgetsOneEntity>() {
                    @Override
                    public void callBackFinish(Context c, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Location location, GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, WidgetsOneEntity weatherData, String lastUpdated, Exception e) {
                        // NO_ERROR_BUT_GPS_NOT_ENABLED counts as success here, so data still loads
                        // and checkError later shows the GPS icon. On error the data is still
                        // passed on, and when it is null buildUpdateWeather wires only the click
                        // intents and the error indicators.
                        if (e != null || (errorCodeList != AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR && errorCodeList != AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED)) {
                            showHideLoading(AwHourly2X2WidgetUpdateHourlyWeatherService.this, false);
                            buildUpdateWeather(weatherData, _geosGpsAutoCompleteEntity, lastUpdated, widgetOption, errorCodeList);
                        } else {
                            if (weatherData != null) {
                                try {
                                    // On a successful GPS lookup, the resolved place is stored as
                                    // GPS settings tagged with the five-hours 2x2 type, the same
                                    // type onHandleIntent loads saved settings for.
                                    WidgetSettingsEntity widgetSettingsEntity = new WidgetSettingsEntity();
                                    widgetSettingsEntity.setGeosObject(_geosGpsAutoCompleteEntity);
                                    widgetSettingsEntity.setWidgetOption(WidgetOptions.GPS.ordinal());
                                    widgetSettingsEntity.setWidgetType(WidgetsTypes.SMALL_2X2_FIVE_HOURS_WIDGET.ordinal());
                                    WidgetsHelper.saveWidgetSettings(AwHourly2X2WidgetUpdateHourlyWeatherService.this, widgetSettingsEntity);
                                } catch (Exception ex) {
                                } finally {
                                    // This sits in finally, so a failed save still lets the widget
                                    // show the fetched data.
                                    buildUpdateWeather(weatherData, _geosGpsAutoCompleteEntity, lastUpdated, widgetOption, errorCodeList);
                                    showHideLoading(AwHourly2X2WidgetUpdateHourlyWeatherService.this, false);
                                }
                            } else {
                                // Success with no data leaves the widget content untouched and
                                // only stops the spinner.
                                showHideLoading(AwHourly2X2WidgetUpdateHourlyWeatherService.this, false);
                            }
                        }
                    }
                });
            } else if (widgetOption == WidgetOptions.AUTO_COMPLETE.ordinal() || widgetOption == WidgetOptions.FAVOURITE.ordinal()) {
                HourlyLocationBySelection locationBySelection = new HourlyLocationBySelection();
                locationBySelection.getByWeatherID(this, weatherId, geosGpsAutoCompleteEntity, new InterfaceWidgetsCallbacks.WidgetsCallbacks<WidgetsOneEntity>() {
                    @Override
                    public void callBackFinish(Context c, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Location location, GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, WidgetsOneEntity weatherData, String lastUpdated, Exception e) {
                        // Unlike the GPS path, any code other than NO_ERROR counts as an error
                        // here.
                        if (e != null || errorCodeList != AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR) {
                            showHideLoading(AwHourly2X2WidgetUpdateHourlyWeatherService.this, false);
                            buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, widgetOption, errorCodeList);
                        } else {
                            if (weatherData != null) {
                                // The spinner is stopped inside buildUpdateWeather on this path.
                                buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, widgetOption, errorCodeList);
                            } else {
                                showHideLoading(AwHourly2X2WidgetUpdateHourlyWeatherService.this, false);
                            }
                        }
                    }
                });


            }
        } catch (Exception e) {
            // Any exception while starting a lookup only stops the spinner.
            showHideLoading(this, false);
        }


    }


    /**
     * Builds a fresh layout on every call, so views not set here keep their layout defaults. With
     * data, it fills the temperature slots and the place name, then attaches click intents and
     * error indicators. Without data, it only attaches intents and indicators to the blank layout.
     */
    private void buildUpdateWeather(WidgetsOneEntity weatherData, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, String lastUpdated, int widgetOption, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widgets_home_small_2x2);
        // Both fonts are read from assets on every build and are used to draw text into bitmaps
        // through AwUtils.getTextBitmap.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "QuavaBex-Reg.ttf");
        Typeface NeoSansPro = Typeface.createFromAsset(getAssets(), "NeoSansProMedium_0.ttf");
        if (weatherData!=null && weatherData.response != null) {
            try {
                // Both helpers push the views to every 2x2 widget immediately, at this point with
                // only the indicators set, before checkError may show an indicator again.
                showHideInternetConnection(views, false);
                showHideGPS(views, false);
                // A slot i is filled only when size > i and its entry is not null. For example, a
                // list of 3 entries sets the now slot and hours 1 and 2, and leaves hours 3 and 4
                // at the layout's own text.
                int size = -1;
                if (weatherData.response != null) size = weatherData.response.size();
                if (size > 0 && weatherData.response.get(0) != null) {
                    //Set temp now
                    if (weatherData.response.get(0).t != null) {
                        // The current temperature is drawn as a bitmap: t "31" becomes "31"
                        // followed by the card_ciliocs string. A null t shows card_default_value
                        // at a slightly different size.
                        views.setImageViewBitmap(R.id.text_temp, AwUtils.getTextBitmap(this, weatherData.response.get(0).t + ResourcesHelper.getString(this, R.string.card_ciliocs), Color.WHITE, 52, NeoSansPro, 85, 55));
                    } else {
                        views.setImageViewBitmap(R.id.text_temp, AwUtils.getTextBitmap(this, this.getString(R.string.card_default_value), Color.WHITE, 50, NeoSansPro, 85, 50));
                    }

                    //Set image
                    if (weatherData.response.get(0).s != null) {
                        // The icon drawable is looked up by name built from s, so s 3 gives
                        // "wthr_icon_3". A null s falls back to wthr_gray_0.
                        int imgID = ResourcesHelper.loadFlagFromResources(this, "wthr_icon_" + weatherData.response.get(0).s);
                        views.setImageViewResource(R.id.weather_status, imgID);
                    } else {
                        views.setImageViewResource(R.id.weather_status, R.drawable.wthr_gray_0);
                    }
                }
                // Hours 1 to 4 use plain text views with the same null fallback as the now slot.
                if (size > 1 && weatherData.response.get(1) != null) {
                    //Set temp of hour 1
                    if (weatherData.response.get(1).t != null) {
                        views.setTextViewText(R.id.txtWidgetFirstItemTemp, weatherData.response.get(1).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetFirstItemTemp, ResourcesHelper.getString(this, R.string.card_default_value));
                    }
                }
                if (size > 2 && weatherData.response.get(2) != null) {
                    //Set temp of hour 2
                    if (weatherData.response.get(2).t != null) {
                        views.setTextViewText(R.id.txtWidgetSecondItemTemp, weatherData.response.get(2).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetSecondItemTemp, ResourcesHelper.getString(this, R.string.card_default_value));
                    }
                }
                if (size > 3 && weatherData.response.get(3) != null) {
                    //Set temp of hour 3
                    if (weatherData.response.get(3).t != null) {
                        views.setTextViewText(R.id.txtWidgetThiredItemTemp, weatherData.response.get(3).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetThiredItemTemp, ResourcesHelper.getString(this, R.string.card_default_value));
                    }
                }
                if (size > 4 && weatherData.response.get(4) != null) {
                    //Set temp of hour 4
                    if (weatherData.response.get(4).t != null) {
                        views.setTextViewText(R.id.txtWidgetFourthItemTemp, weatherData.response.get(4).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetFourthItemTemp, ResourcesHelper.getString(this, R.string.card_default_value));
                    }
                }

            /** set city name */
                if (geosGpsAutoCompleteEntity != null) {
                    // If any of the four name fields is the literal string "null", the entity is
                    // replaced. It becomes the database's selected location when
                    // getWeatherWizerdOnStart is true, and WidgetsHelper's default location
                    // otherwise.
                    if (geosGpsAutoCompleteEntity.getLname_ar().equals("null") || geosGpsAutoCompleteEntity.getCname_ar().equals("null") || geosGpsAutoCompleteEntity.getCname_en().equals("null") ||
                            geosGpsAutoCompleteEntity.getLname_en().equals("null")) {
                        if (AWSharedPrereferance.getWeatherWizerdOnStart(this)) {
                            geosGpsAutoCompleteEntity = DatabaseManager.getInstance(this).getSelectedLocation();
                        } else {
                            geosGpsAutoCompleteEntity = WidgetsHelper.getDefaultLocation();
                        }
                    }


                    // Only getLname_ar is shown. Names longer than 50 characters are cut to 50 and
                    // given "..", so a 60-character name becomes 52 characters.
                    String name = geosGpsAutoCompleteEntity.getLname_ar();
                    if (name.length() > 50)
                        name = name.substring(0, 50) + "..";
                    views.setImageViewBitmap(R.id.location_text, AwUtils.getTextBitmap(this, name, Color.parseColor("#404041"), 18, typeface, 280, 20));
                }

                // Hour labels come from fixed strings, not from the response data. Width and font
                // size differ per slot, for example 77 wide and size 19 for the second label
                // against 70 and 20 for the others.
                views.setImageViewBitmap(R.id.textView1_image, AwUtils.getTextBitmap(this, this.getString(R.string.sev_am), Color.parseColor("#404041"), 20, typeface, 70, 30));
                views.setImageViewBitmap(R.id.textView2_image, AwUtils.getTextBitmap(this, this.getString(R.string.twe_am), Color.parseColor("#404041"), 19, typeface, 77, 30));
                views.setImageViewBitmap(R.id.textView3_image, AwUtils.getTextBitmap(this, this.getString(R.string.five_pm), Color.parseColor("#404041"), 20, typeface, 70, 30));
                views.setImageViewBitmap(R.id.textView4_image, AwUtils.getTextBitmap(this, this.getString(R.string.nine_pm), Color.parseColor("#404041"), 20, typeface, 70, 30));
                views.setImageViewBitmap(R.id.now_text, AwUtils.getTextBitmap(this, this.getString(R.string.card_now), Color.WHITE, 15, typeface, 25, 20));

                // The spinner is turned off in this layout as well, so it does not reappear when
                // the layout is cached and reused.
                views.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
                views.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);

                // The order matters: addClickIntents sends the filled layout to each widget, then
                // checkError may show an indicator and push again. mRemoteViews is set only after
                // both, so the following showHideLoading reuses the finished layout.
                addClickIntents(views);
                checkError(errorCodeList, views, widgetOption);
                mRemoteViews = views;
                showHideLoading(this, false);

            } catch (Exception ex) {
                // After a failure partway through, whatever was already set is still sent with the
                // click intents, and mRemoteViews keeps its previous value.
                showHideLoading(this, false);
                addClickIntents(views);
            }
        } else {
            // No data: the blank layout gets only the click intents. errorCodeList is checked for
            // null first because switching on a null enum throws.
            addClickIntents(views);
            showHideLoading(this, false);
            if (errorCodeList != null) checkError(errorCodeList, views, widgetOption);
        }

    }

    /**
     * Shows the no-internet indicator, or shows the GPS icon for the three GPS-related codes when
     * the widget follows the device location. Other codes change nothing, so indicators keep
     * whatever state the views already carry.
     */
    private void checkError(AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, RemoteViews views, int widgetOption) {
        switch (errorCodeList) {
            case NO_INTERNET_CONNECTION:
                showHideInternetConnection(views, true);
                break;
            case INTERNET_CONNECTION_AVAILABE_WITH_NO_GPS:
            case GPS_NOT_ENABLED:
            case NO_ERROR_BUT_GPS_NOT_ENABLED:
                if (widgetOption == WidgetOptions.GPS.ordinal() || widgetOption == WidgetOptions.NONE.ordinal()) {
                    showHideGPS(views, true);
                } else {
                    showHideGPS(views, false);
                }
                break;

        }
    }

    /**
     * For each placed widget, binds broadcast PendingIntents and then sends the views to that
     * widget. The widget id serves as both the request code and an extra, so each widget's intents
     * stay distinct and FLAG_UPDATE_CURRENT refreshes only that widget's extras. The same views
     * object is rebound on each pass, so every widget receives intents carrying its own id.
     */
    private void addClickIntents(RemoteViews views) {
        ComponentName widget = new ComponentName(this, NewHourlyWidget2x2.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = manager.getAppWidgetIds(widget);


        for (int cID : appWidgetIds) {
            Intent refreshIntent = new Intent(WIDGET_BUTTON);
            refreshIntent.putExtra("appWidgetIds", cID);
            PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(this, cID, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgWidgetRefresh, pendingIntentRefresh);

            Intent popUpActivity = new Intent(this, NewHourlyWidget2x2.class);
            popUpActivity.putExtra("appWidgetIds", cID);
            popUpActivity.setAction(SHOW_POPUP_DIALOG_ACTION);
            PendingIntent popUpActivityPendingIntent = PendingIntent.getBroadcast(this, cID, popUpActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.location_text, popUpActivityPendingIntent);
            views.setOnClickPendingIntent(R.id.gps_icon, popUpActivityPendingIntent);

            Intent showApp = new Intent(this, NewHourlyWidget2x2.class);
            showApp.putExtra("appWidgetIds", cID);
            showApp.setAction(SHOW_APP_ACTION);
            views.setOnClickPendingIntent(R.id.open_app_view, PendingIntent.getBroadcast(this, cID, showApp, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent noInternetConnection = new Intent(this, NewHourlyWidget2x2.class);
            noInternetConnection.putExtra("appWidgetIds", cID);
            noInternetConnection.setAction(NO_INTERNET_EXCEPTION);
            views.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather, PendingIntent.getBroadcast(this, cID, noInternetConnection, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent noGPSConnection = new Intent(this, NewHourlyWidget2x2.class);
            noGPSConnection.putExtra("appWidgetIds", cID);
            noGPSConnection.setAction(NO_GPS_EXCEPTION);
            PendingIntent noGPSConnectionPendingIntent = PendingIntent.getBroadcast(this, cID, noGPSConnection, PendingIntent.FLAG_UPDATE_CURRENT);
            // gps_icon was bound to the popup intent above; this later NO_GPS_EXCEPTION binding is
            // the one sent, while location_text keeps the popup intent.
            views.setOnClickPendingIntent(R.id.gps_icon, noGPSConnectionPendingIntent);

            manager.updateAppWidget(cID, views);

        }
    }

    /**
     * Pushes the views to every 2x2 widget by component rather than by id. When hidden, the error
     * image is GONE but its companion view is only INVISIBLE, so that view still takes up its
     * space.
     */
    private void showHideInternetConnection(RemoteViews views, boolean show) {
        views.setViewVisibility(R.id.imgWidgetErrorLoadWeather, (show) ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.imgWidgetErrorLoadWeather_view, (show) ? View.VISIBLE : View.INVISIBLE);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        ComponentName widget = new ComponentName(this, NewHourlyWidget2x2.class);
        manager.updateAppWidget(widget, views);
    }

    /**
     * Like showHideInternetConnection, this sends the whole views object to all 2x2 widgets, not
     * just the icon change.
     */
    private void showHideGPS(RemoteViews views, boolean show) {
        views.setViewVisibility(R.id.gps_icon, (show) ? View.VISIBLE : View.GONE);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        ComponentName widget = new ComponentName(this, NewHourlyWidget2x2.class);
        manager.updateAppWidget(widget, views);
    }

    /**
     * Static and taking a Context, so it can be called without a service instance. With no cached
     * layout, it sends a fresh empty layout, which replaces any content the widgets showed.
     */
    public static void showHideLoading(Context c, boolean show) {
        RemoteViews view = (mRemoteViews != null) ? mRemoteViews : new RemoteViews(c.getPackageName(), R.layout.widgets_home_small_2x2);
        view.setViewVisibility(R.id.imgWidgetRefresh, (show) ? View.GONE : View.VISIBLE);
        view.setViewVisibility(R.id.progressBarWidgetRefresh, (show) ? View.VISIBLE : View.GONE);
        AppWidgetManager manager = AppWidgetManager.getInstance(c);
        ComponentName widget = new ComponentName(c, NewHourlyWidget2x2.class);
        manager.updateAppWidget(widget, view);
    }
}
