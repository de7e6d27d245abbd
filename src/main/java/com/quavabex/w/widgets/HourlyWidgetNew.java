/*
 * Runs a home-screen widget that shows the current hour and four later hourly readings for one
 * location. System broadcasts and clicks on the widget's own views all arrive in onReceive.
 * Depending on the action, it starts AwHourlyWidgetUpdateHourlyWeatherService with the widget
 * settings, opens an activity or shows a toast. onUpdate wires those click broadcasts on each
 * instance and also starts the service. The public static helpers form the render path:
 * buildUpdateWeather turns an hourly response into a RemoteViews, updateWeather pushes it to every
 * instance, and loading, errorInternetConnection and errorGPS change single views through partial
 * updates.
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
import android.view.View;
import android.widget.RemoteViews;

import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.entities.WidgetsOneEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.R;
import com.quavabex.services.AwHourlyWidgetUpdateHourlyWeatherService;
import com.quavabex.widgets.PopUpActivity;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.util.List;

public class HourlyWidgetNew extends AppWidgetProvider {

    /**
     * Custom actions carried by the click PendingIntents built in onUpdate; onReceive compares the
     * incoming action against each one to decide what to do.
     */
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SETTINGS";
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP";
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.NO_INTERNET_CONNECTION";
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.GPS_NOT_ENABLED";
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.WIDGET_BUTTON";

    /**
     * Set in onUpdate from the selected location. When the app language is English, these are the
     * English names joined with ", "; otherwise the Arabic names joined by the separator in the
     * literal. Being static, the values outlive a single receiver instance within the process.
     */
    static String lastSelectedLocationTitle = "";
    static String lastSelectedLocationWeatherID = "";
    private static boolean gps_status = true;

    private static WidgetSettingsEntity _widgetSettings = new WidgetSettingsEntity();

    /**
     * Loaded from the asset on every onReceive and read by buildUpdateWeather when it draws text
     * bitmaps; it stays null until onReceive has run at least once in the process.
     */
    static Typeface font;
    private GsonRequest<String> widgetCounterVolleyCard = null;

    /**
     * Wires the same click broadcasts on each instance and then starts the weather service; it
     * draws no weather data itself.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

            // The location title and ID are read from the database on each update, before any
            // instance is touched.
            GeosGpsAutoCompleteEntity selectedLocation = DatabaseManager.getInstance(context).getSelectedLocation();
            lastSelectedLocationTitle = AwUtils.isEnglishLanguage(context) ? selectedLocation.getLname_en() + ", " + selectedLocation.getCname_en() : selectedLocation.getLname_ar() + "\u060c " + selectedLocation.getCname_ar();
            lastSelectedLocationWeatherID = selectedLocation.weather_id;

            // One RemoteViews is reused for every instance, and its click handlers are set again
            // on each pass, so for any view the last assignment is the one that applies.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widgets_home);

        for (int i = 0; i < appWidgetIds.length; ++i) {
            Intent intent = get_ACTION_APPWIDGET_UPDATE_Intent(context);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The refresh click sends WIDGET_BUTTON back to this provider, and onReceive treats it
            // the same as a system update.
            Intent widgetButtonIntent = new Intent(WIDGET_BUTTON).setClass(context, HourlyWidgetNew.class);
            widgetButtonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds[i]);
            // A PendingIntent is identified by its request code plus the intent's action,
            // component and data, not its extras. With request code 0, each action maps to one
            // shared PendingIntent, and FLAG_UPDATE_CURRENT rewrites its ID extra on every pass of
            // the loop.
            pendingIntent = PendingIntent.getBroadcast(context, 0, widgetButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetRefresh, pendingIntent);

            // The location icon and the location name image both open PopUpActivity through
            // SHOW_POPUP_DIALOG_ACTION.
            Intent openDialogIntent = new Intent(context, HourlyWidgetNew.class);
            openDialogIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds[i]);
            openDialogIntent.setAction(SHOW_POPUP_DIALOG_ACTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, openDialogIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetLocationIcon, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.txtWidgetLocationName_image, pendingIntent);

            // The widget body and the logo both open ActivityHome through SHOW_APP_ACTION.
            Intent openAppIntent = new Intent(context, HourlyWidgetNew.class);
            openAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds[i]);
            openAppIntent.setAction(SHOW_APP_ACTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.lnrWidgetHolder, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetQuavaBexLogo, pendingIntent);

            // The two load-error views send NO_INTERNET_EXCEPTION, which onReceive answers with a
            // no-internet toast.
            Intent openAppIntentGPS = new Intent(context, HourlyWidgetNew.class);
            openAppIntentGPS.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds[i]);
            openAppIntentGPS.setAction(NO_INTERNET_EXCEPTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntentGPS, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather_view, pendingIntent);


            // The GPS-disabled view sends NO_GPS_EXCEPTION, which onReceive answers with a no-GPS
            // toast.
            Intent openAppIntentError = new Intent(context, HourlyWidgetNew.class);
            openAppIntentError.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds[i]);
            openAppIntentError.setAction(NO_GPS_EXCEPTION);
            pendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntentError, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imgWidgetErrorGpsDisabled, pendingIntent);

            // A full update replaces the instance's views with the bare layout plus this click
            // wiring; weather content arrives later through updateWeather's partial update.
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }

        // Starting the service with the UPDATE action begins the data fetch. Any exception here,
        // including a refused startService, is swallowed, so the instances keep the wiring already
        // applied above.
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds);

            Intent updateIntent = new Intent(context,
                    AwHourlyWidgetUpdateHourlyWeatherService.class);
            updateIntent
                    .setAction("com.quavabex.hourly.widgets.action.UPDATE");
            context.startService(updateIntent);

        } catch (Exception e) {

        }
    }

    /**
     * Builds an explicit ACTION_APPWIDGET_UPDATE broadcast to this provider carrying every current
     * instance ID, as the system's own update does. Receiving it runs onReceive and then onUpdate
     * for all instances.
     */
    protected Intent get_ACTION_APPWIDGET_UPDATE_Intent(Context mContext) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName widgetName = new ComponentName(mContext.getPackageName(),
                HourlyWidgetNew.class.getName());
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetName);
        Intent intent = new Intent(mContext, HourlyWidgetNew.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The font is reloaded from assets on every broadcast because the static field is empty in
        // a fresh process, and buildUpdateWeather depends on it.
        android.graphics.Typeface typeface = Typeface.createFromAsset(
                context.getAssets(), "QuavaBex-Reg.ttf");
        font = typeface;

        // Settings saved for the five-hours widget type; this local variable, not the static
        // field, is what the update branch sends to the service.
        WidgetSettingsEntity _widgetSettings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.FIVE_HOURS_WIDGET.ordinal());

        // Without saved settings, a GPS-mode default is built. Its location is the first favourite
        // only when the start wizard flag is set and the favourites list is non-empty; otherwise
        // it gets the built-in default ID and Arabic names.
        if(_widgetSettings == null) {
            _widgetSettings = new WidgetSettingsEntity();
            _widgetSettings.widgetOption = WidgetOptions.GPS.ordinal();

            _widgetSettings.geosObject = new GeosGpsAutoCompleteEntity();

            if (AWSharedPrereferance.getWeatherWizerdOnStart(context)) {
                List<GeosGpsAutoCompleteEntity> favouriteLocations = DatabaseManager.getInstance(context).getFavoriteLocationList();
                if (favouriteLocations.size() > 0) {
                    // If reading the first favourite throws, the built-in default is used instead.
                    // Every path through this block assigns weather_id and both Arabic names; the
                    // English names are not set here.
                    try {
                        _widgetSettings.geosObject.weather_id = (favouriteLocations.get(0).getWeather_id());
                        _widgetSettings.geosObject.lname_ar = (favouriteLocations.get(0).getLname_ar());
                        _widgetSettings.geosObject.cname_ar = (favouriteLocations.get(0).getCname_ar());

                    } catch (Exception e) {
                        _widgetSettings.geosObject.weather_id = ("379");
                        _widgetSettings.geosObject.lname_ar = ("\u0645\u0643\u0629 \u0627\u0644\u0645\u0643\u0631\u0645\u0629");
                        _widgetSettings.geosObject.cname_ar = ("\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629");
                    }
                    } else {
                        _widgetSettings.geosObject.weather_id = ("379");
                        _widgetSettings.geosObject.lname_ar = ("\u0645\u0643\u0629 \u0627\u0644\u0645\u0643\u0631\u0645\u0629");
                        _widgetSettings.geosObject.cname_ar = ("\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629");
                    }

                }else {
                    _widgetSettings.geosObject.weather_id = ("379");
                    _widgetSettings.geosObject.lname_ar = ("\u0645\u0643\u0629 \u0627\u0644\u0645\u0643\u0631\u0645\u0629");
                    _widgetSettings.geosObject.cname_ar = ("\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629");
                }

        }

        // ENABLED and DELETED fall through to super.onReceive, which dispatches them to onEnabled
        // and onDeleted.
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())
                || AppWidgetManager.ACTION_APPWIDGET_DELETED
                .equals(intent.getAction())) {
            // Nothing to do here; the base class handles these actions.
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE
                .equals(intent.getAction()) || WIDGET_BUTTON.equals(intent.getAction())) {

            GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity = new GeosGpsAutoCompleteEntity() ;

            // A system update or a refresh click shows the progress bar on every instance at once.
            // It then asks the service to reload, passing the settings chosen above under the
            // "settings" extra.
            loading(true, context);

            intent.getExtras();

            Intent updateIntent = new Intent(context,
                    AwHourlyWidgetUpdateHourlyWeatherService.class);
            updateIntent.setAction("com.quavabex.hourly.widgets.action.UPDATE");

            updateIntent.putExtra("settings", _widgetSettings);
            context.startService(updateIntent);

        } else if (SHOW_POPUP_DIALOG_ACTION.equals(intent.getAction())) {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context has no activity task
            // to start into.
            Intent openIntent = new Intent(context, PopUpActivity.class);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);
        } else if (SHOW_APP_ACTION.equals(intent.getAction())) {
            Intent openIntent = new Intent(context, ActivityHome.class);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);
        } else if (NO_INTERNET_EXCEPTION.equals(intent.getAction())) {
            // The message follows the app language: the _en string when English, otherwise the
            // default string.
            AwUtils.showToast(context, context.getString(AwUtils.isEnglishLanguage(context) ? R.string.widget_no_internet_en : R.string.widget_no_internet));
        } else if (NO_GPS_EXCEPTION.equals(intent.getAction())) {
            AwUtils.showToast(context, context.getString(AwUtils.isEnglishLanguage(context) ? R.string.widget_no_gps_en : R.string.widget_no_gps));
        }

        // The base class sees every action. For ACTION_APPWIDGET_UPDATE it calls onUpdate with the
        // ID extra, which starts the same service again, this time without the settings extra. It
        // ignores the custom actions.
        super.onReceive(context, intent);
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
     * Builds a view from the first five hourly entries and the given location but
     * does not push it; updateWeather does that. With a null entity or response, it returns the
     * bare layout.
     */
    @SuppressWarnings("deprecation")
    public static RemoteViews buildUpdateWeather(Context mContext, WidgetsOneEntity weatherEntity, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, String lastUpdated, int updateType) {

        // A fresh layout is built on each call, so any slot whose entry is missing or null keeps
        // the layout's own defaults.
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widgets_home);
        if(weatherEntity != null && weatherEntity.response != null) {
            // Any exception or error from here on stops filling but still returns the views set so
            // far.
            try {
            // These two calls push partial updates straight to every instance, hiding the error
            // views before the built views are ever applied.
            errorInternetConnection(false, mContext);
            errorGPS(false, mContext);

            // The -1 start is always replaced by the list size, because the enclosing check rules
            // out a null response; an empty list gives 0 and fills no slot.
            int numberOfItems = -1;
            if (weatherEntity.response != null) {
                numberOfItems = weatherEntity.response.size();
            }

            // Slot 0 is the current hour and uses the wthr_icon_ image set, while slots 1 to 4 use
            // wthr_gray_. For a status s of 12, slot 0 looks up wthr_icon_12 and the later slots
            // wthr_gray_12. A null t shows the card default text instead of t followed by the unit
            // string.
            if(numberOfItems > 0) {
                if(weatherEntity.response.get(0) != null) {
                    if (weatherEntity.response.get(0).t != null) {
                        views.setTextViewText(R.id.txtWidgetCurrentTemp, weatherEntity.response.get(0).t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetCurrentTemp, ResourcesHelper.getString(mContext, R.string.card_default_value));
                    }

                    if (weatherEntity.response.get(0).s != null) {
                        int imgStatusCurrent = ResourcesHelper.loadFlagFromResources(mContext, "wthr_icon_" + weatherEntity.response.get(0).s);
                        views.setImageViewResource(R.id.imgStatusWidgetCurrentHour, imgStatusCurrent);
                    } else {
                        views.setImageViewResource(R.id.imgStatusWidgetCurrentHour, R.drawable.wthr_icon_null);
                    }
                }
            }
            // Each later slot is filled only when the list reaches its index, so a three-entry
            // list fills slots 0 to 2 and leaves slots 3 and 4 as in the layout.
            if(numberOfItems > 1) {
                if(weatherEntity.response.get(1) != null) {
                    if (weatherEntity.response.get(1).t != null) {
                        views.setTextViewText(R.id.txtWidgetFirstItemTemp, weatherEntity.response.get(1).t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetFirstItemTemp, ResourcesHelper.getString(mContext, R.string.card_default_value));
                    }

                    if (weatherEntity.response.get(1).s != null) {
                        int imgStatus1 = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + weatherEntity.response.get(1).s);
                        views.setImageViewResource(R.id.imgStatusWidgetFirstItem, imgStatus1);
                    } else {
                        views.setImageViewResource(R.id.imgStatusWidgetFirstItem, R.drawable.wthr_icon_null);
                    }
                }
            }
            if(numberOfItems > 2) {
                if(weatherEntity.response.get(2) != null) {
                    if (weatherEntity.response.get(2).t != null) {
                        views.setTextViewText(R.id.txtWidgetSecondItemTemp, weatherEntity.response.get(2).t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetSecondItemTemp, ResourcesHelper.getString(mContext, R.string.card_default_value));
                    }

                    if (weatherEntity.response.get(2).s != null) {
                        int imgStatus2 = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + weatherEntity.response.get(2).s);
                        views.setImageViewResource(R.id.imgStatusWidgetSecondItem, imgStatus2);
                    } else {
                        views.setImageViewResource(R.id.imgStatusWidgetSecondItem, R.drawable.wthr_icon_null);
                    }
                }
            }
            if(numberOfItems > 3) {
                if(weatherEntity.response.get(3) != null) {
                    if (weatherEntity.response.get(3).t != null) {
                        views.setTextViewText(R.id.txtWidgetThiredItemTemp, weatherEntity.response.get(3).t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetThiredItemTemp, ResourcesHelper.getString(mContext, R.string.card_default_value));
                    }

                    if (weatherEntity.response.get(3).s != null) {
                        int imgStatus3 = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + weatherEntity.response.get(3).s);
                        views.setImageViewResource(R.id.imgStatusWidgetThiredItem, imgStatus3);
                    } else {
                        views.setImageViewResource(R.id.imgStatusWidgetThiredItem, R.drawable.wthr_icon_null);
                    }
                }
            }

            if(numberOfItems > 4) {
                if(weatherEntity.response.get(4) != null) {
                    if (weatherEntity.response.get(4).t != null) {
                        views.setTextViewText(R.id.txtWidgetFourthItemTemp, weatherEntity.response.get(4).t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
                    } else {
                        views.setTextViewText(R.id.txtWidgetFourthItemTemp, ResourcesHelper.getString(mContext, R.string.card_default_value));
                    }

                    if (weatherEntity.response.get(4).s != null) {
                        int imgStatus4 = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + weatherEntity.response.get(4).s);
                        views.setImageViewResource(R.id.imgStatusWidgetFourthItem, imgStatus4);
                    } else {
                        views.setImageViewResource(R.id.imgStatusWidgetFourthItem, R.drawable.wthr_icon_null);
                    }

                }
            }

            // The caption always uses the Arabic names joined by the separator, whatever the app
            // language. Names over 50 characters are cut to 50 and get "..", so a 60-character
            // name shows as 52 characters.
            String trimLocationName = _geosGpsAutoCompleteEntity.getLname_ar() + "\u060c " + _geosGpsAutoCompleteEntity.getCname_ar();
            if (trimLocationName.length() > 50) {
                trimLocationName = trimLocationName.substring(0, 50) + "..";
            }

            // Labels are rendered to bitmaps with the static font loaded in onReceive, so the
            // custom typeface reaches the remote views as images rather than as TextView styling.
            views.setImageViewBitmap(R.id.txtWidgetLocationName_image, AwUtils.getTextBitmap(mContext, trimLocationName, Color.parseColor("#ff3e3d3f"), 22.0f, font, Color.WHITE, 30));
            views.setImageViewBitmap(R.id.txtWidgetLastUpdate_image, AwUtils.getTextBitmap(mContext, lastUpdated, Color.parseColor("#ff676a6a"), 14.0f, font, 60, 20));

            // The four column labels come from fixed string resources, not from the response
            // entries.
            views.setImageViewBitmap(R.id.textView1_image, AwUtils.getTextBitmap(mContext, mContext.getString(R.string.sev_am), Color.WHITE, 14.0f, font, 50, 16));
            views.setImageViewBitmap(R.id.textView2_image, AwUtils.getTextBitmap(mContext, mContext.getString(R.string.twe_am), Color.WHITE, 14.0f, font, 60, 16));
            views.setImageViewBitmap(R.id.textView3_image, AwUtils.getTextBitmap(mContext, mContext.getString(R.string.five_pm), Color.WHITE, 14.0f, font, 50, 16));
            views.setImageViewBitmap(R.id.textView4_image, AwUtils.getTextBitmap(mContext, mContext.getString(R.string.nine_pm), Color.WHITE, 14.0f, font, 50, 16));



            views.setImageViewBitmap(R.id.txtHomeCardDayName_image, AwUtils.getTextBitmap(mContext, mContext.getString(R.string.card_now), Color.WHITE, 20.0f, font, 40, 25));

            views.setImageViewBitmap(R.id.text_service_not_available_image, AwUtils.getTextBitmap(mContext, mContext.getString(R.string.card_default_value), mContext.getResources().getColor(R.color.gray_light), 20.0f, font, Color.WHITE, 25));
            // Showing the refresh icon and hiding the progress bar ends the loading state that
            // onReceive started, once these views are applied.
            views.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
            views.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);

            // The GPS-disabled image is shown when the update type is the GPS or NONE option
            // ordinal and hidden for any other value. Once applied, this overrides the earlier
            // errorGPS(false).
            if(updateType == WidgetOptions.GPS.ordinal() || updateType == WidgetOptions.NONE.ordinal()) {
                views.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.VISIBLE);
            }
            else
                views.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.GONE);
            views.setTextViewText(R.id.w_update_date, lastUpdated);

                // Any failure in this block, such as get(0) throwing on an empty list, skips only
                // the background; the views already set are kept.
                try {
                // Entry 0's day, status and temperature RGB fields become the three stops of a
                // top-to-bottom gradient used as the background image.
                GradientDrawable backgroundUp = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.rgb(weatherEntity.response.get(0).day_color_red, weatherEntity.response.get(0).day_color_green, weatherEntity.response.get(0).day_color_blue), Color.rgb(weatherEntity.response.get(0).status_color_red, weatherEntity.response.get(0).status_color_green, weatherEntity.response.get(0).status_color_blue), Color.rgb(weatherEntity.response.get(0).temp_color_red, weatherEntity.response.get(0).temp_color_green, weatherEntity.response.get(0).temp_color_blue)});

                float xDpi = mContext.getResources().getDisplayMetrics().xdpi;
                float logicalDensity = mContext.getResources().getDisplayMetrics().density;

                // The bitmap is 288 by 72 density-independent pixels scaled by the display
                // density, so at density 2.0 it is 576 by 144 pixels.
                Bitmap image = Bitmap.createBitmap(Math.round(288 * logicalDensity), Math.round(72 * logicalDensity), Bitmap.Config.ARGB_8888);
                Canvas inCanvas = new Canvas(image);
                backgroundUp.setBounds(0, 0, inCanvas.getWidth(), inCanvas.getHeight());
                backgroundUp.draw(inCanvas);

                views.setImageViewBitmap(R.id.imageView1, image);
            } catch (Exception e) {

            }
            } catch (Exception e) {

            }
            catch (Throwable e) {

            }

        }

        return views;

    }

    /**
     * Switches between the refresh icon and the progress bar on every instance; true shows the
     * progress bar and hides the icon.
     */
    public static void loading(boolean show, Context c) {

        // partiallyUpdateAppWidget applies only these two visibility changes to each instance, so
        // text, bitmaps and the click handlers set in onUpdate are kept.
        RemoteViews rm = new RemoteViews(c.getPackageName(), R.layout.widgets_home);

        if (show) {
            rm.setViewVisibility(R.id.imgWidgetRefresh,
                    View.GONE);
            rm.setViewVisibility(R.id.progressBarWidgetRefresh,
                    View.VISIBLE);
        } else {
            rm.setViewVisibility(R.id.imgWidgetRefresh,
                    View.VISIBLE);
            rm.setViewVisibility(R.id.progressBarWidgetRefresh,
                    View.GONE);
        }

        ComponentName clockWidget;
        AppWidgetManager appWidgetManager;

        // The ComponentName names this provider, so getAppWidgetIds returns only its instances.
        clockWidget = new ComponentName(c, HourlyWidgetNew.class);
        appWidgetManager = AppWidgetManager.getInstance(c);
        // Update the widgets
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(clockWidget), rm);
    }

    /**
     * Like loading, this changes only these error views on every instance.
     */
    public static void errorInternetConnection(boolean showError, Context c) {

        RemoteViews rm = new RemoteViews(c.getPackageName(), R.layout.widgets_home);

        // Showing makes both error views VISIBLE. Hiding makes the first GONE but the second
        // INVISIBLE, so the second keeps its space in the layout.
        if (showError) {
            rm.setViewVisibility(R.id.imgWidgetErrorLoadWeather,
                    View.VISIBLE);
            rm.setViewVisibility(R.id.imgWidgetErrorLoadWeather_view,
                    View.VISIBLE);
        } else {
            rm.setViewVisibility(R.id.imgWidgetErrorLoadWeather,
                    View.GONE);
            rm.setViewVisibility(R.id.imgWidgetErrorLoadWeather_view,
                    View.INVISIBLE);
        }

        ComponentName clockWidget;
        AppWidgetManager appWidgetManager;

        clockWidget = new ComponentName(c, HourlyWidgetNew.class);
        appWidgetManager = AppWidgetManager.getInstance(c);
        // Update the widgets
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(clockWidget), rm);
    }

    /**
     * Shows or hides only the GPS-disabled image on every instance, leaving the rest of each
     * widget as it was.
     */
    public static void errorGPS(boolean showError, Context c) {

        RemoteViews rm = new RemoteViews(c.getPackageName(), R.layout.widgets_home);

        if (showError) {
            rm.setViewVisibility(R.id.imgWidgetErrorGpsDisabled,
                    View.VISIBLE);

        } else {
            rm.setViewVisibility(R.id.imgWidgetErrorGpsDisabled,
                    View.GONE);

        }

        ComponentName clockWidget;
        AppWidgetManager appWidgetManager;

        clockWidget = new ComponentName(c, HourlyWidgetNew.class);
        appWidgetManager = AppWidgetManager.getInstance(c);
        // Update the widgets
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(clockWidget), rm);
    }

    /**
     * Applies the given views to every instance of this provider, then records that the hourly widget
     * has received its initial layout.
     */
    public static void updateWeather(Context mContext, RemoteViews views) {

        ComponentName clockWidget;
        AppWidgetManager appWidgetManager;

        // A partial update merges these views into each instance, so the click handlers set in
        // onUpdate stay in place unless these views replace them.
        clockWidget = new ComponentName(mContext, HourlyWidgetNew.class);
        appWidgetManager = AppWidgetManager.getInstance(mContext);
        // Update the widgets
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(clockWidget), views);
        // The flag is set after the views are pushed, on every call rather than only the first.
        AWSharedPrereferance.setWidgetHourlyInitialLayout(mContext, true);
    }


}
