/*
 * Refreshes every placed instance of the small glossy weather widget. onHandleIntent shows a
 * loading spinner and takes settings from the intent's "settings" extra or from stored settings.
 * update then starts either a GPS lookup or a lookup for a saved location, and both callbacks hand
 * their results to updateWeatherUi. updateWeatherUi draws temperature, icon and location name into
 * RemoteViews, or draws the placeholder from buildUpdateWeatherWhenAPIisNull when no response
 * arrived. addClickIntents finishes each render by attaching per-instance tap broadcasts, drawing
 * the clock and pushing the view to each widget ID, while the static helpers do partial updates of
 * only the spinner or the clock.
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
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.w.widgets.GlossyLocationBySelection;
import com.quavabex.w.widgets.InterfaceWidgetsCallbacks.WidgetsCallbacks;
import com.quavabex.w.widgets.NewSmallGlossyLocationByGps;
import com.quavabex.widget.view.NewNewSmallGlossyWidget;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * As an IntentService, each incoming intent is handled by onHandleIntent on a worker thread, one
 * at a time.
 */
public class AwNewSmallGlossyWidgetUpdateWeatherService extends IntentService {

    /**
     * onHandleIntent only loads settings and starts a refresh when the intent carries this action.
     */
    public static final String ACTION_UPDATE = "com.quavabex.wr.widgets.action.UPDATE";

    /**
     * The six actions that follow are set on broadcasts to the widget provider class when a view
     * is tapped; addClickIntents wires each one to its view.
     */
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.SETTINGS";
    private static final String SHARE_CARD_ACTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.SHARE";
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.APP";
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.WIDGET_BUTTON";
    /**
     * Sent when the error-loading image is tapped; that image is shown when there is no data or no
     * connection.
     */
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.NO_INTERNET_CONNECTION";
    /**
     * Sent when the GPS error image is tapped.
     */
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.GPS_NOT_ENABLED";

    /**
     * Besides naming the class, this is passed to the IntentService constructor as the worker
     * thread's name.
     */
    private static final String TAG = AwNewSmallGlossyWidgetUpdateWeatherService.class.getSimpleName();

    /**
     * Compared against WidgetSettingsEntity.getLanguage(); only LANGUAGE_ENGLISH switches to the
     * _en layout and strings, and any other value gets the default layout.
     */
    private static final int LANGUAGE_ARABIC = 0;
    private static final int LANGUAGE_ENGLISH = 1;

    /**
     * The system creates the service from the manifest, so a public no-argument constructor is
     * needed.
     */
    public AwNewSmallGlossyWidgetUpdateWeatherService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // With no placed instances, the method returns before showing the spinner or starting any
        // lookup.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, NewNewSmallGlossyWidget.class));
        if (mAppWidgetIds.length < 1) {
            return;
        }

        // The spinner is hidden again by the lookup callbacks, by the catch below, or by the
        // exception handler in update.
        showHideLoadingProgress(this, true);

        final int widgetLanguage;
        WidgetSettingsEntity settings = null;

