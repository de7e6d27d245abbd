package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity
import com.quavabex.main_app.MainActivity
import com.quavabex.main_app.R
import kotlinx.coroutines.launch

/*
 * Drawing the three home-screen widgets of the later version. With the weather given (the periodic
 * worker) a widget is drawn from it; without it (the app's "update_widgets" call, the widgets' own
 * updates) the weather of the stored city, or of city "1", is loaded first in the app's scope.
 * A tap on any of them opens the app with "from_widget" set.
 */

/** The small widget: the weather now, its icon, temperature and status. */
fun updateSmallWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    loadThen(context) { updateSmallWidget(context, appWidgetManager, appWidgetId, it) }
}

fun updateSmallWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, weather: FiveDaysTenDaysHbhWeatherForHomeEntity) {
    appWidgetManager.updateAppWidget(appWidgetId, nowViews(context, R.layout.weather_widget_small, weather))
}

/** The full widget: the weather now with today's date, high and low. */
fun updateFullWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    loadThen(context) { updateFullWidget(context, appWidgetManager, appWidgetId, it) }
}

fun updateFullWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, weather: FiveDaysTenDaysHbhWeatherForHomeEntity) {
    val views = nowViews(context, R.layout.weather_widget_full, weather)
    val today = item(weather, "fd")
    views.setTextViewText(R.id.weather_widget_date, today?.d)
    views.setTextViewText(R.id.weather_widget_high_low, context.getString(R.string.weather_widget_high_low, today?.tx, today?.tn))
    appWidgetManager.updateAppWidget(appWidgetId, views)
}

/** The prayer widget: the day name and Hijri date, with the weather now. */
fun updatePrayerWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    loadThen(context) { updatePrayerWidget(context, appWidgetManager, appWidgetId, it) }
}

fun updatePrayerWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, weather: FiveDaysTenDaysHbhWeatherForHomeEntity) {
    val views = nowViews(context, R.layout.weather_widget_prayer, weather)
    val today = item(weather, "fd")
    views.setTextViewText(R.id.weather_widget_day, today?.dn)
    views.setTextViewText(R.id.weather_widget_date, today?.dh)
    appWidgetManager.updateAppWidget(appWidgetId, views)
}

private fun item(weather: FiveDaysTenDaysHbhWeatherForHomeEntity, view: String): FiveDaysTenDaysHbhWeatherForHomeEntity.response? =
    weather.response?.firstOrNull { it.view == view }

/** The views every kind shares: the now item's icon, temperature and status, and the tap. */
private fun nowViews(context: Context, layout: Int, weather: FiveDaysTenDaysHbhWeatherForHomeEntity): RemoteViews {
    val now = item(weather, "hbhi")
    val views = RemoteViews(context.packageName, layout)
    views.setImageViewResource(R.id.weather_widget_icon, context.resources.getIdentifier("wthr_icon_" + now?.s, "drawable", context.packageName))
    views.setTextViewText(R.id.weather_widget_temp, context.getString(R.string.weather_widget_temp, now?.t))
    views.setTextViewText(R.id.weather_widget_status, now?.sd)
    val open = Intent(context, MainActivity::class.java).putExtra("from_widget", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    views.setOnClickPendingIntent(R.id.weather_widget_root,
        PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    return views
}

private fun loadThen(context: Context, draw: (FiveDaysTenDaysHbhWeatherForHomeEntity) -> Unit) {
    val scope = AppContainer.instance()?.scope!!
    val settings = SettingsRepository(
        SettingsRemoteSource(scope),
        SharedPreferencesSource(context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)),
    )
    scope.launch {
        try {
            draw(settings.loadWeather(settings.getCityId() ?: "1"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
