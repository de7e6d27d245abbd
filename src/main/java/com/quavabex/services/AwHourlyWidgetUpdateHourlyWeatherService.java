/*
 * Refreshes the hourly home-screen widgets of NewHourlyWidget from a background IntentService.
 * onHandleIntent takes settings from the intent or from saved settings, and update picks either a
 * GPS lookup or a selected-location lookup. Each lookup's callback hands its result to
 * buildUpdateWeather, which fills a RemoteViews with up to five hourly temperatures and icons,
 * text drawn as images, a gradient background and error banners. addClickIntents then attaches
 * per-widget click broadcasts and pushes the views to every widget id. The static mRemoteViews
 * keeps the last fully built views, so showHideLoading, called around each lookup, can toggle the
 * spinner without clearing the shown weather.
 */
package com.quavabex.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.view.View;
import android.widget.RemoteViews;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes.WidgetCallBackErrorCode;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.entities.WidgetsOneEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.w.widgets.HourlyLocationByGps;
import com.quavabex.w.widgets.HourlyLocationBySelection;
import com.quavabex.w.widgets.InterfaceWidgetsCallbacks.WidgetsCallbacks;
import com.quavabex.widget.view.NewHourlyWidget;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;
import com.quavabex.framework.settings.AwLanguage;

/**
 * IntentService runs onHandleIntent on its own worker thread, one intent at a time, and stops
 * itself when the queue is empty.
 */
