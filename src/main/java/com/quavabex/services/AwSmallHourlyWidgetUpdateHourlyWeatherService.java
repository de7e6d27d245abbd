/*
 * Redraws every placed small five-hour weather widget. onHandleIntent takes the widget settings
 * from the intent extra, or from stored settings, and passes them to update. update turns the
 * spinner on, then fetches weather either by GPS or for a chosen weather ID, and both callbacks
 * hand the result to buildUpdateWeather. buildUpdateWeather fills a fresh RemoteViews, or falls
 * back to checkError when there is no data, and addClickIntents pushes it to each widget ID. The
 * static mRemoteViews holds the last full drawing, and showHideLoading changes that cached object
 * when it turns the spinner on or off.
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
import com.quavabex.w.widgets.SmallHourlyLocationByGps;
import com.quavabex.widget.view.NewSmallHourlyWidget;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;
import com.quavabex.framework.settings.AwLanguage;

/**
 * As an IntentService, each queued intent is handled on a worker thread, one at a time.
 */
public class AwSmallHourlyWidgetUpdateHourlyWeatherService extends IntentService {
    private static final String TAG = AwSmallHourlyWidgetUpdateHourlyWeatherService.class.getSimpleName();

    public AwSmallHourlyWidgetUpdateHourlyWeatherService() {
        // TAG names the service's worker thread.
        super(TAG);
    }

    /**
     * This is the only action onHandleIntent acts on; any other action is ignored.
     */
    public static final String ACTION_UPDATE = "com.quavabex.hourly.widgets.action.SMALL_UPDATE";
    /**
     * The extra under this key is cast to WidgetSettingsEntity, so a sender must put that type
     * here.
     */
    public static final String KEY_SETTINGS = "settings";

    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SMALL_SETTINGS";
    /**
     * The refresh intent built with this action has no component, so it reaches any receiver
     * registered for the action.
     */
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.SMALL_WIDGET_BUTTON";
    /**
     * This action and SHOW_POPUP_DIALOG_ACTION are sent straight to NewSmallHourlyWidget when an
     * instance is tapped.
     */
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP_SMALL";

    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.SMALL_NO_INTERNET_CONNECTION";
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.SMALL_GPS_NOT_ENABLED";
    /**
     * Shared by all calls. It is set only after a full data draw succeeds. showHideLoading starts
     * from it, and picks a fresh layout by language only while nothing is cached yet.
     */
    private static RemoteViews mRemoteViews;

