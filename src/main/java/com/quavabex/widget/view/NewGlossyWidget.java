/*
 * Handles broadcasts for the glossy hour-by-hour widget by starting background services and
 * activities. Every broadcast first refreshes the AM/PM markers for the clock. It then loads this
 * widget's settings, building an in-memory GPS default when none are stored. Update and button
 * broadcasts start the weather service with those settings, and the settings and app actions open
 * activities. The two error actions fall into empty branches, so they never reach the final
 * branch. Other broadcasts, except deleted and disabled, restart the update, weather and time
 * services.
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
import com.quavabex.services.AwGlossyWidgetUpdateService;
import com.quavabex.services.AwGlossyWidgetUpdateWeatherService;
import com.quavabex.services.TimeService;
import com.quavabex.widgets.PopUpGlossyActivity;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.text.DateFormatSymbols;
import java.util.List;

/**
 *  new glossy widget
 */

public class NewGlossyWidget extends AppWidgetProvider {



    /**
     * Custom actions compared against each incoming intent in onReceive; senders must use these
     * exact strings to reach a branch.
     */
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.GLOSSY.SETTINGS";

    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.GLOSSY.APP";

    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.GLOSSY.WIDGET_BUTTON";
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.GLOSSY.NO_INTERNET_CONNECTION";
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.GLOSSY.GPS_NOT_ENABLED";




    /**
     * Starts the update and weather services, each with its own action string, and the time
     * service with no action; none of them gets a settings extra.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {



        // Update the widgets via the service
        Intent updateIntent = new Intent(context, AwGlossyWidgetUpdateService.class);
        updateIntent.setAction("com.quavabex.w.widgets.action.UPDATE");
        context.startService(updateIntent);
        Intent weatherIntent = new Intent(context, AwGlossyWidgetUpdateWeatherService.class);
        weatherIntent.setAction("com.quavabex.wr.widgets.action.UPDATE");
        context.startService(weatherIntent);
        /**
         * run time service
         */
        Intent i = new Intent(context, TimeService.class);
        context.startService(i);
    }

    @Override
    public void onReceive(@NonNull final Context context, @NonNull Intent intent) {
        // The base class dispatches standard widget broadcasts, such as update, to onUpdate and
        // the other callbacks before the branches below run, so an update broadcast also passes
        // through onUpdate.
        super.onReceive(context, intent);

        // Runs on every broadcast, whatever its action.
        updateTime(context);


        /**
         * read widget type and selection type
         */
        WidgetSettingsEntity settings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
        // With no stored settings, a GPS-mode default is built for this broadcast only; nothing
        // here saves it.
        if (settings == null) {

            settings = new WidgetSettingsEntity();
            settings.widgetOption = WidgetOptions.GPS.ordinal();

            settings.geosObject = new GeosGpsAutoCompleteEntity();


                    // The first favourite is used only when the weather wizard preference is set
                    // and the list is non-empty. A failure reading it, and every other case, gives
                    // the fixed default with weather id 379.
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

        /**
         * case : widget button clicked for update widget data
         */
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) || WIDGET_BUTTON.equals(intent.getAction())) {



            // The loading indicator is switched on before the service starts; the settings, stored
            // or default, travel under the key settings.
            AwGlossyWidgetUpdateWeatherService.showHideLoadingProgress(context, true);
            Intent in = new Intent(context, AwGlossyWidgetUpdateWeatherService.class);
            in.setAction("com.quavabex.wr.widgets.action.UPDATE");
            in.putExtra("settings", settings);
            context.startService(in);

        } else if (SHOW_POPUP_DIALOG_ACTION.equals(intent.getAction())) { // open settings activity
            Intent dialog = new Intent(context, PopUpGlossyActivity.class);
            // A receiver context has no activity task, so the new-task flag is needed to start an
            // activity from here.
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        } else if (SHOW_APP_ACTION.equals(intent.getAction())) {
            Intent dialog = new Intent(context, ActivitySplash.class);
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        } else if (NO_INTERNET_EXCEPTION.equals(intent.getAction())) {

        } else if (NO_GPS_EXCEPTION.equals(intent.getAction())) {

        } else if (!AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())
                && !AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {

            // Update the widgets via the service
            Intent updateIntent = new Intent(context, AwGlossyWidgetUpdateService.class);
            // Every other broadcast, including the standard ones super already dispatched other
            // than deleted and disabled, restarts all three services without a settings extra.
            updateIntent.setAction("com.quavabex.w.widgets.action.UPDATE");
            context.startService(updateIntent);
            Intent weatherIntent = new Intent(context, AwGlossyWidgetUpdateWeatherService.class);
            weatherIntent.setAction("com.quavabex.wr.widgets.action.UPDATE");
            context.startService(weatherIntent);
            /**
             * run time service
             */


            Intent i = new Intent(context, TimeService.class);
            context.startService(i);


        }
    }


    /**
     * Reads the AM and PM strings of the default locale (entries 0 and 1 of getAmPmStrings),
     * lowercases them and hands them to the weather service's static updateTime.
     */
    private void updateTime(Context context){
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] ampmSymbols = dfs.getAmPmStrings(); // Am pm symbols

        String mAM = ampmSymbols[0];
        mAM = mAM.toLowerCase();
        String mPM = ampmSymbols[1];
        mPM = mPM.toLowerCase();
        AwGlossyWidgetUpdateWeatherService.updateTime(context, mAM, mPM);

    }


    @Override
    public void onDisabled(Context context) {
        // Only the base behaviour runs when the last instance is removed; no service is stopped
        // here.
        super.onDisabled(context);

    }
}
