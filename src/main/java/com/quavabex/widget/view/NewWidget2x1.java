/*
 * Routes broadcasts for the 2x1 widget either to Aw2X1WidgetUpdateWeatherService or to an
 * activity. It follows the same dispatch as the small hourly widget, but with its own action
 * strings and the SMALL_2X1_WIDGET settings type. Settings are resolved on every broadcast with
 * the same default-building fallback, and only the update and button branches forward them. No
 * loading indicator is shown before an update.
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
import com.quavabex.services.Aw2X1WidgetUpdateWeatherService;
import com.quavabex.widgets.PopUp2X1Activity;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.util.List;

public class NewWidget2x1 extends AppWidgetProvider {

    /**
     * These action strings carry a _2X1 suffix and differ from the small widget's actions, so each
     * provider matches only its own broadcasts.
     */
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.WIDGET_BUTTON_2X1";
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.NO_INTERNET_CONNECTION_2X1";

    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.GPS_NOT_ENABLED_2X1";

    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP_2X1";
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SETTINGS_2X1";


    /**
     * Requests a refresh with no settings extra and ignores appWidgetIds. Because onReceive does
     * not call super.onReceive, the framework does not route update broadcasts to this method.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        Intent intent = new Intent(context, Aw2X1WidgetUpdateWeatherService.class);
        intent.setAction("com.quavabex.hourly.widgets.action.UPDATE_2X1");
        context.startService(intent);
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // The lookup key is the enum ordinal, so it depends on the declaration order of
        // WidgetsTypes.
        WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.SMALL_2X1_WIDGET.ordinal());

        if (widgetSettings == null) {// In case no settings stored yet
            widgetSettings = new WidgetSettingsEntity();
            widgetSettings.widgetOption = WidgetOptions.GPS.ordinal();
            widgetSettings.geosObject = new GeosGpsAutoCompleteEntity();

            // If the wizard flag is set and at least one favorite exists, the first favorite's id
            // and names become the default location. An empty list, or a failure while reading it,
            // gives the fixed location with weather id 379.
            if (AWSharedPrereferance.getWeatherWizerdOnStart(context)) {

                List<GeosGpsAutoCompleteEntity> fav = DatabaseManager
                        .getInstance(context).getFavoriteLocationList();
                if (fav.size() > 0) {

                    try {

                        widgetSettings.geosObject.weather_id = fav.get(0).getWeather_id();
                        widgetSettings.geosObject.lname_ar = fav.get(0).getLname_ar();
                        widgetSettings.geosObject.cname_ar = fav.get(0).getCname_ar();

                    } catch (Exception e) {
                        widgetSettings.geosObject.weather_id = "379";
                        widgetSettings.geosObject.lname_ar = "مكة المكرمة";
                        widgetSettings.geosObject.cname_ar = "المملكة العربية السعودية";
                    }

                } else {
                    widgetSettings.geosObject.weather_id = "379";
                    widgetSettings.geosObject.lname_ar = "مكة المكرمة";
                    widgetSettings.geosObject.cname_ar = "المملكة العربية السعودية";
                }
            } else {
                widgetSettings.geosObject.weather_id = "379";
                widgetSettings.geosObject.lname_ar = "مكة المكرمة";
                widgetSettings.geosObject.cname_ar = "المملكة العربية السعودية";
            }

        }

        // Update and button broadcasts forward the resolved settings as the "settings" extra; no
        // loading state is switched on first.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent
                .getAction()) || WIDGET_BUTTON.equals(intent.getAction())) {


            Intent in = new Intent(context, Aw2X1WidgetUpdateWeatherService.class);
            in.setAction("com.quavabex.hourly.widgets.action.UPDATE_2X1");

            in.putExtra("settings", widgetSettings);

            context.startService(in);

        } else if (SHOW_POPUP_DIALOG_ACTION.equals(intent
                .getAction())) {

            // The new-task flag is needed when an activity is started from a broadcast receiver
            // context.
            Intent myIntent = new Intent(context, PopUp2X1Activity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);

        } else if (SHOW_APP_ACTION.equals(intent
                .getAction())) {

            Intent myIntent = new Intent(context, ActivitySplash.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);

        } else if (!NO_INTERNET_EXCEPTION.equals(intent.getAction())
                && !NO_GPS_EXCEPTION.equals(intent.getAction())) {

            Intent in = new Intent(context,
                    Aw2X1WidgetUpdateWeatherService.class);
            in.setAction("com.quavabex.hourly.widgets.action.UPDATE_2X1");
            context.startService(in);


        }

    }
}