    @Override
    protected void onHandleIntent(Intent intent) {
        // Nothing is fetched when no instance of the widget is placed.
        ComponentName thisWidget = new ComponentName(this, NewSmallHourlyWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        if (allWidgetIds.length >= 1) {
            try {
                if (ACTION_UPDATE.equals(intent.getAction())) {
                    if (intent.getExtras() != null && intent.getExtras().containsKey(KEY_SETTINGS)) {
                        // A null geosObject here throws, and the catch below only turns the
                        // spinner off.
                        WidgetSettingsEntity updateSettings = (WidgetSettingsEntity) intent.getExtras().get(KEY_SETTINGS);
                        update(updateSettings.widgetOption, updateSettings.geosObject.weather_id, updateSettings.geosObject, updateSettings.getLanguage());
                    } else {
                        // Without the extra, the settings last saved for this widget type are
                        // used.
                        WidgetSettingsEntity updateSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.SMALL_FIVE_HOURS_WIDGET.ordinal());
                        update(updateSettings.widgetOption, updateSettings.geosObject.weather_id, updateSettings.geosObject, updateSettings.getLanguage());
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the settings still clears the spinner, so the refresh
                // icon comes back.
                showHideLoading(AwSmallHourlyWidgetUpdateHourlyWeatherService.this, false);
            }
        }
    }

    /**
     * updateType is a WidgetOptions ordinal: GPS and NONE use the device location, while
     * AUTO_COMPLETE and FAVOURITE use weather_id and geos.
     */
    private void update(final int updateType, String weather_id, GeosGpsAutoCompleteEntity geos, final int widgetLanguage) {
        // The spinner goes on before the lookup, which answers later through a callback.
        showHideLoading(this, true);

        try {
            if (updateType == WidgetOptions.GPS.ordinal()
                    || updateType == WidgetOptions.NONE.ordinal()) {

                SmallHourlyLocationByGps smallHourlyLocationByGps = new SmallHourlyLocationByGps();

                smallHourlyLocationByGps.findByGPS(this, new InterfaceWidgetsCallbacks.WidgetsCallbacks<WidgetsOneEntity>() {
                    @Override
                    public void callBackFinish(Context context, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Location gps, GoogleElevationEntity elevationEnitiy, final GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, final WidgetsOneEntity weatherData, String lastUpdated, final Exception e) {
                        // On the GPS path, data fetched while GPS is off still counts as success.
                        if (e != null || !(errorCodeList == AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR || errorCodeList == AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED)) {
                            showHideLoading(AwSmallHourlyWidgetUpdateHourlyWeatherService.this, false);
                            // weatherData may be null here; in that case buildUpdateWeather draws
                            // only the error state through checkError.
                            buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                        } else {
                            if (weatherData != null) {
                                try {
                                    // The resolved location is saved with option GPS, even when it
                                    // was requested as NONE, so a later update without extras
                                    // takes the GPS path.
                                    WidgetSettingsEntity widgetSettingsEntity = new WidgetSettingsEntity();
                                    widgetSettingsEntity.setLanguage(widgetLanguage);
                                    widgetSettingsEntity.setGeosObject(geosGpsAutoCompleteEntity);
                                    widgetSettingsEntity.setWidgetOption(WidgetOptions.GPS.ordinal());
                                    widgetSettingsEntity.setWidgetType(WidgetsTypes.SMALL_FIVE_HOURS_WIDGET.ordinal());
                                    WidgetsHelper.saveWidgetSettings(AwSmallHourlyWidgetUpdateHourlyWeatherService.this, widgetSettingsEntity);
                                } catch (Exception exception) {
                                    // The finally block still runs after this return, so the
                                    // widget is drawn even when saving fails.
                                    return;
                                } finally {
                                    buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                                    showHideLoading(AwSmallHourlyWidgetUpdateHourlyWeatherService.this, false);
                                }
                            }
                        }
                    }
                });

            } else if (updateType == WidgetOptions.AUTO_COMPLETE.ordinal()
                    || updateType == WidgetOptions.FAVOURITE.ordinal()) {

                HourlyLocationBySelection locationBySelection = new HourlyLocationBySelection();

                locationBySelection.getByWeatherID(this, weather_id, geos, new InterfaceWidgetsCallbacks.WidgetsCallbacks<WidgetsOneEntity>() {
                    @Override
                    public void callBackFinish(Context context, final AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Location gps, GoogleElevationEntity elevationEnitiy, final GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, final WidgetsOneEntity weatherData, final String lastUpdated, final Exception e) {
                        // Unlike the GPS path, only NO_ERROR counts as success here.
                        if (e != null || errorCodeList != AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR) {
                            showHideLoading(AwSmallHourlyWidgetUpdateHourlyWeatherService.this, false);
                            buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                        } else {
                            if (weatherData != null) {
                                // No showHideLoading call follows here because a successful draw
                                // in buildUpdateWeather hides the spinner itself.
                                buildUpdateWeather(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            showHideLoading(AwSmallHourlyWidgetUpdateHourlyWeatherService.this, false);
        }
    }

    private void buildUpdateWeather(WidgetsOneEntity weatherData, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, String lastUpdated, int widgetOption, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList) {
        // Layout choice: null settings or Arabic use widgets_home_small, English uses
        // widgets_home_small_en, and any other language keeps this default.
        RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.widgets_home_small);
        final WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.SMALL_FIVE_HOURS_WIDGET.ordinal());

        if (widgetSettings == null || (widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ARABIC)) {
            updateViews = new RemoteViews(getPackageName(), R.layout.widgets_home_small);
        } else if (widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
            updateViews = new RemoteViews(getPackageName(), R.layout.widgets_home_small_en);
        }

        // Both fonts are loaded from assets on every draw and used only for text rendered into
        // bitmaps.
        Typeface font = Typeface.createFromAsset(getAssets(), "QuavaBex-Reg.ttf");
        Typeface fontMedium = Typeface.createFromAsset(getAssets(), "NeoSansProMedium_0.ttf");

        // The data draw needs both the entity and its response list; otherwise the error branch
        // below runs.
        if (weatherData != null && weatherData.response != null) {
            try {
                CharSequence currTemp = null;
                // This also pushes the views to all instances right away, with the error icon
                // hidden.
                showHideInternetConnection(updateViews, false);

                // When there is no response list, -1 makes every size check below false.
                int size = -1;
                if (weatherData.response != null) {
                    size = weatherData.response.size();
                }

                // Entry 0 fills the large current-temperature image; entries 1 to 4 fill the four
                // text slots. With a size of 3, entries 1 and 2 fill the first two slots, and the
                // third and fourth slots keep the layout's own text.
                if (size > 0) {
                    if (weatherData.response.get(0) != null) {
                        if (weatherData.response.get(0).t != null) {
                            currTemp = weatherData.response.get(0).t;
                            // The temperature has the card_ciliocs string appended before it is
                            // drawn as a bitmap in the medium font.
                            currTemp = currTemp + ResourcesHelper.getString(this, R.string.card_ciliocs);
                            updateViews.setImageViewBitmap(R.id.text_temp, AwUtils.getTextBitmap(this, currTemp.toString(), Color.parseColor("#434242"), 40, fontMedium, 65, 55));
                        } else {
                            updateViews.setImageViewBitmap(R.id.text_temp, AwUtils.getTextBitmap(this, getString(R.string.card_default_value), Color.parseColor("#434242"), 44, fontMedium, 75, 50));
                        }

                        if (weatherData.response.get(0).s != null) {
                            // The icon name is built from the status: a status of "3" looks up
                            // "wthr_gray_3" for the widget's language.
                            int weatherStatusRes = ResourcesHelper.loadResourcesForWidget(this, "wthr_gray_" + weatherData.response.get(0).s, widgetSettings.getLanguage());
                            updateViews.setImageViewResource(R.id.weather_status, weatherStatusRes);
                        } else {
                            updateViews.setImageViewResource(R.id.weather_status, R.drawable.wthr_gray_0);
                        }
                    }
                }

                if (size > 1) {
                    if (weatherData.response.get(1) != null) {
                        if (weatherData.response.get(1).t != null) {
                            currTemp = weatherData.response.get(1).t;
                            currTemp = currTemp + ResourcesHelper.getString(this, R.string.card_ciliocs);
                            updateViews.setTextViewText(R.id.txtWidgetFirstItemTemp, currTemp);
                        } else {
                            // A missing temperature shows as "--" in its slot.
                            currTemp = "--";
                            updateViews.setTextViewText(R.id.txtWidgetFirstItemTemp, currTemp);
                        }
                    }
                }

                if (size > 2) {
                    if (weatherData.response.get(2) != null) {
                        if (weatherData.response.get(2).t != null) {
                            currTemp = weatherData.response.get(2).t;
                            currTemp = currTemp + ResourcesHelper.getString(this, R.string.card_ciliocs);
                            updateViews.setTextViewText(R.id.txtWidgetSecondItemTemp, currTemp);
                        } else {
                            currTemp = "--";
                            updateViews.setTextViewText(R.id.txtWidgetSecondItemTemp, currTemp);
                        }
                    }
                }

                if (size > 3) {
                    if (weatherData.response.get(3) != null) {
                        if (weatherData.response.get(3).t != null) {
                            currTemp = weatherData.response.get(3).t;
                            currTemp = currTemp + ResourcesHelper.getString(this, R.string.card_ciliocs);
                            updateViews.setTextViewText(R.id.txtWidgetThiredItemTemp, currTemp);
                        } else {
                            currTemp = "--";
                            updateViews.setTextViewText(R.id.txtWidgetThiredItemTemp, currTemp);
                        }
                    }
                }

                if (size > 4) {
                    if (weatherData.response.get(4) != null) {
                        if (weatherData.response.get(4).t != null) {
                            currTemp = weatherData.response.get(4).t;
                            currTemp = currTemp + ResourcesHelper.getString(this, R.string.card_ciliocs);
                            updateViews.setTextViewText(R.id.txtWidgetFourthItemTemp, currTemp);
                        } else {
                            currTemp = "--";
                            updateViews.setTextViewText(R.id.txtWidgetFourthItemTemp, currTemp);
                        }
                    }
                }

                if (geosGpsAutoCompleteEntity != null) {
                    // If any of the four names is the literal text "null", the location is
                    // replaced: the selected database location when the wizard flag is set, or the
                    // default location otherwise. A null name throws here, and the inner catch
                    // handles it.
                    if ((geosGpsAutoCompleteEntity.getLname_ar().equals("null"))
                            || (geosGpsAutoCompleteEntity.getCname_ar().equals("null"))
                            || (geosGpsAutoCompleteEntity.getCname_en().equals("null"))
                            || (geosGpsAutoCompleteEntity.getLname_en().equals("null"))) {

                        if (AWSharedPrereferance.getWeatherWizerdOnStart(this)) {
                            geosGpsAutoCompleteEntity = DatabaseManager.getInstance(this).getSelectedLocation();
                        } else {
                            geosGpsAutoCompleteEntity = WidgetsHelper.getDefaultLocation();
                        }
                    }
                    String locationTitle = geosGpsAutoCompleteEntity.getLname_ar();
                    // The English name is used only for English; every other language shows the
                    // Arabic name.
                    if (isEnglish(widgetSettings)) {
                        locationTitle = geosGpsAutoCompleteEntity.getLname_en();
                    }
                    // Long names are cut. A 40-character name becomes its first 35 characters plus
                    // "...", 38 in total.
                    if (locationTitle.length() > 35) {
                        locationTitle = locationTitle.substring(0, 35) + "...";
                    }

                    Bitmap locationBitmap = AwUtils.getTextBitmap(this, locationTitle, Color.WHITE, 16, font, -1, 20);
                    updateViews.setImageViewBitmap(R.id.location_text, locationBitmap);
                }

                // Texts
                Bitmap textBitmap = AwUtils.getTextBitmap(this, getString(isEnglish(widgetSettings) ? R.string.sev_am_en : R.string.sev_am), Color.WHITE, 20, font, 80, 30);
                // The four fixed label bitmaps and the now label use the English strings only when
                // the language is English.
                updateViews.setImageViewBitmap(R.id.textView1_image, textBitmap);

                textBitmap = AwUtils.getTextBitmap(this, getString(isEnglish(widgetSettings) ? R.string.twe_am_en : R.string.twe_am), Color.WHITE, 19, font, 87, 30);
                updateViews.setImageViewBitmap(R.id.textView2_image, textBitmap);

                textBitmap = AwUtils.getTextBitmap(this, getString(isEnglish(widgetSettings) ? R.string.five_pm_en : R.string.five_pm), Color.WHITE, 20, font, 80, 30);
                updateViews.setImageViewBitmap(R.id.textView3_image, textBitmap);

                textBitmap = AwUtils.getTextBitmap(this, getString(isEnglish(widgetSettings) ? R.string.nine_pm_en : R.string.nine_pm), Color.WHITE, 20, font, 80, 30);
                updateViews.setImageViewBitmap(R.id.textView4_image, textBitmap);

                Bitmap nowBitmap = AwUtils.getTextBitmap(this, getString(isEnglish(widgetSettings) ? R.string.card_now_en : R.string.card_now), Color.parseColor("#434242"), 15, font, 30, 20);
                updateViews.setImageViewBitmap(R.id.now_text, nowBitmap);


                // The spinner is swapped for the refresh icon on these new views before they are
                // pushed.
                updateViews.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
                updateViews.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);
                addClickIntents(updateViews);
                // The views are cached before showHideLoading runs, so that call hides the spinner
                // on this new drawing and not on an older one.
                mRemoteViews = updateViews;
                showHideLoading(this, false);
            } catch (Exception exceptionInner) {
                // After a partial failure, the views are pushed with whatever was set so far, but
                // they are not cached.
                showHideLoading(this, false);
                addClickIntents(updateViews);
            }
        } else {
            // Without data, only the error icon's visibility is set, and mRemoteViews stays
            // unchanged.
            checkError(errorCodeList, updateViews, widgetOption);
            addClickIntents(updateViews);
        }
    }

    private boolean isEnglish(WidgetSettingsEntity widgetSettings) {
        return widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH;
    }

    private void checkError(AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, RemoteViews updateViews, int widgetOption) {
        // Only NO_INTERNET_CONNECTION shows the error icon. API_NULL and EXCEPTION set nothing
        // here, so the fresh layout's own visibility stands until addClickIntents pushes it.
        switch (errorCodeList) {
            case API_NULL:
                break;
            case EXCEPTION:
                break;
            case GPS_NOT_ENABLED:
                showHideInternetConnection(updateViews, false);
                break;
            case NO_INTERNET_CONNECTION:
                showHideInternetConnection(updateViews, true);
                break;
            case INTERNET_CONNECTION_AVAILABE_WITH_NO_GPS:
                showHideInternetConnection(updateViews, false);
                break;
            case NO_ERROR_BUT_GPS_NOT_ENABLED:
                showHideInternetConnection(updateViews, false);
                break;
            default:
                showHideInternetConnection(updateViews, false);
                break;
        }
    }

    /**
     * The PendingIntents use the widget ID as request code, with FLAG_UPDATE_CURRENT. Intents with
     * the same action and component would otherwise resolve to one PendingIntent, whose extras
     * each pass overwrites.
     */
    private void addClickIntents(RemoteViews updateViews) {
        // The same RemoteViews gets each widget ID's intents in turn and is pushed once per ID, so
        // each push sends the intents set for that ID.
        ComponentName thisWidget = new ComponentName(this, NewSmallHourlyWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] widgetIDs = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetID : widgetIDs) {
            Intent btnRefreshIntent = new Intent(WIDGET_BUTTON);
            // The single ID is stored as an int under the EXTRA_APPWIDGET_IDS key.
            btnRefreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            PendingIntent btnRefreshPendingIntent = PendingIntent.getBroadcast(this, widgetID, btnRefreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.imgWidgetRefresh, btnRefreshPendingIntent);

            Intent btnPopupSettingsIntent = new Intent(this, NewSmallHourlyWidget.class);
            btnPopupSettingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            btnPopupSettingsIntent.setAction(SHOW_POPUP_DIALOG_ACTION);
            // The location text, the GPS icon and the settings view all share this one
            // PendingIntent.
            PendingIntent PendingIntentOptions = PendingIntent.getBroadcast(this, widgetID, btnPopupSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.location_text, PendingIntentOptions);
            updateViews.setOnClickPendingIntent(R.id.gps_icon, PendingIntentOptions);
            updateViews.setOnClickPendingIntent(R.id.settings, PendingIntentOptions);

            Intent showMainAppIntent = new Intent(this, NewSmallHourlyWidget.class);
            showMainAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            showMainAppIntent.setAction(SHOW_APP_ACTION);
            PendingIntent showMainAppPendingIntent = PendingIntent.getBroadcast(this, widgetID, showMainAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.open_app_view, showMainAppPendingIntent);

            // Each ID is pushed separately so that each one gets its own click intents.
            appWidgetManager.updateAppWidget(widgetID, updateViews);
        }
    }

    /**
     * The error icon's visibility is set, and the views are pushed to all instances by component
     * in one call.
     */
    private void showHideInternetConnection(RemoteViews updateViews, boolean isVisible) {
        updateViews.setViewVisibility(R.id.imgWidgetErrorLoadWeather, isVisible ? View.VISIBLE : View.GONE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName widget_button = new ComponentName(this, NewSmallHourlyWidget.class);
        appWidgetManager.updateAppWidget(widget_button, updateViews);
    }

    /**
     * It is static so other code can switch the spinner. When a cached drawing exists, it changes
     * that object in place, so later pushes of it keep the last spinner state.
     */
    public static void showHideLoading(Context context, boolean isShow) {
        RemoteViews updateViews = mRemoteViews;

        if (updateViews == null)
            updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_home_small);

        WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.SMALL_FIVE_HOURS_WIDGET.ordinal());

        if (mRemoteViews == null && (widgetSettings == null || (widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ARABIC))) {
            updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_home_small);
        } else if (mRemoteViews == null && widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
            updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_home_small_en);
        }

        // The refresh icon and the spinner are set to opposite states, so exactly one of them is
        // visible.
        updateViews.setViewVisibility(R.id.imgWidgetRefresh, isShow ? View.GONE : View.VISIBLE);
        updateViews.setViewVisibility(R.id.progressBarWidgetRefresh, isShow ? View.VISIBLE : View.GONE);

        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName widget_button = new ComponentName(context, NewSmallHourlyWidget.class);
            // The views go to all instances at once, and a failure to push is ignored so the
            // caller never sees it.
            appWidgetManager.updateAppWidget(widget_button, updateViews);
        } catch (Exception e) {

        }
    }
}
