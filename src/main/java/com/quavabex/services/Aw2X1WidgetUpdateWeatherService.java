/*
 * Refreshes every placed instance of the 2x1 weather widget (NewWidget2x1) off the main thread.
 * onHandleIntent takes settings from the intent extra or from the stored settings, and update()
 * shows the spinner and starts a lookup by GPS or by stored weather id. Each lookup callback hands
 * its result to buildUpdateWeather. That method inflates the Arabic or English layout, draws
 * temperature, icon and location name as bitmaps, then pushes the views through addClickIntents
 * and checkError. The static showHideLoading applies partial updates that touch only the spinner,
 * the refresh button and the "now" label, so it can run before and after a build without erasing
 * content.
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
import com.quavabex.w.widgets.HourlyLocationBySelection;
import com.quavabex.w.widgets.InterfaceWidgetsCallbacks;
import com.quavabex.w.widgets.Widget2X1LocationByGps;
import com.quavabex.widget.view.NewWidget2x1;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;
import com.quavabex.framework.settings.AwLanguage;

public class Aw2X1WidgetUpdateWeatherService extends IntentService {

    /**
     * Only intents carrying this action start an update; any other action is ignored.
     */
    public static final String ACTION_UPDATE = "com.quavabex.hourly.widgets.action.UPDATE_2X1";
    /**
     * Extra key whose value must be a WidgetSettingsEntity; any other type fails the cast below
     * and ends in the catch that hides the spinner.
     */
    public static final String KEY_SETTINGS = "settings";
    private static final String TAG = Aw2X1WidgetUpdateWeatherService.class.getSimpleName();
    /**
     * The actions below are set on broadcasts to NewWidget2x1 built in addClickIntents.
     */
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SETTINGS_2X1";
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.NO_INTERNET_CONNECTION_2X1";
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.GPS_NOT_ENABLED_2X1";
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.WIDGET_BUTTON_2X1";
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP_2X1";
    /**
     * Set only at the end of a build that finishes without an exception.
     */
    private static RemoteViews mRemoteViews;

    public Aw2X1WidgetUpdateWeatherService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {


        // The ids are read only to skip all work when no 2x1 instance is placed.
        int[] appWidgetIds
                = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, NewWidget2x1.class));
        if (appWidgetIds.length >= 1) {
            try {
                if (ACTION_UPDATE.equals(intent.getAction())) {
                    if ((intent.getExtras() != null) && (intent.getExtras().containsKey(KEY_SETTINGS))) {

                        // Settings passed by the sender take precedence over the stored ones.
                        WidgetSettingsEntity updateSettings = (WidgetSettingsEntity) intent.getExtras().get(KEY_SETTINGS);
                        update(updateSettings.widgetOption, updateSettings.geosObject.weather_id, updateSettings.geosObject, updateSettings.getLanguage());

                    } else {
                        // Falls back to the settings stored for the 2x1 type; a null result or a
                        // null geosObject throws here and is caught below.
                        WidgetSettingsEntity updateSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.SMALL_2X1_WIDGET.ordinal());
                        update(updateSettings.widgetOption, updateSettings.geosObject.weather_id, updateSettings.geosObject, updateSettings.getLanguage());
                    }
                }
            } catch (Exception ex) {
                // Hides the spinner so the widget does not stay in its loading state after a
                // failure.
                showHideLoading(this, false);
            }
        }
    }

    /**
     * Shows the spinner first and then routes by mode. GPS and NONE search by location, while
     * AUTO_COMPLETE and FAVOURITE look up weather_id. Any other mode value starts no lookup, and
     * the spinner stays shown.
     */
    private void update(final int updateMode, String weather_id, final GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, final int widgetLanguage) {
        showHideLoading(this, true);
        try {

            // NONE is routed like GPS, so a widget with no stored choice follows the device
            // location.
            if (updateMode == (WidgetOptions.GPS.ordinal()) || (updateMode == WidgetOptions.NONE.ordinal())) {
                Widget2X1LocationByGps hourlyLocationByGps = new Widget2X1LocationByGps();
                hourlyLocationByGps.findByGPS(this, new InterfaceWidgetsCallbacks.WidgetsCallbacks<WidgetsOneEntity>() {
                    @Override
                    public void callBackFinish(
                            Context context,
                            AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList,
                            Location geos,
                            GoogleElevationEntity elevationEnitiy,
                            GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity,
                            WidgetsOneEntity
                                    weatherData,
                            String lastUpdated,
                            Exception ex) {

                        // NO_ERROR_BUT_GPS_NOT_ENABLED counts as success here. On failure
                        // weatherData may be null, and buildUpdateWeather then applies only the
                        // click handlers and the error indicators.
                        if ((ex != null) || ((errorCodeList != AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR) && (errorCodeList != AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED))) {
                            // The spinner is hidden before the build so the failure state is drawn
                            // without it.
                            showHideLoading(Aw2X1WidgetUpdateWeatherService.this, false);
                            buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateMode, errorCodeList);

                        } else {
                            if (weatherData != null) {

                                try {
                                    // A successful GPS result is saved as this widget's settings
                                    // with option GPS. A later update without extras then reuses
                                    // this place and language, and a NONE widget becomes a GPS
                                    // widget from this point on.
                                    WidgetSettingsEntity widgetSettingsEntity = new WidgetSettingsEntity();
                                    widgetSettingsEntity.setLanguage(widgetLanguage);
                                    widgetSettingsEntity.setGeosObject(geosGpsAutoCompleteEntity);
                                    widgetSettingsEntity.setWidgetOption(WidgetOptions.GPS.ordinal());
                                    widgetSettingsEntity.setWidgetType(WidgetsTypes.SMALL_2X1_WIDGET.ordinal());
                                    WidgetsHelper.saveWidgetSettings(Aw2X1WidgetUpdateWeatherService.this, widgetSettingsEntity);
                                } catch (Exception ignored) {

                                } finally {

                                    // Running in finally means the widget is redrawn even when
                                    // saving the settings throws; save errors are dropped.
                                    showHideLoading(Aw2X1WidgetUpdateWeatherService.this, false);
                                    buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateMode, errorCodeList);
                                }

                            }
                        }

                    }
                });
            } else if (updateMode == WidgetOptions.AUTO_COMPLETE.ordinal() || updateMode == WidgetOptions.FAVOURITE.ordinal()) {
                // Uses the stored weather id and location instead of a location fix.
                HourlyLocationBySelection hourlyLocationBySelection = new HourlyLocationBySelection();
                hourlyLocationBySelection.getByWeatherID(this, weather_id, geosGpsAutoCompleteEntity, new InterfaceWidgetsCallbacks.WidgetsCallbacks<WidgetsOneEntity>() {
                    @Override
                    public void callBackFinish(Context context, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Location geos, GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, WidgetsOneEntity weatherData, String lastUpdated, Exception ex) {
                        // Unlike the GPS path, only NO_ERROR counts as success here. The spinner
                        // is hidden inside buildUpdateWeather.
                        if ((ex == null) && (errorCodeList == AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR)) {
                            if (weatherData != null) {
                                buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateMode, errorCodeList);
                            }

                        } else {

                            // Failures still build, so the click handlers and error icons are
                            // applied even when weatherData is null.
                            buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateMode, errorCodeList);

                        }

                    }
                });
            }
        } catch (Exception ex) {
            // An exception while starting either lookup hides the spinner.
            showHideLoading(this, false);

        }
    }

    /**
     * Draws the widget from one lookup result. Text is rendered to bitmaps because RemoteViews
     * cannot apply a Typeface loaded from assets. The layout language comes from the stored
     * settings, not from the language given to update.
     */
    private void buildUpdateWeather(WidgetsOneEntity widgetsOneEntity, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, String lastUpdated
            , int updateMode, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList) {

        // Arabic layout by default, replaced by the English one only when the stored language is
        // LANGUAGE_ENGLISH.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widgets_home_small_2x1);
        WidgetSettingsEntity widgetSettingsEntity = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.SMALL_2X1_WIDGET.ordinal());
        if (widgetSettingsEntity != null && widgetSettingsEntity.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
            views = new RemoteViews(getPackageName(), R.layout.widgets_home_small_2x1_en);

        }
        // tfArab is used for the location name and the "now" label, tf for the temperature; both
        // are loaded again on every build.
        Typeface tfArab = Typeface.createFromAsset(this.getAssets(), "QuavaBex-Reg.ttf");
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "NeoSansProMedium_0.ttf");


        // With no data, only the click handlers and the error indicators are applied to a blank
        // layout.
        if (widgetsOneEntity == null || widgetsOneEntity.response == null) {

            showHideLoading(Aw2X1WidgetUpdateWeatherService.this, false);
            addClickIntents(views);
            checkError(errorCodeList, views, updateMode);
            return;
        }
        try {
            // Hides the no-internet image and already pushes the partly filled views to every
            // instance; the later pushes replace them.
            showHideInternetConnection(views, false);
            // The loading update changes only the spinner views.
            showHideLoading(this, false);
            // Holds the number of response entries, not a temperature; only entry 0 is drawn.
            int currentApparentTemprature = (widgetsOneEntity.response != null
                    ? widgetsOneEntity.response.size() : -1);
            if (currentApparentTemprature > 0 && widgetsOneEntity.response.get(0) != null) {
                Bitmap textBitmap = null;
                if (widgetsOneEntity.response.get(0).t != null) {
                    // Draws t followed by the card_ciliocs string, for example t "31" gives "31"
                    // plus that suffix.
                    textBitmap = AwUtils.getTextBitmap(this, widgetsOneEntity.response.get(0).t + ResourcesHelper.getString(this, R.string.card_ciliocs), Color.WHITE, 52.0F, tf, 85, 55);
                    views.setImageViewBitmap(R.id.text_temp, textBitmap);

                } else {
                    // Without a temperature, the card_default_value string is drawn with slightly
                    // smaller size arguments.
                    textBitmap = AwUtils.getTextBitmap(this, this.getString(R.string.card_default_value), Color.WHITE, 50, tf, 85, 50);
                    views.setImageViewBitmap(R.id.text_temp, textBitmap);
                }

                if (widgetsOneEntity.response.get(0).s != null) {
                    // The icon is resolved by name, so s "x" looks up "wthr_icon_x". This call
                    // dereferences widgetSettingsEntity, so a null stored setting ends in the
                    // catch block below.
                    int imgStatusCurrent = ResourcesHelper.loadResourcesForWidget(this, "wthr_icon_" + widgetsOneEntity.response.get(0).s, widgetSettingsEntity.getLanguage());
                    views.setImageViewResource(R.id.weather_status, imgStatusCurrent);
                } else {
                    views.setImageViewResource(R.id.weather_status, R.drawable.wthr_icon_null);

                }

            }
            if (geosGpsAutoCompleteEntity != null) {
                // Missing location names fall back to the selected or the default location
                if (geosGpsAutoCompleteEntity.getLname_ar().equals("null") || geosGpsAutoCompleteEntity.getCname_ar().equals("null") || geosGpsAutoCompleteEntity.getCname_en().equals("null") || geosGpsAutoCompleteEntity.getLname_en().equals("null")) {
                    // The flag read here decides between the location selected in the database and
                    // the built-in default location.
                    if (AWSharedPrereferance.getWeatherWizerdOnStart(this)) {
                        geosGpsAutoCompleteEntity = DatabaseManager.getInstance(this).getSelectedLocation();
                    } else {
                        geosGpsAutoCompleteEntity = WidgetsHelper.getDefaultLocation();
                    }
                }
                String locationName = geosGpsAutoCompleteEntity.getLname_ar();
                if (widgetSettingsEntity != null && widgetSettingsEntity.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
                    locationName = geosGpsAutoCompleteEntity.getLname_en();

                }
                // Names longer than 25 characters keep their first 25 plus "...", so a
                // 30-character name is drawn as 28 characters.
                if (locationName.length() > 25) {
                    locationName = locationName.substring(0, 25) + "...";
                }
                Bitmap textBitmap = AwUtils.getTextBitmap(this, locationName, Color.WHITE, 22.0F, tfArab, 280, 28);
                views.setImageViewBitmap(R.id.location_text, textBitmap);
            }
            // English uses card_now_en at size 14; every other language uses card_now at size 18
            // with different bitmap bounds.
            if (widgetSettingsEntity != null && widgetSettingsEntity.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {

                views.setImageViewBitmap(R.id.now_text, AwUtils.getTextBitmap(this, widgetSettingsEntity.getLanguage() == AwLanguage.LANGUAGE_ENGLISH ? this.getString(R.string.card_now_en) : this.getString(R.string.card_now), Color.WHITE, 14.0F, tfArab, 36, 16));
            } else {
                views.setImageViewBitmap(R.id.now_text, AwUtils.getTextBitmap(this, this.getString(R.string.card_now), Color.WHITE, 18.0F, tfArab, 32, 18));

            }

            // Click handlers are attached and pushed first. checkError then pushes the same views
            // object again with the error icons set.
            addClickIntents(views);
            checkError(errorCodeList, views, updateMode);

            mRemoteViews = views;
        } catch (Exception ex) {
            // On failure, whatever was set on views before the exception is pushed together with
            // the error icons and click handlers.
            checkError(errorCodeList, views, updateMode);
            showHideLoading(this, false);
            addClickIntents(views);
        }
    }

    /**
     * NO_INTERNET_CONNECTION shows the error image. The three GPS-related codes show the GPS icon
     * only in GPS or NONE mode and remove it otherwise. Other codes push nothing, so untouched
     * icons keep the freshly inflated layout's default visibility.
     */
    private void checkError(AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, RemoteViews views, int updateMode) {
        switch (errorCodeList) {
            case NO_INTERNET_CONNECTION:
                showHideInternetConnection(views, true);
                break;
            case INTERNET_CONNECTION_AVAILABE_WITH_NO_GPS:
                if (updateMode == (WidgetOptions.GPS.ordinal()) || updateMode == WidgetOptions.NONE.ordinal()) {
                    showHideGPS(views, true);
                } else {
                    showHideGPS(views, false);

                }
                break;
            case GPS_NOT_ENABLED:
                if (updateMode == (WidgetOptions.GPS.ordinal()) || updateMode == WidgetOptions.NONE.ordinal()) {
                    showHideGPS(views, true);

                } else {
                    showHideGPS(views, false);

                }
                break;
            case NO_ERROR_BUT_GPS_NOT_ENABLED:
                if (updateMode == (WidgetOptions.GPS.ordinal()) || updateMode == WidgetOptions.NONE.ordinal()) {
                    showHideGPS(views, true);

                } else {
                    showHideGPS(views, false);

                }
                break;


        }
    }

    /**
     * Builds the click handlers for each placed instance and pushes the views to that instance.
     * Each PendingIntent uses the widget id as request code, so instances do not share intents.
     * Within one id, the differing actions keep the settings and app intents distinct, while
     * FLAG_UPDATE_CURRENT refreshes their extras.
     */
    private void addClickIntents(RemoteViews remoteViews) {
        ComponentName clockWidget = new ComponentName(this, NewWidget2x1.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);

        int[] widgetIDs = manager.getAppWidgetIds(clockWidget);
        for (int widgetID : widgetIDs) {

            Intent showSettings = new Intent(this, NewWidget2x1.class);
            showSettings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            showSettings.setAction(SHOW_POPUP_DIALOG_ACTION);
            PendingIntent showSettingsPendingIntent = PendingIntent.getBroadcast(this, widgetID, showSettings, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.location_text, showSettingsPendingIntent);
            // This handler on gps_icon is replaced at the end of the loop by the no-GPS intent,
            // because the last handler set on a view wins.
            remoteViews.setOnClickPendingIntent(R.id.gps_icon, showSettingsPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.settings, showSettingsPendingIntent);


            // Refresh broadcast; it names only an action, with no target component.
            Intent intentWidget = new Intent(WIDGET_BUTTON);
            intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            PendingIntent pendingWidget = PendingIntent.getBroadcast(this, widgetID, intentWidget, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetRefresh, pendingWidget);

            Intent showMain = new Intent(this, NewWidget2x1.class);
            showMain.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            showMain.setAction(SHOW_APP_ACTION);
            PendingIntent showMainPendingIntent = PendingIntent.getBroadcast(this, widgetID, showMain, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.open_app_view, showMainPendingIntent);


            Intent noInternetIntent = new Intent(this, NewWidget2x1.class);
            noInternetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            noInternetIntent.setAction(NO_INTERNET_EXCEPTION);

            Intent noGpsIntent = new Intent(this, NewWidget2x1.class);
            noGpsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            noGpsIntent.setAction(NO_GPS_EXCEPTION);
            PendingIntent noGpsIntentPendingIntent = PendingIntent.getBroadcast(this, widgetID, noGpsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.gps_icon, noGpsIntentPendingIntent);

            // A full update, pushed once per id inside the loop with the handlers set so far.
            manager.updateAppWidget(widgetID, remoteViews);
        }
    }

    /**
     * INVISIBLE keeps the image's space in the layout, unlike the GONE used for the GPS icon; the
     * update goes to every instance through the provider's component.
     */
    private void showHideInternetConnection(RemoteViews remoteViews, boolean show) {
        remoteViews.setViewVisibility(R.id.imgWidgetErrorLoadWeather, show ? View.VISIBLE : View.INVISIBLE);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(new ComponentName(this, NewWidget2x1.class), remoteViews);
    }

    /**
     * GONE removes the icon from the layout, so neighbouring views can take its space.
     */
    private void showHideGPS(RemoteViews remoteViews, boolean show) {
        remoteViews.setViewVisibility(R.id.gps_icon, show ? View.VISIBLE : View.GONE);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(new ComponentName(this, NewWidget2x1.class), remoteViews);
    }

    /**
     * Changes only these visibilities on each instance; the content pushed earlier stays.
     */
    public static void showHideLoading(Context context, boolean show) {
        // The layout is chosen by the same stored-language rule as buildUpdateWeather, so the
        // partial update targets the same layout.
        RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widgets_home_small_2x1);
        WidgetSettingsEntity widgetSettingsEntity = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.SMALL_2X1_WIDGET.ordinal());
        if (widgetSettingsEntity != null && widgetSettingsEntity.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
            rm = new RemoteViews(context.getPackageName(), R.layout.widgets_home_small_2x1_en);

        }
        // While loading, the "now" label and the refresh button give way to the progress bar;
        // show=false reverses all three.
        rm.setViewVisibility(R.id.now_text, show ? View.GONE : View.VISIBLE);
        rm.setViewVisibility(R.id.progressBarWidgetRefresh, show ? View.VISIBLE : View.GONE);
        rm.setViewVisibility(R.id.imgWidgetRefresh, !show ? View.VISIBLE : View.GONE);

        ComponentName clockWidget = new ComponentName(context, NewWidget2x1.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The partial update merges only these three visibilities into each instance's current
        // views.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(clockWidget), rm);
    }


}