public class AwHourlyWidgetUpdateHourlyWeatherService extends
        IntentService {

    private static final String TAG = AwHourlyWidgetUpdateHourlyWeatherService.class.getSimpleName();

    public AwHourlyWidgetUpdateHourlyWeatherService() {

        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    /**
     * Only intents with this action are processed in onHandleIntent; any other action is ignored
     * without touching the widgets.
     */
    public static final String ACTION_UPDATE = "com.quavabex.hourly.widgets.action.UPDATE";
    /**
     * Extra key under which a caller may pass a WidgetSettingsEntity; without it the saved
     * five-hours settings are used instead.
     */
    public static final String KEY_SETTINGS = "settings";

    /**
     * Implicit broadcast action (no component set) fired by the refresh icon; the other actions
     * below are sent explicitly to NewHourlyWidget.
     */
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.WIDGET_BUTTON";
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SETTINGS";
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP";
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.NO_INTERNET_CONNECTION";
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.GPS_NOT_ENABLED";
    /**
     * Last RemoteViews that buildUpdateWeather finished without an exception, shared by
     * showHideLoading across calls and instances because it is static; it stays null until the
     * first successful build.
     */
    private static RemoteViews mRemoteViews;

    @Override

    protected void onHandleIntent(Intent intent) {
        // Looks up the placed widgets first, so nothing is fetched when no NewHourlyWidget
        // instance is on the home screen.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        ComponentName clockWidget = new ComponentName(this, NewHourlyWidget.class);
        int[] WidgetIDs = widgetManager.getAppWidgetIds(clockWidget);
        if (WidgetIDs.length >= 1) {
            try {
                if (ACTION_UPDATE.equals(intent.getAction())) {
                    if (intent.getExtras() != null && intent.getExtras().containsKey(KEY_SETTINGS)) {
                        // The cast throws if the extra holds another type, and a null settings
                        // object or geosObject throws on the next line; both cases land in the
                        // catch below, which only hides the spinner.
                        WidgetSettingsEntity updateSettings = (WidgetSettingsEntity) intent.getExtras().get(KEY_SETTINGS);
                        update(updateSettings.widgetOption, updateSettings.geosObject.weather_id, updateSettings.geosObject, updateSettings.getLanguage());
                    } else {
                        // Loads whatever settings were last saved for the five-hours widget type,
                        // such as those the GPS branch of update stores after a successful fetch.
                        WidgetSettingsEntity updateSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.FIVE_HOURS_WIDGET.ordinal());
                        update(updateSettings.widgetOption, updateSettings.geosObject.weather_id, updateSettings.geosObject, updateSettings.getLanguage());
                    }
                }
            } catch (Exception e) {
                // Any failure while reading settings or starting the lookup only restores the
                // refresh icon; the shown weather stays as it was.
                showHideLoading(this, false);
            }
        }
    }

    /**
     * Shows the spinner, then dispatches by updateType: GPS or NONE asks HourlyLocationByGps for
     * the current location's weather, and AUTO_COMPLETE or FAVOURITE asks
     * HourlyLocationBySelection for weather_id. Any other value starts no lookup, and the spinner
     * then stays visible. Results go through buildUpdateWeather in every branch that builds views.
     */
    private void update(final int updateType, String weather_id, GeosGpsAutoCompleteEntity geos, final int widgetLanguage) {
        showHideLoading(this, true);
        try {
            if (updateType == WidgetOptions.GPS.ordinal() || updateType == WidgetOptions.NONE.ordinal()) {
                HourlyLocationByGps findByGpsLocation = new HourlyLocationByGps();
                findByGpsLocation.findByGPS(this, new WidgetsCallbacks<WidgetsOneEntity>() {

                    @Override
                    public void callBackFinish(Context context,
                                               WidgetCallBackErrorCode errorCodeList, Location gps,
                                               GoogleElevationEntity elevationEnitiy,
                                               GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity,
                                               WidgetsOneEntity weatherData, String lastUpdated,
                                               Exception error) {
                        // A GPS-disabled result that still carries data counts as success here, so
                        // weather is shown and checkError later adds the GPS banner.
                        if (error != null
                                || (errorCodeList != WidgetCallBackErrorCode.NO_ERROR
                                && errorCodeList != WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED)) {
                            showHideLoading(AwHourlyWidgetUpdateHourlyWeatherService.this, false);
                            // Called on failure too, so the error banners and click targets are
                            // still applied even when weatherData is null.
                            buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType,
                                    errorCodeList);
                        } else {
                            if (weatherData != null) {
                                try {
                                    // Saves the found location with option GPS, so a later
                                    // ACTION_UPDATE without extras repeats a GPS lookup in the
                                    // same language.
                                    WidgetSettingsEntity widgetSettings = new WidgetSettingsEntity();
                                    widgetSettings.setLanguage(widgetLanguage);
                                    widgetSettings.setGeosObject(geosGpsAutoCompleteEntity);
                                    widgetSettings.setWidgetOption(WidgetOptions.GPS.ordinal());
                                    widgetSettings.setWidgetType(WidgetsTypes.FIVE_HOURS_WIDGET.ordinal());
                                    WidgetsHelper.saveWidgetSettings(AwHourlyWidgetUpdateHourlyWeatherService.this,
                                            widgetSettings);
                                } catch (Exception e) {

                                } finally {
                                    // In finally, so the widget is redrawn even when saving the
                                    // settings throws; the save error itself is ignored.
                                    buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType,
                                            errorCodeList);
                                    showHideLoading(AwHourlyWidgetUpdateHourlyWeatherService.this, false);
                                }
                            }
                        }

                    }
                });

            } else if (updateType == WidgetOptions.AUTO_COMPLETE.ordinal()
                    || updateType == WidgetOptions.FAVOURITE.ordinal()) {
                HourlyLocationBySelection findHourlyLocationBySelection = new HourlyLocationBySelection();
                findHourlyLocationBySelection.getByWeatherID(this, weather_id, geos,
                        new WidgetsCallbacks<WidgetsOneEntity>() {

                            @Override
                            public void callBackFinish(Context context,
                                                       WidgetCallBackErrorCode errorCodeList, Location gps,
                                                       GoogleElevationEntity elevationEnitiy,
                                                       GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity,
                                                       WidgetsOneEntity weatherData, String lastUpdated,
                                                       Exception error) {
                                // Stricter than the GPS branch: only NO_ERROR counts as success,
                                // since a selected location does not depend on GPS.
                                if (error == null
                                        && errorCodeList == WidgetCallBackErrorCode.NO_ERROR) {
                                    // On success with null data nothing is drawn here; the spinner
                                    // shown at the start of update is not hidden by this path.
                                    if (weatherData != null) {
                                        buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType,
                                                errorCodeList);
                                    }
                                } else {
                                    showHideLoading(AwHourlyWidgetUpdateHourlyWeatherService.this, false);
                                    buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType,
                                            errorCodeList);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Catches failures thrown while starting either lookup; errors raised later inside a
            // callback are not caught here.
            showHideLoading(AwHourlyWidgetUpdateHourlyWeatherService.this, false);
        }
    }

    /**
     * Builds the whole widget from one lookup result and pushes it. With data, it fills the five
     * hourly slots, the location name, the fixed hour labels, the last-update text and the
     * gradient, then caches the views in mRemoteViews. Without data or response it pushes a fresh
     * layout carrying only click targets and any error banner.
     */
    private void buildUpdateWeather(WidgetsOneEntity weatherData, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity,
                                    String lastUpdated, int updateType, WidgetCallBackErrorCode errorCodeList) {

        // The Arabic layout is the default; it is replaced by the English layout only when saved
        // settings exist and their language is English.
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.widgets_home);
        WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.FIVE_HOURS_WIDGET.ordinal());

        if (widgetSettings != null && widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH)
            remoteViews = new RemoteViews(getPackageName(), R.layout.widgets_home_en);

        // Loads the bundled typeface from assets on every build; all the text images below are
        // drawn with it.
        Typeface tf = Typeface.createFromAsset(getAssets(), "QuavaBex-Reg.ttf");
        if (weatherData != null && weatherData.response != null) {
            try {
                // Clears both error banners and pushes straight away; checkError at the end shows
                // the one that the current error code calls for.
                showHideInternetConnection(remoteViews, false);
                showHideGPS(remoteViews, false);
                // -1 means no response list; since the outer check already needs a non-null
                // response, size here is the real list length.
                int size = -1;
                if (weatherData.response != null)
                    size = weatherData.response.size();

                // Slot 0 is the current hour. Each slot is filled only when the list is long
                // enough, so with size 3 slots 0 to 2 are set and slots 3 and 4 keep the layout's
                // own content.
                if (size > 0 && weatherData.response.get(0) != null) {

                    if (weatherData.response.get(0).t != null) {
                        // The temperature is shown with the unit string appended, for example a t
                        // of 31 becomes 31 followed by card_ciliocs.
                        remoteViews.setTextViewText(R.id.txtWidgetCurrentTemp,
                                weatherData.response.get(0).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    } else {
                        // The placeholder language follows AwUtils.isEnglishLanguage for the app,
                        // not the widget's own saved language used elsewhere in this method.
                        remoteViews.setTextViewText(R.id.txtWidgetCurrentTemp,
                                getString(AwUtils.isEnglishLanguage(this) ? R.string.card_default_value_en
                                        : R.string.card_default_value));
                    }

                    if (weatherData.response.get(0).s != null) {
                        // The icon is looked up by name from the status code s; the current hour
                        // uses the wthr_icon_ set, while slots 1 to 4 below use the wthr_gray_
                        // set.
                        int resourceStatusCurrent = ResourcesHelper.loadResourcesForWidget(this, "wthr_icon_"
                                + weatherData.response.get(0).s, widgetSettings.getLanguage());


                        remoteViews.setImageViewResource(R.id.imgStatusWidgetCurrentHour, resourceStatusCurrent);
                    } else {
                        // A missing status code shows the wthr_icon_null drawable instead of
                        // leaving the previous icon.
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetCurrentHour, R.drawable.wthr_icon_null);
                    }
                }

                // Slot 1 repeats the slot 0 steps for the next hour, with the gray icon set and
                // its own view ids.
                if (size > 1 && weatherData.response.get(1) != null) {

                    if (weatherData.response.get(1).t != null) {
                        remoteViews.setTextViewText(R.id.txtWidgetFirstItemTemp,
                                weatherData.response.get(1).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    } else {
                        remoteViews.setTextViewText(R.id.txtWidgetFirstItemTemp,
                                getString(AwUtils.isEnglishLanguage(this) ? R.string.card_default_value_en
                                        : R.string.card_default_value));
                    }

                    if (weatherData.response.get(1).s != null) {
                        int resourceStatusFirstItem = ResourcesHelper.loadResourcesForWidget(this, "wthr_gray_"
                                + weatherData.response.get(1).s, widgetSettings.getLanguage());
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetFirstItem, resourceStatusFirstItem);
                    } else {
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetFirstItem, R.drawable.wthr_icon_null);
                    }
                }

                // Slot 2, same steps as slot 1.
                if (size > 2 && weatherData.response.get(2) != null) {
                    if (weatherData.response.get(2).t != null)
                        remoteViews.setTextViewText(R.id.txtWidgetSecondItemTemp,
                                weatherData.response.get(2).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    else
                        remoteViews.setTextViewText(R.id.txtWidgetSecondItemTemp,
                                getString(AwUtils.isEnglishLanguage(this) ? R.string.card_default_value_en
                                        : R.string.card_default_value));

                    if (weatherData.response.get(2).s != null) {
                        int resourceStatusSecondItem = ResourcesHelper.loadResourcesForWidget(this, "wthr_gray_"
                                + weatherData.response.get(2).s, widgetSettings.getLanguage());
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetSecondItem, resourceStatusSecondItem);
                    } else {
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetSecondItem, R.drawable.wthr_icon_null);
                    }
                }

                // Slot 3, same steps as slot 1.
                if (size > 3 && weatherData.response.get(3) != null) {
                    if (weatherData.response.get(3).t != null)
                        remoteViews.setTextViewText(R.id.txtWidgetThiredItemTemp,
                                weatherData.response.get(3).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    else
                        remoteViews.setTextViewText(R.id.txtWidgetThiredItemTemp,
                                getString(AwUtils.isEnglishLanguage(this) ? R.string.card_default_value_en
                                        : R.string.card_default_value));
                    if (weatherData.response.get(3).s != null) {
                        int resourceStatusThirdItem = ResourcesHelper.loadResourcesForWidget(this, "wthr_gray_"
                                + weatherData.response.get(3).s, widgetSettings.getLanguage());
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetThiredItem, resourceStatusThirdItem);
                    } else {
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetThiredItem, R.drawable.wthr_icon_null);
                    }
                }

                // Slot 4, the last slot; any entries past index 4 are not shown.
                if (size > 4 && weatherData.response.get(4) != null) {
                    if (weatherData.response.get(4).t != null)
                        remoteViews.setTextViewText(R.id.txtWidgetFourthItemTemp,
                                weatherData.response.get(4).t + ResourcesHelper.getString(this, R.string.card_ciliocs));
                    else
                        remoteViews.setTextViewText(R.id.txtWidgetFourthItemTemp,
                                getString(AwUtils.isEnglishLanguage(this) ? R.string.card_default_value_en
                                        : R.string.card_default_value));
                    if (weatherData.response.get(4).s != null) {
                        int resourceStatusFourthItem = ResourcesHelper.loadResourcesForWidget(this, "wthr_gray_"
                                + weatherData.response.get(4).s, widgetSettings.getLanguage());
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetFourthItem, resourceStatusFourthItem);
                    } else {
                        remoteViews.setImageViewResource(R.id.imgStatusWidgetFourthItem, R.drawable.wthr_icon_null);
                    }
                }

                //added location name
                if (geosGpsAutoCompleteEntity != null) {
                    // A location whose Arabic or English names hold the text "null" is replaced by
                    // the database's selected location when the start-up wizard flag is set,
                    // otherwise by the helper's default location.
                    if (geosGpsAutoCompleteEntity.getLname_ar().equals("null")
                            || geosGpsAutoCompleteEntity.getCname_ar().equals("null")
                            || geosGpsAutoCompleteEntity.getCname_en().equals("null")
                            || geosGpsAutoCompleteEntity.getLname_en().equals("null"))
                        if (AWSharedPrereferance.getWeatherWizerdOnStart(this))
                            geosGpsAutoCompleteEntity = DatabaseManager.getInstance(this).getSelectedLocation();
                        else geosGpsAutoCompleteEntity = WidgetsHelper.getDefaultLocation();

                    // Arabic name by default and English name when the widget language is English.
                    String locationName = geosGpsAutoCompleteEntity.getLname_ar();
                    if (isEnglish(widgetSettings))
                        locationName = geosGpsAutoCompleteEntity.getLname_en();


                    // Caps long names at 40 characters plus an ellipsis, so a 45-character name
                    // becomes 43 characters.
                    if (locationName.length() > 40) {
                        locationName = locationName.substring(0, 40) + "...";
                    }
                    // The location name is drawn into a bitmap with the bundled typeface and set
                    // as an image, rather than as plain text on the widget.
                    Bitmap bitmap = AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, locationName, Color.parseColor("#ff3e3d3f"), 17, tf, 320, 26);
                    remoteViews.setImageViewBitmap(R.id.txtWidgetLocationName_image, bitmap);
                }


                //add last update date now
                remoteViews.setImageViewBitmap(R.id.txtWidgetLastUpdate_image, AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, lastUpdated, Color.parseColor("#ff676a6a"), 14, tf, 60, 20));

                //text hours now and next
                remoteViews.setImageViewBitmap(R.id.textView1_image, AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, getString(isEnglish(widgetSettings) ? R.string.sev_am_en : R.string.sev_am), Color.WHITE, 15, tf, 60, 16));
                // The hour labels are fixed strings from resources, chosen by the widget language,
                // not values taken from the weather data.
                remoteViews.setImageViewBitmap(R.id.textView3_image, AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, getString(isEnglish(widgetSettings) ? R.string.five_pm_en : R.string.five_pm), Color.WHITE, 15, tf, 60, 16));
                remoteViews.setImageViewBitmap(R.id.textView4_image, AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, getString(isEnglish(widgetSettings) ? R.string.nine_pm_en : R.string.nine_pm), Color.WHITE, 15, tf, 60, 16));
                remoteViews.setImageViewBitmap(R.id.txtHomeCardDayName_image, AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, getString(isEnglish(widgetSettings) ? R.string.card_now_en : R.string.card_now), Color.WHITE, 18, tf, 50, 20));
                // Drawn on every successful build even though the error banners are hidden;
                // checkError only toggles banner visibility.
                remoteViews.setImageViewBitmap(R.id.text_service_not_available_image, AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, getString(isEnglish(widgetSettings) ? R.string.card_default_value_en : R.string.card_default_value), getResources().getColor(R.color.gray_light), 14, tf, 100, 15));
                // Both branches draw the same label and differ only in size: 13 for English and 14
                // otherwise.
                if (isEnglish(widgetSettings)) {
                    remoteViews.setImageViewBitmap(R.id.textView2_image, AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, getString(isEnglish(widgetSettings) ? R.string.twe_am_en : R.string.twe_am), Color.WHITE, 13, tf, 60, 16));
                } else
                    remoteViews.setImageViewBitmap(R.id.textView2_image, AwUtils.getTextBitmap(AwHourlyWidgetUpdateHourlyWeatherService.this, getString(isEnglish(widgetSettings) ? R.string.twe_am_en : R.string.twe_am), Color.WHITE, 14, tf, 60, 16));


                // Ends the loading state in these views, matching showHideLoading(false) called
                // just after.
                remoteViews.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
                remoteViews.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);

                // The update time is set both as a drawn image above and as plain text on this
                // view.
                remoteViews.setTextViewText(R.id.w_update_date, lastUpdated);

                // A null result, for example when the first entry is missing, leaves the layout's
                // own background image in place.
                Bitmap bitmap = getGradientBitmap(weatherData);
                if (bitmap != null)
                    remoteViews.setImageViewBitmap(R.id.imageView1, bitmap);

                // Pushes the views to each widget id; everything set before this point is what the
                // user sees.
                addClickIntents(remoteViews);

                // Runs after the push; its banner changes reach the widgets through
                // showHideInternetConnection or showHideGPS, which push again.
                checkError(errorCodeList, remoteViews, updateType);

                // Cached only after a full build, so later spinner toggles in showHideLoading
                // start from these views and keep the weather shown.
                mRemoteViews = remoteViews;
                showHideLoading(this, false);
            } catch (Exception e) {
                // On a failure part way through, the slots already filled are still pushed with
                // click targets, but no error banner is checked and the cache is not updated.
                showHideLoading(AwHourlyWidgetUpdateHourlyWeatherService.this, false);
                addClickIntents(remoteViews);
            }
        } else {

            // No data: the fresh layout is pushed, so any weather shown before is replaced by the
            // layout's default content plus the banner for the error code.
            showHideLoading(AwHourlyWidgetUpdateHourlyWeatherService.this, false);
            addClickIntents(remoteViews);
            checkError(errorCodeList, remoteViews, updateType);
        }
    }

    /**
     * Reads the language from the given settings; callers pass the settings loaded at the start of
     * buildUpdateWeather.
     */
    private boolean isEnglish(WidgetSettingsEntity widgetSettings) {
        return widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH;
    }

    /**
     * Maps the callback error code to banner visibility: no internet shows the internet banner,
     * and the three GPS-related codes show the GPS banner only for GPS or NONE widgets, hiding it
     * for a selected location. NO_ERROR and any other code change nothing.
     */
    private void checkError(WidgetCallBackErrorCode errorCodeList,
                            RemoteViews remoteViews, int updateType) {
        switch (errorCodeList) {
            case NO_INTERNET_CONNECTION:
                showHideInternetConnection(remoteViews, true);
                break;
            case NO_ERROR_BUT_GPS_NOT_ENABLED:
            case GPS_NOT_ENABLED:
            case INTERNET_CONNECTION_AVAILABE_WITH_NO_GPS:
                if (updateType == WidgetOptions.GPS.ordinal()
                        || updateType == WidgetOptions.NONE.ordinal()) // gps widget
                    showHideGPS(remoteViews, true);
                else
                    showHideGPS(remoteViews, false);
                break;
            case NO_ERROR:
            default:

                break;
        }

    }

    /**
     * Attaches the click targets and pushes the views to each widget id. Extras are not used when
     * PendingIntents are matched, so the widget id is the request code that keeps each widget's
     * PendingIntents apart.
     */
    private void addClickIntents(RemoteViews remoteViews) {
        ComponentName clockWidget = new ComponentName(this, NewHourlyWidget.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        int[] WidgetIDs = widgetManager.getAppWidgetIds(clockWidget);
        for (int wID : WidgetIDs) {

            // Refresh Button
            Intent buttonIntent = new Intent(WIDGET_BUTTON);
            // The id is sent as a single int under the "appWidgetIds" key, not as an int array.
            buttonIntent.putExtra("appWidgetIds", wID);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // the id extra always matches the request code.
            PendingIntent pbuttonIntent = PendingIntent.getBroadcast(this, wID,
                    buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetRefresh, pbuttonIntent);

            // Location Icon, Location Name or Settings Icon Button
            Intent buttonIntent2 = new Intent(this, NewHourlyWidget.class);
            buttonIntent2.putExtra("appWidgetIds", wID);
            buttonIntent2.setAction(SHOW_POPUP_DIALOG_ACTION);
            PendingIntent pbuttonIntent2 = PendingIntent.getBroadcast(this, wID,
                    buttonIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetLocationIcon, pbuttonIntent2);
            remoteViews.setOnClickPendingIntent(R.id.txtWidgetLocationName_image, pbuttonIntent2);
            remoteViews.setOnClickPendingIntent(R.id.settings, pbuttonIntent2);

            //To App Home Button / Logo
            Intent buttonIntent3 = new Intent(this, NewHourlyWidget.class);
            buttonIntent3.putExtra("appWidgetIds", wID);
            buttonIntent3.setAction(SHOW_APP_ACTION);
            PendingIntent pbuttonIntent3 = PendingIntent.getBroadcast(this, wID,
                    buttonIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.lnrWidgetHolder, pbuttonIntent3);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetQuavaBexLogo, pbuttonIntent3);

            // No internet connection error view
            Intent buttonIntent4 = new Intent(this, NewHourlyWidget.class);
            buttonIntent4.putExtra("appWidgetIds", wID);
            buttonIntent4.setAction(NO_INTERNET_EXCEPTION);
            PendingIntent pbuttonIntent4 = PendingIntent.getBroadcast(this, wID,
                    buttonIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
            // The internet banner is clickable only when checkError has made it visible.
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather_view, pbuttonIntent4);

            Intent buttonIntentNoGps = new Intent(this, NewHourlyWidget.class);
            buttonIntentNoGps.putExtra("appWidgetIds", wID);
            buttonIntentNoGps.setAction(NO_GPS_EXCEPTION);
            PendingIntent pbuttonIntentNoGps = PendingIntent.getBroadcast(this, wID,
                    buttonIntentNoGps, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorGpsDisabled, pbuttonIntentNoGps);

            // A full update for this id, replacing the views the widget held before.
            widgetManager.updateAppWidget(wID, remoteViews);
        }
    }


    /**
     * Builds a top-to-bottom three-colour gradient from the day, status and temperature RGB values
     * of the first response entry. The size is 288 by 72 dp in pixels, so at density 2.0 it is 576
     * by 144. An empty list or any other failure returns null.
     */
    private Bitmap getGradientBitmap(WidgetsOneEntity weatherData) {
        Bitmap bitmap = null;
        try {
            int colors[] = new int[3];

            colors[0] = Color.rgb(weatherData.response.get(0).day_color_red, weatherData.response.get(0).day_color_green, weatherData.response.get(0).day_color_blue);
            colors[1] = Color.rgb(weatherData.response.get(0).status_color_red, weatherData.response.get(0).status_color_green, weatherData.response.get(0).status_color_blue);
            colors[2] = Color.rgb(weatherData.response.get(0).temp_color_red, weatherData.response.get(0).temp_color_green, weatherData.response.get(0).temp_color_blue);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

            int width = Math.round(288 * getResources().getDisplayMetrics().density);
            int height = Math.round(72 * getResources().getDisplayMetrics().density);

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The drawable needs bounds before draw; they match the bitmap so the gradient fills
            // it exactly.
            gd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gd.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * Sets the internet banner to VISIBLE or INVISIBLE, so the hidden banner keeps its layout
     * space, and pushes the views to every widget of the provider; push failures are ignored.
     */
    private void showHideInternetConnection(RemoteViews remoteViews, boolean show) {

        remoteViews.setViewVisibility(R.id.imgWidgetErrorLoadWeather_view, show ? View.VISIBLE : View.INVISIBLE);
        try {
            AppWidgetManager wm = AppWidgetManager.getInstance(this);
            ComponentName componentName = new ComponentName(this, NewHourlyWidget.class);
            wm.updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {

        }
    }

    /**
     * Same as the internet banner, but a hidden GPS banner is GONE and frees its space in the
     * layout.
     */
    private void showHideGPS(RemoteViews remoteViews, boolean show) {
        remoteViews.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, show ? View.VISIBLE : View.GONE);
        try {
            AppWidgetManager wm = AppWidgetManager.getInstance(this);
            ComponentName componentName = new ComponentName(this, NewHourlyWidget.class);
            wm.updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {

        }
    }

    /**
     * Toggles the refresh spinner and icon on every widget of this provider. It starts from the
     * cached views when present. If nothing is cached it uses a fresh layout, English when the
     * saved language is 1 and Arabic otherwise. Push failures are ignored.
     */
    public static void showHideLoading(Context context, boolean show) {

        RemoteViews updateViews = mRemoteViews;
        // Without a cached build the fresh layout has no weather in it, so toggling the spinner
        // before the first successful build shows the empty layout.
        if (mRemoteViews == null)
            updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_home);
        WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.FIVE_HOURS_WIDGET.ordinal());

        // The language choice only applies to the fresh layout; cached views keep the layout they
        // were built with.
        if (mRemoteViews == null && widgetSettings != null && widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH)
            updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_home_en);

        // The refresh icon and the progress bar are always opposite, so exactly one of them is
        // visible.
        updateViews.setViewVisibility(R.id.imgWidgetRefresh, show ? View.GONE : View.VISIBLE);
        updateViews.setViewVisibility(R.id.progressBarWidgetRefresh, show ? View.VISIBLE : View.GONE);
        try {
            AppWidgetManager wm = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, NewHourlyWidget.class);
            // Pushes by component, so every placed widget of this provider gets the same views.
            wm.updateAppWidget(componentName, updateViews);
        } catch (Exception e) {

        }
    }
}
