/*
 * Handles broadcasts for the five-hour widget, which is driven by a single hourly weather service.
 * Every broadcast loads this widget's settings or builds an in-memory GPS default. Update and
 * button broadcasts start the service with those settings, and the settings and app actions open
 * the popup or the app. The two error actions are ignored. Anything else restarts the service with
 * no settings.
 */
package com.quavabex.widget.view;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.main_app.ActivitySplash;
import com.quavabex.services.AwHourlyWidgetUpdateHourlyWeatherService;
import com.quavabex.widgets.PopUpActivity;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.util.List;

/**
 * new hourly widget
 */

public class NewHourlyWidget extends AppWidgetProvider {






    /**
     * Custom actions matched against each incoming intent in onReceive; they differ from the
     * glossy widget's strings, so each provider reacts only to its own.
     */
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.GPS_NOT_ENABLED";
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SETTINGS";
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.NO_INTERNET_CONNECTION";
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP";
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.WIDGET_BUTTON";


    /**
     * Left empty: onReceive below does not call super, so the base class never dispatches here and
     * updates are handled in onReceive instead.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

    @Override
    public void onReceive(@NonNull final Context context, @NonNull Intent intent) {

        WidgetSettingsEntity settings = WidgetsHelper.loadWidgetSettings
                (
                        context,
                        WidgetsTypes.FIVE_HOURS_WIDGET.ordinal()
                );

        // Same fallback as the glossy widget. It uses GPS mode and the first favourite when the
        // wizard preference is set and favourites exist, otherwise the fixed default with weather
        // id 379. The default is not stored.
        if (settings == null) {

            settings = new WidgetSettingsEntity();
            settings.widgetOption = WidgetOptions.GPS.ordinal();
            settings.geosObject = new GeosGpsAutoCompleteEntity();


                if (AWSharedPrereferance.getWeatherWizerdOnStart(context)) {

                    List<GeosGpsAutoCompleteEntity> favouriteLocations = DatabaseManager.getInstance(context).getFavoriteLocationList();
                    if (favouriteLocations.size() > 0) {
                        try {
                            settings.geosObject.weather_id = favouriteLocations.get(0).getWeather_id();
                            settings.geosObject.lname_ar = favouriteLocations.get(0).getLname_ar();
                            settings.geosObject.cname_ar = favouriteLocations.get(0).getCname_ar();
                        } catch (Exception ee) {
                            settings.geosObject.weather_id = "379";
                            settings.geosObject.lname_ar = "مكة المكرمة";
                            settings.geosObject.cname_ar = "المملكة العربية السعودية";

                        }
                    } else {
                        settings.geosObject.weather_id = "379";
                        settings.geosObject.lname_ar = "مكة المكرمة";
                        settings.geosObject.cname_ar = "المملكة العربية السعودية";

                    }


                } else {
                    settings.geosObject.weather_id = "379";
                    settings.geosObject.lname_ar = "مكة المكرمة";
                    settings.geosObject.cname_ar = "المملكة العربية السعودية";
                }





        }


        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) || WIDGET_BUTTON.equals(intent.getAction())) {



            // Loading is shown before the service starts; the settings ride along under the key
            // settings.
            AwHourlyWidgetUpdateHourlyWeatherService.showHideLoading(context, true);

            Intent in = new Intent(context, AwHourlyWidgetUpdateHourlyWeatherService.class);
            in.setAction("com.quavabex.hourly.widgets.action.UPDATE");
            in.putExtra("settings", settings);
            context.startService(in);

        } else if (SHOW_POPUP_DIALOG_ACTION.equals(intent.getAction())) { // open settings activity

            Intent dialog = new Intent(context, PopUpActivity.class);
            // The new-task flag is required because a broadcast receiver's context has no activity
            // task.
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        } else if (SHOW_APP_ACTION.equals(intent.getAction())) { // open app


            Intent dialog = new Intent(context, ActivitySplash.class);
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        } else if (NO_INTERNET_EXCEPTION.equals(intent.getAction())) {

        } else if (NO_GPS_EXCEPTION.equals(intent.getAction())) {

        } else {
            // Every other action, including the widget deleted and disabled broadcasts, restarts
            // the service without a settings extra.
            Intent weatherIntent = new Intent(context, AwHourlyWidgetUpdateHourlyWeatherService.class);
            weatherIntent.setAction("com.quavabex.hourly.widgets.action.UPDATE");
            context.startService(weatherIntent);


        }
    }



}
