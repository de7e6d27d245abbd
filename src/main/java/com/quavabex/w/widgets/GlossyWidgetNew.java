/*
 * Runs a home-screen clock and weather widget. The provider answers system widget broadcasts and
 * its own click actions, and a set of static methods build RemoteViews and push them to every
 * instance of this widget. onUpdate and updateWeather attach the same set of click targets, each a
 * broadcast back to this provider with a custom action. onReceive routes each of those actions to
 * an activity launch, a toast or a weather refresh, then starts both update services. Text is
 * drawn into bitmaps with the static font, which only onReceive assigns. Time and error-icon
 * changes go out as partial updates, while weather views go out as full updates in updateWeather,
 * which is why the click targets are attached again there.
 */
package com.quavabex.w.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavabex.base.CrashlyticsHelper;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.R;
import com.quavabex.services.AwGlossyWidgetUpdateService;
import com.quavabex.services.AwGlossyWidgetUpdateWeatherService;
import com.quavabex.widgets.PopUpGlossyActivity;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Calendar;
import java.util.List;

/**
 * An AppWidgetProvider is a BroadcastReceiver, so each broadcast may be handled by a new instance;
 * only the static fields below carry state between broadcasts within one process.
 */
public class GlossyWidgetNew extends AppWidgetProvider {

    /**
     * The title is set from the selected location in onUpdate, in English or Arabic form with the
     * matching comma; for example "Paris, France" in English. The weather id beside it is set in
     * the same place.
     */
    static String lastSelectedLocationTitle = "";
    static String lastSelectedLocationWeatherID = "";
    /**
     * Shared by every builder below and assigned only in onReceive. A builder called before any
     * broadcast has reached this class in the process gets whatever value the field holds at that
     * point.
     */
    static Typeface font;
    /**
     * Holds the last counter request built by trackWidgets; it lives only as long as this provider
     * instance.
     */
    private GsonRequest<String> widgetCounterVolleyCard = null;
    /**
     * These custom action strings serve two purposes: they are set as intent actions on the click
     * targets, and onReceive compares against them to choose a branch. Renaming one means changing
     * both places.
     */
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.GLOSSY.NO_INTERNET_CONNECTION";
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.GLOSSY.GPS_NOT_ENABLED";
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.GLOSSY.WIDGET_BUTTON";
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.GLOSSY.SETTINGS";
    private static final String SHARE_CARD_ACTION = "com.quavabex.w.widgets.GLOSSY.SHARE";
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.GLOSSY.APP";
    private static boolean gps_status = true;