        try {
            if (ACTION_UPDATE.equals(intent.getAction())) {

                // Without the extra, the stored settings for this widget type are used. If
                // loadWidgetSettings returns null, reading the language throws, and the catch
                // renders the placeholder.
                if (intent.getExtras() == null || intent.getExtras().getSerializable("settings") == null) {
                    settings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
                } else {
                    // The extra is cast directly, so a value of another type throws
                    // ClassCastException and also ends in the catch.
                    settings = (WidgetSettingsEntity) intent.getExtras().get("settings");
                }

                widgetLanguage = settings.getLanguage();

                // widgetOption chooses the lookup path, and geosObject is the location used when
                // the option names a saved place.
                update(settings.widgetOption, settings.geosObject, widgetLanguage);
            }

        } catch (Exception e) {
            // Any failure hides the spinner and shows the placeholder with no location name. Click
            // intents are still attached, so the refresh button keeps working.
            showHideLoadingProgress(this, false);
            addClickIntents(buildUpdateWeatherWhenAPIisNull(null, null, WidgetOptions.NONE.ordinal()));
        }
    }

    /**
     * Starts the lookup chosen by updateType and renders the result from its callback; for an
     * option that is not GPS, NONE, FAVOURITE or AUTO_COMPLETE, nothing is started.
     */
    private void update(int updateType, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, final int widgetLanguage) {

        try {

            // NONE is handled like GPS, so a widget that has no chosen mode follows the device
            // location.
            if (updateType == WidgetOptions.GPS.ordinal() || updateType == WidgetOptions.NONE.ordinal()) {

                NewSmallGlossyLocationByGps gps =
                        new NewSmallGlossyLocationByGps();
                gps.findByGPS(this, new WidgetsCallbacks<GlossyWidgetEntity>() {

                    @Override
                    public void callBackFinish(Context mContext, WidgetCallBackErrorCode errorCodeList, Location location, GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, GlossyWidgetEntity weatherData, String lastUpdated, Exception error) {

                        // The spinner is hidden first, whatever the outcome.
                        showHideLoadingProgress(AwNewSmallGlossyWidgetUpdateWeatherService.this, false);

                        // On an error, whatever data came back is rendered. updateWeatherUi falls
                        // back to the placeholder when the data or its response is null, then
                        // shows the error marker that matches the code.
                        if (error != null || (errorCodeList != WidgetCallBackErrorCode.NO_ERROR && errorCodeList != WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED)) {
                            updateWeatherUi(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                            return;
                        }

                        // On success, the resolved location is saved as a GPS setting, so a later
                        // update without the extra reloads it. If weatherData is null here, only
                        // the spinner changes.
                        if (weatherData != null && weatherData != null) {
                            try {
                                WidgetSettingsEntity settings = new WidgetSettingsEntity();
                                settings.setLanguage(widgetLanguage);
                                settings.setGeosObject(geosGpsAutoCompleteEntity);
                                // GPS is stored even when updateType was NONE; both values take
                                // the same path in update.
                                settings.setWidgetOption(WidgetOptions.GPS.ordinal());
                                settings.setWidgetType(WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
                                WidgetsHelper.saveWidgetSettings(AwNewSmallGlossyWidgetUpdateWeatherService.this, settings);
                            } catch (Exception e) {
                                return;
                            } finally {
                                // The finally block also runs after the catch's return, so data
                                // that has arrived is rendered even when saving the settings
                                // fails.
                                updateWeatherUi(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                            }
                        }
                    }
                });

            } else if (updateType == WidgetOptions.FAVOURITE.ordinal() || updateType == WidgetOptions.AUTO_COMPLETE.ordinal()) {

                // Fetches weather for the saved location in the widget language.
                GlossyLocationBySelection byGpsUpdater =
                        new GlossyLocationBySelection();
                byGpsUpdater.getByWeatherID(this, geosGpsAutoCompleteEntity, widgetLanguage, new WidgetsCallbacks<GlossyWidgetEntity>() {
                    @Override
                    public void callBackFinish(Context mContext, WidgetCallBackErrorCode errorCodeList, Location location, GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, GlossyWidgetEntity weatherData, String lastUpdated, Exception error) {

                        showHideLoadingProgress(AwNewSmallGlossyWidgetUpdateWeatherService.this, false);

                        // Only NO_ERROR counts as success here. NO_ERROR_BUT_GPS_NOT_ENABLED goes
                        // to the else branch and is rendered, and because updateType is not GPS or
                        // NONE, the GPS marker stays hidden.
                        if (error == null && errorCodeList == WidgetCallBackErrorCode.NO_ERROR) {

                            if (weatherData != null && weatherData != null) {
                                updateWeatherUi(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                            }
                        } else {
                            updateWeatherUi(weatherData, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                        }

                        // API_NULL has already been rendered by the else branch; rendering again
                        // with null data ends on the placeholder view.
                        if (errorCodeList == WidgetCallBackErrorCode.API_NULL) {

                            updateWeatherUi(null, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
                        }
                    }
                });
            }
        } catch (Exception errUpdateWidget) {

            // Only exceptions thrown while starting a lookup reach this handler; the spinner is
            // hidden and nothing else is drawn.
            errUpdateWidget.printStackTrace();

            showHideLoadingProgress(this, false);

        }
    }

    /**
     * Builds the full widget view and pushes it several times: once when the error markers are
     * cleared, once as a whole, again for any error marker, and finally once per instance from
     * addClickIntents.
     */
    private void updateWeatherUi(GlossyWidgetEntity entity, GeosGpsAutoCompleteEntity autoCompleteEntity, String lastUpdated, int updateType, WidgetCallBackErrorCode errorCodeList) {

        // The layout and strings follow the language in the stored settings, not the
        // widgetLanguage given to update.
        RemoteViews rm = new RemoteViews(getPackageName(), R.layout.widget_glossy_new_small);

        final WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());

        if (widgetSettings != null && widgetSettings.getLanguage() == LANGUAGE_ENGLISH) {

            rm = new RemoteViews(getPackageName(), R.layout.widget_glossy_new_small_en);
        }

        Typeface mFontFace = Typeface.createFromAsset(getAssets(), "QuavaBex-Reg.ttf");
        // Defaults to Arabic when no stored settings exist.
        final int language = widgetSettings != null ? widgetSettings.getLanguage() : LANGUAGE_ARABIC;
        Typeface mFontFaceBold = Typeface.createFromAsset(getAssets(), "NeoSansProMedium_0.ttf");

        // With no data, the placeholder is pushed with the error-loading image visible.
        // addClickIntents then adds taps and the clock, and the return skips the error-code
        // switch.
        if (entity == null || entity.getResponse() == null) {

            rm = buildUpdateWeatherWhenAPIisNull(autoCompleteEntity, lastUpdated, updateType);

            showHideInternetConnection(rm, true);

            addClickIntents(rm);

            return;

        }

        //******** Weather Response
        try {

            // Each of these calls pushes the whole view to all instances at once, clearing markers
            // left over from an earlier failure.
            showHideInternetConnection(rm, false);

            showHideGPS(rm, false);

            // Any exception from here to the end of the try is swallowed. The remaining fields
            // keep their layout defaults, but the "now" label, the spinner change and the pushes
            // below still run.
            GlossyWidgetEntity.glossyResponse response = entity.getResponse();

            if (response.getCurrentTemp() != null) {
                // Text is drawn into a bitmap because RemoteViews cannot apply a font asset to a
                // TextView. The unit string is appended, so "25" shows as 25 followed by
                // card_ciliocs.
                rm.setImageViewBitmap(R.id.text_temp, AwUtils.getTextBitmap(this, response.getCurrentTemp() + ResourcesHelper.getString(this, R.string.card_ciliocs), Color.WHITE, 52, mFontFaceBold, 85, 55));
            } else {
                // A missing temperature shows the default-value string in the widget language.
                rm.setImageViewBitmap(R.id.text_temp, AwUtils.getTextBitmap(this, getString(language == LANGUAGE_ENGLISH ? R.string.card_default_value_en : R.string.card_default_value), Color.WHITE, 52, mFontFaceBold, 85, 55));
            }

            // Weather Status Icon.
            if (response.getImageIcon() != null) {

                // The icon is looked up by name in the widget language. For example, the code "3"
                // resolves "wthr_icon_3".
                int imgStatusCurrent = ResourcesHelper.loadResourcesForWidget(this, "wthr_icon_" + response.getImageIcon(), language);

                rm.setImageViewResource(R.id.weather_status, imgStatusCurrent);

            } else {
                // A missing icon code uses the English null icon in both languages.
                rm.setImageViewResource(R.id.weather_status, R.drawable.wthr_icon_null_en);
            }

            // Show Current Location.
            if (autoCompleteEntity != null) {

                // If the widget didn't save its geo object, fall back to
                // the selected location or the default location.
                if (autoCompleteEntity.getLname_ar().equals("null") ||
                        autoCompleteEntity.getCname_ar().equals("null") ||
                        autoCompleteEntity.getCname_en().equals("null") ||
                        autoCompleteEntity.getLname_en().equals("null")) {

                    // Get Selected Choice Of User.
                    final boolean mWeatherWizardOnStart =
                            AWSharedPrereferance.getWeatherWizerdOnStart(this);

                    // The wizard flag picks the location saved in the database; otherwise the
                    // helper's default location is used.
                    if (mWeatherWizardOnStart) {

                        autoCompleteEntity = DatabaseManager.getInstance(this).getSelectedLocation();

                    } else {
                        autoCompleteEntity = WidgetsHelper.getDefaultLocation();
                    }
                }

                String locationName = autoCompleteEntity.getLname_ar();

                if (language == LANGUAGE_ENGLISH) {
                    // Get English Name.
                    locationName = autoCompleteEntity.getLname_en();
                }

                // Long names are cut. A 45-character name becomes its first 40 characters plus
                // "..", 42 in total.
                if (locationName.length() > 40) {

                    locationName = locationName.substring(0, 40) + "..";
                }

                Bitmap mLoc = AwUtils.getTextBitmap(this, locationName, Color.WHITE, 16, mFontFace, -1, 20);

                rm.setImageViewBitmap(R.id.location_text, mLoc);

            }
        } catch (Exception ignore) {
        }

        // Show "now" Text
        rm.setImageViewBitmap(R.id.now_text, AwUtils.getTextBitmap(this, getString(language == LANGUAGE_ENGLISH ? R.string.card_now_en : R.string.card_now), Color.WHITE, 15, mFontFace, 35, 20));

        // Stop Loading
        rm.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);

        // Together with the line above, this ends the loading state the same way
        // showHideLoadingProgress(false) does.
        rm.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);

        // The complete view is pushed before the error markers below are set, so instances show
        // the data even if a later step fails.
        ComponentName watchWidget = new ComponentName(this, NewNewSmallGlossyWidget.class);
        AppWidgetManager.getInstance(this).updateAppWidget(watchWidget, rm);

        // Codes not listed leave both markers hidden, as they were set above.
        switch (errorCodeList) {
            case NO_INTERNET_CONNECTION: {

                // Shows the error-loading image and pushes the view again.
                showHideInternetConnection(rm, true);

                break;
            }
            case INTERNET_CONNECTION_AVAILABE_WITH_NO_GPS:
            case GPS_NOT_ENABLED:
            case NO_ERROR_BUT_GPS_NOT_ENABLED:

                // The GPS marker only matters when the widget follows the device location; for a
                // saved location it is hidden.
                if (updateType == WidgetOptions.GPS.ordinal() || updateType == WidgetOptions.NONE.ordinal()) {

                    showHideGPS(rm, true);

                } else {

                    showHideGPS(rm, false);
                }
                break;
        }

        // The final per-instance push; this is what installs the tap handlers and the clock.
        addClickIntents(rm);
    }

    /**
     * Builds the placeholder view without pushing it; both callers pass it on to addClickIntents.
     */
    private RemoteViews buildUpdateWeatherWhenAPIisNull(GeosGpsAutoCompleteEntity entity, String lastUpdated, int updateType) {

        // Initilaization
        RemoteViews rm = new RemoteViews(getPackageName(), R.layout.widget_glossy_new_small);

        // If no settings are stored, the language check below throws inside the try. The catch
        // then pushes the view with only the temperature text set, and the code after it hides the
        // spinner.
        final WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());

        if (widgetSettings != null && widgetSettings.getLanguage() == LANGUAGE_ENGLISH) {

            rm = new RemoteViews(getPackageName(), R.layout.widget_glossy_new_small_en);
        }

        // Optional Fonts
        Typeface mFontFace = Typeface.createFromAsset(getAssets(), "QuavaBex-Reg.ttf");

        try {

            // The default-value string is used here regardless of language.
            rm.setImageViewBitmap(R.id.text_temp, AwUtils.getTextBitmap(this, getString(R.string.card_default_value), Color.parseColor("#404041"), 24, mFontFace, -1, 50));

            // Weather Status Icon.
            if (widgetSettings.getLanguage() == LANGUAGE_ARABIC) {
                rm.setImageViewResource(R.id.weather_status, R.drawable.wthr_icon_null);
            } else {
                rm.setImageViewResource(R.id.weather_status, R.drawable.wthr_icon_null_en);
            }

            // Today Text
            rm.setImageViewBitmap(R.id.time_text, AwUtils.getTextBitmap(this, ResourcesHelper.getString(this, R.string.dialog_today), Color.WHITE, 13, mFontFace, 150, 14));

            // Gps Icon Visible
            rm.setViewVisibility(R.id.gps_icon, View.VISIBLE);

            // Show Current Location.
            if (entity != null) {

                String locationName = entity.getLname_ar();

                if (widgetSettings.getLanguage() == LANGUAGE_ENGLISH) {
                    // Get English Name.
                    locationName = entity.getLname_en();
                }

                if (locationName.length() > 40) {

                    locationName = locationName.substring(0, 40) + "..";
                }

                Bitmap mLoc = AwUtils.getTextBitmap(this, locationName, Color.WHITE, 16, mFontFace, -1, 20);

                rm.setImageViewBitmap(R.id.location_text, mLoc);
            }

        } catch (Exception e) {
            // On this path addClickIntents runs twice, here and again in the caller.
            addClickIntents(rm);
        }

        // Stop Loading
        rm.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
        // Hides the spinner so the placeholder is not left in the loading state.
        rm.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);

        // The view still holds no click intents when it returns, unless the catch ran.
        return rm;
    }

    /**
     * For each instance, sets broadcasts to the provider class and draws the current time into the
     * shared RemoteViews, then pushes it to that ID. Actions accumulate across loop passes, and
     * later ones override earlier ones for the same view, so each instance ends up with intents
     * carrying its own ID.
     */
    private void addClickIntents(RemoteViews remoteViews) {

        ComponentName watchWidget = new ComponentName(this, NewNewSmallGlossyWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] mWidgetIDs = appWidgetManager.getAppWidgetIds(watchWidget);
        for (int widgetID : mWidgetIDs) {

            Intent popupDialog = new Intent(this, NewNewSmallGlossyWidget.class);
            // The single int ID is stored under the plural EXTRA_APPWIDGET_IDS key, so the
            // receiver has to read an int, not an array.
            popupDialog.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            popupDialog.setAction(SHOW_POPUP_DIALOG_ACTION);
            // PendingIntents are matched by action and component, not by extras, so the widget ID
            // is the request code that keeps each widget's PendingIntents apart.
            PendingIntent showPopupdialog = PendingIntent.getBroadcast(this, widgetID, popupDialog, PendingIntent.FLAG_UPDATE_CURRENT);
            // The location image, city image and settings view all open the settings popup.
            remoteViews.setOnClickPendingIntent(R.id.my_loc_img, showPopupdialog);
            remoteViews.setOnClickPendingIntent(R.id.w_city_image, showPopupdialog);
            remoteViews.setOnClickPendingIntent(R.id.settings, showPopupdialog);

            Intent shareIntent = new Intent(this, NewNewSmallGlossyWidget.class);
            shareIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            shareIntent.setAction(SHARE_CARD_ACTION);
            PendingIntent pendingIntentShare = PendingIntent.getBroadcast(this, widgetID, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping the weather image sends the share action.
            remoteViews.setOnClickPendingIntent(R.id.img_weather, pendingIntentShare);

            Intent openQuavaBexAppIntent = new Intent(this, NewNewSmallGlossyWidget.class);
            openQuavaBexAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            openQuavaBexAppIntent.setAction(SHOW_APP_ACTION);
            PendingIntent pendingIntentQuavaBex = PendingIntent.getBroadcast(this, widgetID, openQuavaBexAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping the middle area sends the open-app action.
            remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntentQuavaBex);

            //No Internet
            Intent openInternetIntent = new Intent(this, NewNewSmallGlossyWidget.class);
            openInternetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            openInternetIntent.setAction(NO_INTERNET_EXCEPTION);
            PendingIntent pendingInent = PendingIntent.getBroadcast(this, widgetID, openInternetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Wired to the error-loading image that showHideInternetConnection shows.
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather, pendingInent);


            //Automatic GPS
            Intent openLocationSettings = new Intent(this, NewNewSmallGlossyWidget.class);
            openLocationSettings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            openLocationSettings.setAction(NO_GPS_EXCEPTION);
            PendingIntent pendingInentLocation = PendingIntent.getBroadcast(this, widgetID, openLocationSettings, PendingIntent.FLAG_UPDATE_CURRENT);
            // Wired to the GPS error image.
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorGpsDisabled, pendingInentLocation);

            //Update Button
            Intent opentUpdate = new Intent(this, NewNewSmallGlossyWidget.class);
            opentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            opentUpdate.setAction(WIDGET_BUTTON);
            PendingIntent pendingUpdatIntent = PendingIntent.getBroadcast(this, widgetID, opentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
            // The refresh icon sends WIDGET_BUTTON; showHideLoadingProgress swaps this icon with
            // the spinner.
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetRefresh, pendingUpdatIntent);


            final Calendar mCalendar = Calendar.getInstance();

            // AM/PM labels come from the default locale and are lower-cased, giving "am" and "pm"
            // in English.
            String mAM = new DateFormatSymbols().getAmPmStrings()[0].toLowerCase(); // AM
            String mPM = new DateFormatSymbols().getAmPmStrings()[1].toLowerCase(); // PM

            // The font asset is loaded again on each pass of the loop.
            Typeface mFontFace = Typeface.createFromAsset(getAssets(), "QuavaBex-Reg.ttf");

            mCalendar.setTimeInMillis(System.currentTimeMillis());

            SimpleDateFormat sdf24;

            // Follows the device's 24-hour setting, with Locale.US keeping Western digits. At
            // 14:05 this gives "14:05", or "02:05" in 12-hour mode.
            if (DateFormat.is24HourFormat(this)) {
                sdf24 = new SimpleDateFormat("HH:mm", Locale.US);
            } else {
                sdf24 = new SimpleDateFormat("hh:mm", Locale.US);
            }

            final String time = sdf24.format(new Date());

            // Draws into time_text, replacing the "today" label set by the placeholder builder.
            showTimeTextImage(this, mCalendar, mAM, mPM, remoteViews, mFontFace, time);

            // A failed push to one instance is ignored, so the remaining instances are still
            // updated.
            try {
                appWidgetManager.updateAppWidget(widgetID, remoteViews);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sets the error-loading image and at once pushes the whole view to every instance, so any
     * content already set in rm goes out with it.
     */
    private void showHideInternetConnection(RemoteViews rm, boolean mShouldShow) {

        rm.setViewVisibility(R.id.imgWidgetErrorLoadWeather, mShouldShow ? View.VISIBLE : View.GONE);

        ComponentName mWidgetBaseView = new ComponentName(this, NewNewSmallGlossyWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        appWidgetManager.updateAppWidget(mWidgetBaseView, rm);
    }


    /**
     * Same as showHideInternetConnection, but for the GPS icon.
     */
    private void showHideGPS(RemoteViews rm, boolean mShouldShow) {

        rm.setViewVisibility(R.id.gps_icon, mShouldShow ? View.VISIBLE : View.GONE);

        ComponentName mWidgetBaseView = new ComponentName(this, NewNewSmallGlossyWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        appWidgetManager.updateAppWidget(mWidgetBaseView, rm);
    }

    /**
     * Builds a new view in which only the refresh icon and the progress bar visibility are set,
     * then applies only those to each instance; the rest of the widget stays.
     */
    public static void showHideLoadingProgress(Context mContext, boolean mShouldShow) {

        // The layout must match the one in use, so it is chosen by the same language rule as the
        // full renders.
        RemoteViews rm = new RemoteViews(mContext.getPackageName(), R.layout.widget_glossy_new_small);

        final WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(mContext, WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());

        if (widgetSettings != null && widgetSettings.getLanguage() == LANGUAGE_ENGLISH) {

            rm = new RemoteViews(mContext.getPackageName(), R.layout.widget_glossy_new_small_en);
        }

        // The refresh icon and the spinner always have opposite visibility.
        rm.setViewVisibility(R.id.imgWidgetRefresh, mShouldShow ? View.GONE : View.VISIBLE);
        rm.setViewVisibility(R.id.progressBarWidgetRefresh, mShouldShow ? View.VISIBLE : View.GONE);

        ComponentName mWidgetBaseView = new ComponentName(mContext, NewNewSmallGlossyWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        try {
            // A partial update merges only these two visibility changes, so the other content on
            // screen stays; failures are ignored.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(mWidgetBaseView), rm);
        } catch (Exception e) {
        }
    }

    /**
     * Redraws only the clock on all instances with a partial update, using the caller's AM/PM
     * strings. The whole body is wrapped in a try, so any failure leaves the clock as it was.
     */
    public static void updateTime(Context mContext, Calendar c, String am, String pm) {

        try {

            RemoteViews rm = new RemoteViews(mContext.getPackageName(), R.layout.widget_glossy_new_small);

            final WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(mContext, WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());

            if (widgetSettings != null && widgetSettings.getLanguage() == LANGUAGE_ENGLISH) {

                rm = new RemoteViews(mContext.getPackageName(), R.layout.widget_glossy_new_small_en);
            }

            Typeface mFontFace;
            try {
                // Falls back to the system default font if the asset cannot be loaded.
                mFontFace = Typeface.createFromAsset(mContext.getAssets(), "QuavaBex-Reg.ttf");
            } catch (Exception err) {
                mFontFace = Typeface.DEFAULT;
            }

            // Overwrites the caller's Calendar with the current time, so the AM/PM choice matches
            // the time string built below.
            c.setTimeInMillis(System.currentTimeMillis());

            SimpleDateFormat sdf24;

            if (DateFormat.is24HourFormat(mContext)) {
                sdf24 = new SimpleDateFormat("HH:mm", Locale.US);
            } else {
                sdf24 = new SimpleDateFormat("hh:mm", Locale.US);
            }

            final String mTime = sdf24.format(new Date());

            // Change Color Of Text.
            rm.setTextColor(R.id.Time, Color.WHITE);
            // The clock itself is drawn into time_text; these colours apply to the separate Time
            // and AM_PM views.
            rm.setTextColor(R.id.AM_PM, Color.WHITE);

            showTimeTextImage(mContext, c, am, pm, rm, mFontFace, mTime);

            // Update Widget.
            ComponentName mWidgetBaseView = new ComponentName(mContext, NewNewSmallGlossyWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

            // A partial update leaves the weather content untouched.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(mWidgetBaseView), rm);
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the time as a bitmap. In 12-hour mode it appends two spaces and the AM/PM label taken
     * from c, so 2:05 in the afternoon becomes "02:05  pm"; in 24-hour mode it draws the time
     * alone, using different size arguments.
     */
    private static void showTimeTextImage(Context mContext, Calendar c, String am, String pm, RemoteViews rm, Typeface mFontFace, CharSequence mTime) {

        // Check if AM or PM
        if (!DateFormat.is24HourFormat(mContext)) {

            boolean isAM = c.get(Calendar.AM_PM) == Calendar.AM;

            rm.setImageViewBitmap(R.id.time_text, AwUtils.getTextBitmap(mContext, String.valueOf(mTime) + "  " + (isAM ? am : pm), Color.WHITE, 40, mFontFace, 150, 40));

        } else {
            rm.setImageViewBitmap(R.id.time_text, AwUtils.getTextBitmap(mContext, String.valueOf(mTime), Color.WHITE, 42, mFontFace, 135, 40));
        }
    }
}