    /**
     * Builds one RemoteViews and reuses it for each id in appWidgetIds. Each id gets the same
     * click wiring and a full updateAppWidget call. Before that, the selected location is read
     * from the database into the static title and weather-id fields.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        GeosGpsAutoCompleteEntity selectedLocation = DatabaseManager.getInstance(context).getSelectedLocation();

        // The language check picks the English or Arabic name pair and its matching comma: a plain
        // comma for English, the Arabic comma for Arabic.
        lastSelectedLocationTitle = AwUtils.isEnglishLanguage(context) ? selectedLocation.getLname_en() + ", " + selectedLocation.getCname_en() : selectedLocation.getLname_ar() + "، " + selectedLocation.getCname_ar();
        lastSelectedLocationWeatherID = selectedLocation.weather_id;

        // The layout is fresh and no weather content is set on it, so the full update below shows
        // only the layout's own defaults plus the click targets until a weather build replaces it.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_glossy);

        for (int widgetID : appWidgetIds) {

            // Unlike the other click intents, this refresh intent is built from the action string
            // alone, without a target class. Its request code 0 and FLAG_UPDATE_CURRENT mean a
            // later getBroadcast with an equal intent updates the extras of the same
            // PendingIntent.
            Intent intent = new Intent(WIDGET_BUTTON);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The remaining intents differ from one another by action, so each yields its own
            // PendingIntent even though all use request code 0.
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetRefresh, pendingIntent);

            Intent settingsPopUpIntent = new Intent(context, GlossyWidgetNew.class);
            settingsPopUpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            settingsPopUpIntent.setAction(SHOW_POPUP_DIALOG_ACTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, settingsPopUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The settings popup is reachable from two views: the location icon and the city-name
            // image.
            remoteViews.setOnClickPendingIntent(R.id.my_loc_img, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.w_city_image, pendingIntent);

            Intent shareCardPopUpIntent = new Intent(context, GlossyWidgetNew.class);
            shareCardPopUpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            shareCardPopUpIntent.setAction(SHARE_CARD_ACTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, shareCardPopUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.img_weather, pendingIntent);

            Intent showAppIntent = new Intent(context, GlossyWidgetNew.class);
            showAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            showAppIntent.setAction(SHOW_APP_ACTION);

            pendingIntent = PendingIntent.getBroadcast(context, 0, showAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent);

            Intent noInternetIntent = new Intent(context, GlossyWidgetNew.class);
            noInternetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            noInternetIntent.setAction(NO_INTERNET_EXCEPTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, noInternetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather, pendingIntent);

            Intent noGPSIntent = new Intent(context, GlossyWidgetNew.class);
            noGPSIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            noGPSIntent.setAction(NO_GPS_EXCEPTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, noGPSIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorGpsDisabled, pendingIntent);

            // A full update replaces whatever RemoteViews the instance held before. This is why
            // the click targets must be set on this object rather than relied on from an earlier
            // update.
            appWidgetManager.updateAppWidget(widgetID, remoteViews);
        }


    }

    /**
     * Builds an explicit ACTION_APPWIDGET_UPDATE broadcast aimed at this provider, carrying the
     * ids of all its current instances. Sending it would go through onReceive to onUpdate and the
     * refresh branch.
     */
    protected Intent get_ACTION_APPWIDGET_UPDATE_Intent(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
                GlossyWidgetNew.class.getName());
        // gets handles of all homescreen widgets of this application
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

        Intent intent = new Intent(context, GlossyWidgetNew.class);

        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        return intent;
    }

    /**
     * Handles every broadcast in a fixed order. First the standard dispatch runs, then the font is
     * loaded, then the widget settings are resolved with a fallback if none are saved. After that
     * the action selects a branch, and finally both update services are started whatever the
     * action was.
     */
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // The base class turns standard widget actions into calls to onUpdate, onEnabled,
        // onDisabled and onDeleted. For an update broadcast this means onUpdate has already wired
        // the click targets before the branches below run.
        super.onReceive(context, intent);
        // The font is created from the asset on every broadcast and stored in the static field
        // that the builders read.
        font = Typeface.createFromAsset(context.getAssets(), "QuavaBex-Reg.ttf");
        // Settings are looked up by the ordinal of this widget type, so reordering the
        // WidgetsTypes enum would change which stored settings are found. The same holds for
        // WidgetOptions ordinals, which are stored in widgetOption.
        WidgetSettingsEntity _widgetSettings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());

        // When no settings are saved, they default to the GPS option with a placeholder location.
        // Only weather_id and the Arabic name fields are filled in, so English names keep whatever
        // the new entity starts with.
        if (_widgetSettings == null) {
            _widgetSettings = new WidgetSettingsEntity();

            _widgetSettings.widgetOption = WidgetOptions.GPS.ordinal();
            _widgetSettings.geosObject = new GeosGpsAutoCompleteEntity();

            // The first favourite location is used only when the preference flag is set and the
            // list is non-empty. Every other case, including an exception while reading the
            // favourite, falls back to the fixed weather id and Arabic names below.
            if (AWSharedPrereferance.getWeatherWizerdOnStart(context)) {

                List<GeosGpsAutoCompleteEntity> favouriteLocations = DatabaseManager.getInstance(context).getFavoriteLocationList();

                if (favouriteLocations.size() > 0) {
                    // A failure on any of the three getters leaves the object partly filled. The
                    // catch then overwrites all three fields, so the values always come as one
                    // consistent set.
                    try {
                        _widgetSettings.geosObject.weather_id = favouriteLocations.get(0).getWeather_id();
                        _widgetSettings.geosObject.lname_ar = favouriteLocations.get(0).getLname_ar();
                        _widgetSettings.geosObject.cname_ar = favouriteLocations.get(0).getCname_ar();
                    } catch (Exception e) {
                        _widgetSettings.geosObject.weather_id = "379";
                        _widgetSettings.geosObject.lname_ar = "مكة المكرمة";
                        _widgetSettings.geosObject.cname_ar = "المملكة العربية السعودية";
                    }
                } else {
                    _widgetSettings.geosObject.weather_id = "379";
                    _widgetSettings.geosObject.lname_ar = "مكة المكرمة";
                    _widgetSettings.geosObject.cname_ar = "المملكة العربية السعودية";
                }
            } else {
                _widgetSettings.geosObject.weather_id = "379";
                _widgetSettings.geosObject.lname_ar = "مكة المكرمة";
                _widgetSettings.geosObject.cname_ar = "المملكة العربية السعودية";
            }
        }


        // Enable and delete broadcasts get no handling of their own here; like every other action,
        // they reach the two service starts at the end.
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())
                || AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            // nothing to do here; the update services are started below
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) ||
                WIDGET_BUTTON.equals(intent.getAction())) {
            GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity = new GeosGpsAutoCompleteEntity();
            loading(true, context);
            // Reaches this branch on a system update broadcast or on a tap of the refresh image.
            Bundle extras = intent.getExtras();
            // Explicit service intent carrying the resolved settings, including the fallback built
            // above when none were saved. It uses the same "wr" action as the explicit start at
            // the end of this method.
            Intent i = new Intent(context, AwGlossyWidgetUpdateWeatherService.class);
            i.setAction("com.quavabex.wr.widgets.action.UPDATE");
            i.putExtra("settings", _widgetSettings);
            context.startService(i);

        } else if (SHOW_POPUP_DIALOG_ACTION.equals(intent.getAction())) {
            // Starting an activity from a receiver Context requires FLAG_ACTIVITY_NEW_TASK;
            // without it startActivity throws.
            Intent AppIntent = new Intent(context, PopUpGlossyActivity.class);
            AppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(AppIntent);
        } else if (SHOW_APP_ACTION.equals(intent.getAction())) {
            Intent AppIntent = new Intent(context, ActivityHome.class);
            AppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(AppIntent);
        } else if (NO_INTERNET_EXCEPTION.equals(intent.getAction())) {
            // The toast text comes from the English or the Arabic string resource, matching the
            // app language setting. The GPS branch below does the same.
            AwUtils.showToast(context, context.getString(AwUtils.isEnglishLanguage(context) ? R.string.widget_no_internet_en : R.string.widget_no_internet));
        } else if (NO_GPS_EXCEPTION.equals(intent.getAction())) {
            AwUtils.showToast(context, context.getString(AwUtils.isEnglishLanguage(context) ? R.string.widget_no_gps_en : R.string.widget_no_gps));
        }
        // These two starts run after every branch, so any click or system broadcast also triggers
        // the time service and a weather service run.
        Intent broadcastReceiverIntent = new Intent(context, AwGlossyWidgetUpdateService.class);
        broadcastReceiverIntent.setAction("com.quavabex.w.widgets.action.UPDATE");
        context.startService(broadcastReceiverIntent);

        // This start carries no settings extra. On an update or refresh broadcast, the weather
        // service therefore receives two starts: the one with settings from the branch above, then
        // this one without.
        Intent updateWeatherIntent = new Intent(context, AwGlossyWidgetUpdateWeatherService.class);
        updateWeatherIntent.setAction("com.quavabex.wr.widgets.action.UPDATE");
        context.startService(updateWeatherIntent);
    }


    /**
     * Sends a GET to the glossy-widget counter route, with the int argument turned into text; 1
     * becomes "1". The response is ignored, and any exception while building or queueing the
     * request is swallowed.
     */
    private void trackWidgets(Context context, int isIncrement) {
        try {
            // The URL and the device, language and location details are logged to the crash helper
            // before the request, so a crash report from here shows what was being fetched.
            String url = AWServiceUrls.getWidgetGlossyCounterServiceRoute(context, "" + isIncrement);
            CrashlyticsHelper.logLastURL(url);
            CrashlyticsHelper.logDate();
            CrashlyticsHelper.logDeviceInfo();
            CrashlyticsHelper.logSelectedLanguage();
            CrashlyticsHelper.logSelectedLocation();
            CrashlyticsHelper.logSelectedWeatherId();
            // The success listener does nothing, and the error listener only logs, so the result
            // of the call never reaches the widget.
            widgetCounterVolleyCard = new GsonRequest<String>(Request.Method.GET, url, String.class, new Response.Listener<String>() {
                @Override
                public void onResponse(String trackResult) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", error.toString());
                }
            }, context);

            RequestQueue monitorRequest = VolleySingleton.getInstance(context).getRequestQueue();
            // Turning caching off makes each call go to the network rather than being answered
            // from Volley's cache. The tag lets queued requests be cancelled as a group through
            // RequestQueue.cancelAll.
            widgetCounterVolleyCard.setShouldCache(false);
            widgetCounterVolleyCard.setTag("count_widgets");
            monitorRequest.add(widgetCounterVolleyCard);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Fills in only the time views. The clock text is rendered into a bitmap with the static font
     * at size 56 in a 180 by 90 box, and the AM/PM text is set as plain text.
     */
    private static RemoteViews buildUpdate(Context context, Calendar mCalendar, String mTimeFormat, String mDateFormat, String mAM, String mPM) {
        RemoteViews updateViews = null;
        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_glossy);

        // The caller's Calendar is reset to the current time here, so its earlier value does not
        // matter and the caller sees it changed.
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        CharSequence time = DateFormat.format(mTimeFormat, mCalendar);
        DateFormat.format(mDateFormat, mCalendar);

        updateViews.setTextColor(R.id.Time, Color.WHITE);
        updateViews.setTextColor(R.id.AM_PM, Color.WHITE);
        // In 12-hour mode, the Calendar's AM_PM field picks which of the two given labels to show;
        // at 15:30 it picks mPM. In 24-hour mode the label is set to an empty string so it does
        // not linger from an earlier 12-hour update.
        if (!is24HourMode(context)) {
            boolean isMorning = (mCalendar.get(Calendar.AM_PM) == Calendar.AM);
            updateViews.setTextViewText(R.id.AM_PM, isMorning ? mAM : mPM);
        } else {
            updateViews.setTextViewText(R.id.AM_PM, "");
        }

        updateViews.setImageViewBitmap(R.id.time_image, AwUtils.getTextBitmap(context, String.valueOf(time), Color.WHITE, 56, font, 180, 90));
        return updateViews;
    }

    /**
     * Builds the full weather views for when no usable weather data is available. Temperature and
     * condition show the default placeholder, the icon shows the null icon, and the day and night
     * line repeats the placeholder. The location name and the last-updated text are still filled
     * in.
     */
    private static RemoteViews buildUpdateWeatherWhenAPIisNull(Context mContext, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, String lastUpdated, int updateType) {
        RemoteViews updateViews = null;
        updateViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_glossy);

        try {

            updateViews.setTextViewText(R.id.w_temp, ResourcesHelper.getString(mContext, R.string.card_default_value));
            updateViews.setTextViewText(R.id.w_cond, ResourcesHelper.getString(mContext, R.string.card_default_value));
            updateViews.setImageViewResource(R.id.img_weather, R.drawable.wthr_icon_null);

            // The date line falls back to the "today" string because there is no forecast day to
            // take a date from.
            updateViews.setImageViewBitmap(R.id.txtTime_image, AwUtils.getTextBitmap(mContext, ResourcesHelper.getString(mContext, R.string.dialog_today), Color.WHITE, 13, font, 190, 14));
            // The message has the form "day X، night X", where X is the placeholder string. It
            // joins the pieces with the Arabic comma whatever the language.
            String message = ResourcesHelper.getString(mContext, R.string.card_day) + " " + ResourcesHelper.getString(mContext, R.string.card_default_value) + "، " + ResourcesHelper.getString(mContext, R.string.card_night) + " " + ResourcesHelper.getString(mContext, R.string.card_default_value);
            updateViews.setImageViewBitmap(R.id.w_low_high_image, AwUtils.getTextBitmap(mContext, message, Color.WHITE, 12, font, 90, 14));


            // The GPS-disabled icon shows for the GPS and NONE options and is hidden for every
            // other option. The same rule appears in buildUpdateWeather.
            if (updateType == WidgetOptions.GPS.ordinal() || updateType == WidgetOptions.NONE.ordinal()) {
                updateViews.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.VISIBLE);
            } else {
                updateViews.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.GONE);
            }

            // The Arabic city and country names are joined with the Arabic comma. A join longer
            // than 40 characters keeps its first 40 and gains "..", so a 45-character name becomes
            // 42 characters.
            String lname_ar = _geosGpsAutoCompleteEntity.getLname_ar() + "، " + _geosGpsAutoCompleteEntity.getCname_ar();
            if (lname_ar.length() > 40)
                lname_ar = lname_ar.substring(0, 40) + "..";

            Bitmap bitmap = AwUtils.getTextBitmap(mContext, lname_ar, Color.WHITE, 18, font, -1, 30);
            updateViews.setImageViewBitmap(R.id.w_city_image, bitmap);

            // background gradient and icon animation
            try {

                // All three gradient stops are black, so the drawn background is solid black.
                // buildUpdateWeather uses the data's colours in this same place.
                int colors[] = new int[]{Color.rgb(0, 0, 0), Color.rgb(0, 0, 0), Color.rgb(0, 0, 0)};
                GradientDrawable gradient = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, colors);
                final float scale = mContext.getResources().getDisplayMetrics().xdpi;

                // The bitmap is 288 by 72 dp, converted to pixels by the screen density; at
                // density 2.0 that is 576 by 144 pixels.
                Bitmap bitmapWidget = Bitmap.createBitmap(Math.round(16 * 18 * mContext.getResources().getDisplayMetrics().density),
                        Math.round(16 * 4.5f * mContext.getResources().getDisplayMetrics().density), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapWidget);
                gradient.setBounds(0,
                        0, canvas.getWidth(),
                        canvas.getHeight());

                gradient.draw(canvas);
                updateViews.setImageViewBitmap(R.id.imgBkGls, bitmapWidget);


                TranslateAnimation animation = new TranslateAnimation(0, 0, canvas.getWidth(),
                        canvas.getHeight());

                ValueAnimator colorAnim = ObjectAnimator.ofFloat(R.id.img_weather, "rotation",
                        0f, 360f, 0f);
                colorAnim.setDuration(3000);
                colorAnim.setRepeatCount(ValueAnimator.INFINITE);
                colorAnim.setRepeatMode(ValueAnimator.INFINITE);
                colorAnim.start();
            } catch (Exception ignored) {

            }
        } catch (Throwable ignored) {

        }
        // A null lastUpdated becomes an empty string, so the text bitmap is still produced.
        // buildUpdateWeather passes its value through unchanged.
        updateViews.setImageViewBitmap(R.id.w_update_date_image, AwUtils.getTextBitmap(mContext, lastUpdated == null ? "" : lastUpdated, Color.WHITE, 12, font, 60, 14));


        // The progress bar is hidden and the refresh button shown, so after this update the widget
        // looks idle and can be refreshed again.
        updateViews.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
        updateViews.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);
        return updateViews;
    }

    /**
     * Builds full weather views from the forecast response. Entry 0 supplies the current
     * temperature, condition, icon and background colours, and entry 2 supplies the date line and
     * the day and night temperatures. A null entity or null response yields a bare layout with
     * none of these views set.
     */
    public static RemoteViews buildUpdateWeather(Context mContext, FiveDaysTenDaysHbhWeatherForHomeEntity weatherEntity, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, String lastUpdated, int updateType) {
        RemoteViews updateViews = null;
        updateViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_glossy);
        // Everything that sets content is inside this check, including the last-updated text and
        // the progress-bar reset. A null input therefore returns views that only inflate the
        // layout.
        if (weatherEntity != null && weatherEntity.response != null) {
            try {

                try {
                    // These two calls push partial updates to every instance right away, hiding
                    // both error icons before the new views are even returned.
                    errorInternetConnection(false, mContext);
                    errorGPS(false, mContext);

                    // Entry 0 is read only when the list has at least one entry, and entry 2 only
                    // when it has at least three. With two entries, for example, the date line and
                    // the day and night line are left at the layout defaults.
                    int size = weatherEntity.response != null ? weatherEntity.response.size() : -1;

                    if (size > 0 && weatherEntity.response.get(0) != null) {
                        if (weatherEntity.response.get(0).t != null) {
                            updateViews.setTextViewText(R.id.w_temp, weatherEntity.response.get(0).t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
                        } else {
                            updateViews.setTextViewText(R.id.w_temp, ResourcesHelper.getString(mContext, R.string.card_default_value));
                        }

                        if (weatherEntity.response.get(0).sd != null) {
                            updateViews.setTextViewText(R.id.w_cond, weatherEntity.response.get(0).sd);
                        } else {
                            updateViews.setTextViewText(R.id.w_cond, ResourcesHelper.getString(mContext, R.string.card_default_value));
                        }
                        if (weatherEntity.response.get(0).s != null) {
                            // The icon resource name is built from the status field, so a status
                            // of 12 looks up "wthr_icon_12".
                            int iconFlag = ResourcesHelper.loadFlagFromResources(mContext, "wthr_icon_" + weatherEntity.response.get(0).s);
                            updateViews.setImageViewResource(R.id.img_weather, iconFlag);
                        } else {
                            updateViews.setImageViewResource(R.id.img_weather, R.drawable.wthr_icon_null);
                        }

                    }

                    if (size > 2 && weatherEntity.response.get(2) != null) {


                        // The date line is the two fields joined with the Arabic comma. If either
                        // field is null, it falls back to the "today" string.
                        if (weatherEntity.response.get(2).d != null && weatherEntity.response.get(2).dh != null) {
                            String result = weatherEntity.response.get(2).d + "، " + weatherEntity.response.get(2).dh;
                            updateViews.setImageViewBitmap(R.id.txtTime_image, AwUtils.getTextBitmap(mContext, result, Color.WHITE, 13, font, 190, 14));
                        } else {

                            updateViews.setImageViewBitmap(R.id.txtTime_image, AwUtils.getTextBitmap(mContext, ResourcesHelper.getString(mContext, R.string.dialog_today), Color.WHITE, 13, font, 190, 14));
                        }

                        // The day and night line needs both sub-objects and both of their
                        // temperatures. Any missing piece replaces both values with the
                        // placeholder, so the line never shows one real value beside a
                        // placeholder.
                        if (weatherEntity.response.get(2).day != null && weatherEntity.response.get(2).night != null) {

                            if (weatherEntity.response.get(2).day.t != null && weatherEntity.response.get(2).night.t != null) {

                                String message = ResourcesHelper.getString(mContext, R.string.card_day) + " " + ResourcesHelper.getString(mContext, R.string.card_ciliocs) + weatherEntity.response.get(2).day.t + "، "
                                        + ResourcesHelper.getString(mContext, R.string.card_night) + " " + ResourcesHelper.getString(mContext, R.string.card_ciliocs) + weatherEntity.response.get(2).night.t;
                                updateViews.setImageViewBitmap(R.id.w_low_high_image, AwUtils.getTextBitmap(mContext, message, Color.WHITE, 12, font, 90, 14));
                            } else {

                                String message = ResourcesHelper.getString(mContext, R.string.card_day) + " " + ResourcesHelper.getString(mContext, R.string.card_default_value) + "، " + ResourcesHelper.getString(mContext, R.string.card_night) + " " + ResourcesHelper.getString(mContext, R.string.card_default_value);
                                updateViews.setImageViewBitmap(R.id.w_low_high_image, AwUtils.getTextBitmap(mContext, message, Color.WHITE, 12, font, 90, 14));

                            }
                        } else {

                            String message = ResourcesHelper.getString(mContext, R.string.card_day) + " " + ResourcesHelper.getString(mContext, R.string.card_default_value) + "، " + ResourcesHelper.getString(mContext, R.string.card_night) + " " + ResourcesHelper.getString(mContext, R.string.card_default_value);
                            updateViews.setImageViewBitmap(R.id.w_low_high_image, AwUtils.getTextBitmap(mContext, message, Color.WHITE, 12, font, 90, 14));

                        }
                    }

                    // This visibility is part of the returned views. It therefore takes effect
                    // when they are pushed and can show the GPS icon again after errorGPS(false)
                    // hid it above.
                    if (updateType == WidgetOptions.GPS.ordinal() || updateType == WidgetOptions.NONE.ordinal()) {
                        updateViews.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.VISIBLE);
                    } else {
                        updateViews.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.GONE);
                    }

                    // The same 40-character limit with ".." is applied as in the null-data
                    // builder.
                    String lname_ar = _geosGpsAutoCompleteEntity.getLname_ar() + "، " + _geosGpsAutoCompleteEntity.getCname_ar();
                    if (lname_ar.length() > 40)
                        lname_ar = lname_ar.substring(0, 40) + "..";

                    Bitmap bitmap = AwUtils.getTextBitmap(mContext, lname_ar, Color.WHITE, 18, font, -1, 30);
                    updateViews.setImageViewBitmap(R.id.w_city_image, bitmap);

                    // background gradient from the current weather colors and icon animation
                    try {

                        // The gradient runs top to bottom through three colours taken from entry
                        // 0: the day colour, then the status colour, then the temperature colour.
                        // Any exception here, such as an empty response, skips the background and
                        // animation but keeps the views already set.
                        int colors[] = new int[]{Color.rgb(weatherEntity.response.get(0).day_color_red, weatherEntity.response.get(0).day_color_green, weatherEntity.response.get(0).day_color_blue),
                                Color.rgb(weatherEntity.response.get(0).status_color_red, weatherEntity.response.get(0).status_color_green, weatherEntity.response.get(0).status_color_blue),
                                Color.rgb(weatherEntity.response.get(0).temp_color_red, weatherEntity.response.get(0).temp_color_green, weatherEntity.response.get(0).temp_color_blue)};
                        GradientDrawable gradient = new GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        final float scale = mContext.getResources().getDisplayMetrics().xdpi;

                        // The size matches the null-data builder: 288 by 72 dp scaled by density.
                        Bitmap bitmapWidget = Bitmap.createBitmap(Math.round(16 * 18 * mContext.getResources().getDisplayMetrics().density),
                                Math.round(16 * 4.5f * mContext.getResources().getDisplayMetrics().density), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmapWidget);
                        gradient.setBounds(0,
                                0, canvas.getWidth(),
                                canvas.getHeight());

                        gradient.draw(canvas);
                        updateViews.setImageViewBitmap(R.id.imgBkGls, bitmapWidget);


                        TranslateAnimation animation = new TranslateAnimation(0, 0, canvas.getWidth(),
                                canvas.getHeight());

                        ValueAnimator colorAnim = ObjectAnimator.ofFloat(R.id.img_weather, "rotation",
                                0f, 360f, 0f);
                        colorAnim.setDuration(3000);
                        colorAnim.setRepeatCount(ValueAnimator.INFINITE);
                        colorAnim.setRepeatMode(ValueAnimator.INFINITE);
                        colorAnim.start();
                    } catch (Exception ignored) {

                    }

                } catch (Exception ignored) {

                }
            } catch (Throwable ignored) {

            }
            // Unlike the null-data builder, lastUpdated is passed to the bitmap helper without a
            // null check.
            updateViews.setImageViewBitmap(R.id.w_update_date_image, AwUtils.getTextBitmap(mContext, lastUpdated, Color.WHITE, 12, font, 60, 14));

            updateViews.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
            updateViews.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);
        }
        return updateViews;
    }

    public static void loading(boolean set, Context context) {

    }

    /**
     * Pushes a partial update to every instance that only shows or hides the load-error icon,
     * leaving every other view as it is. errorGPS below does the same for the GPS-disabled icon.
     */
    public static void errorInternetConnection(boolean set, Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_glossy);
        if (set) {
            updateViews.setViewVisibility(R.id.imgWidgetErrorLoadWeather, View.VISIBLE);
        } else {
            updateViews.setViewVisibility(R.id.imgWidgetErrorLoadWeather, View.GONE);
        }

        // Push update for this widget to the home screen
        ComponentName thisWidget = new ComponentName(context, GlossyWidgetNew.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // partiallyUpdateAppWidget merges these actions into the views each instance already
        // holds. This is why the click targets set earlier stay in place.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), updateViews);
    }

    public static void errorGPS(boolean set, Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_glossy);
        if (set) {
            updateViews.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.VISIBLE);
        } else {
            updateViews.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.GONE);
        }

        // Push update for this widget to the home screen
        ComponentName thisWidget = new ComponentName(context, GlossyWidgetNew.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), updateViews);
    }

    /**
     * With set true, this builds the null-data views and pushes them as a full update through
     * updateWeather. With set false, nothing is built or pushed, so clearing the API error depends
     * on a later weather update.
     */
    public static void errorAPI(boolean set, Context context, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, String lastUpdated, int updatedType) {
        RemoteViews rv;

        if (set) {
            rv = buildUpdateWeatherWhenAPIisNull(context, _geosGpsAutoCompleteEntity, lastUpdated, updatedType);


        } else {
            rv = null;
        }

        if (rv != null)
            updateWeather(context, rv);
    }

    /**
     * Builds the time views and merges them into every instance as a partial update, so the
     * weather content and the click targets stay as they were.
     */
    public static void updateTime(Context context, Calendar mCalendar, String mTimeFormat, String mDateFormat, String mAM, String mPM) {
        RemoteViews updateViews = buildUpdate(context, mCalendar, mTimeFormat, mDateFormat, mAM, mPM);

        // Push update for this widget to the home screen
        ComponentName thisWidget = new ComponentName(context, GlossyWidgetNew.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), updateViews);
    }


    /**
     * Attaches the click targets to the given views for each instance and pushes them as a full
     * update. Any caller that sends weather views must go through here, because a full update
     * without these targets would leave the widget with no tap actions.
     */
    public static void updateWeather(Context context, RemoteViews updateViews) {

        // Push update for this widget to the home screen
        ComponentName thisWidget = new ComponentName(context, GlossyWidgetNew.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // The same RemoteViews object is changed and pushed once per id, as in onUpdate. With no
        // instances the loop does not run and nothing is pushed.
        for (int widgetID : appWidgetIds) {
            Intent intent = new Intent(WIDGET_BUTTON);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.imgWidgetRefresh, pendingIntent);

            Intent settingsPopUpIntent = new Intent(context, GlossyWidgetNew.class);
            settingsPopUpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            settingsPopUpIntent.setAction(SHOW_POPUP_DIALOG_ACTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, settingsPopUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.my_loc_img, pendingIntent);
            updateViews.setOnClickPendingIntent(R.id.w_city_image, pendingIntent);

            Intent shareCardPopUpIntent = new Intent(context, GlossyWidgetNew.class);
            shareCardPopUpIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            shareCardPopUpIntent.setAction(SHARE_CARD_ACTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, shareCardPopUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.img_weather, pendingIntent);

            Intent showAppIntent = new Intent(context, GlossyWidgetNew.class);
            showAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            showAppIntent.setAction(SHOW_APP_ACTION);

            pendingIntent = PendingIntent.getBroadcast(context, 0, showAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent);

            Intent noInternetIntent = new Intent(context, GlossyWidgetNew.class);
            noInternetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            noInternetIntent.setAction(NO_INTERNET_EXCEPTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, noInternetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather, pendingIntent);

            Intent noGPSIntent = new Intent(context, GlossyWidgetNew.class);
            noGPSIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
            noGPSIntent.setAction(NO_GPS_EXCEPTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, noGPSIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.imgWidgetErrorGpsDisabled, pendingIntent);

            // Each instance receives the views after that instance's targets have been set.
            appWidgetManager.updateAppWidget(widgetID, updateViews);
        }
    }

    /**
     * Returns whether the device uses 24-hour time. buildUpdate uses it to decide whether the
     * AM/PM label is shown.
     */
    @SuppressWarnings("deprecation")
    private static boolean is24HourMode(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }
}
