/*
 * Runs under WorkManager to redraw every placed weather widget with freshly loaded weather. It
 * collects the widget ids of the three providers and builds a settings repository from the shared
 * app scope and the Flutter preferences file. It then blocks on the IO dispatcher while each
 * widget is loaded and drawn in turn. A failure on one widget is printed and skipped, and the work
 * always reports success.
 */
package com.quavabex.main_app

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quavabex.weatherwidget.ui.WeatherWidget
import com.quavabex.weatherwidget.ui.WeatherWidgetFull
import com.quavabex.weatherwidget.ui.WeatherWidgetPrayer
import unnamed.AppContainer
import unnamed.SettingsRemoteSource
import unnamed.SettingsRepository
import unnamed.SharedPreferencesSource
import unnamed.updateFullWidget
import unnamed.updatePrayerWidget
import unnamed.updateSmallWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Enqueued from MainActivity.onStart as the unique periodic work "update_widget".
 */
class UpdateWidgetWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    val appContext = context

    override fun doWork(): ListenableWorker.Result {
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val appWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(applicationContext, WeatherWidget::class.java))
        val appWidgetIdsFull: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(applicationContext, WeatherWidgetFull::class.java))
        val appWidgetIdsPrayer: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(applicationContext, WeatherWidgetPrayer::class.java))

        // Requires AppContainer to hold an instance with a scope in this process. If not, !!
        // throws a NullPointerException and the run fails before any widget is touched.
        val scope = AppContainer.instance()?.scope!!
        // The Flutter shared_preferences plugin stores its values in "FlutterSharedPreferences",
        // so settings saved from Dart are readable here.
        val prefs = appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        val settings = SettingsRepository(
            SettingsRemoteSource(scope),
            SharedPreferencesSource(prefs),
        )

        // Widgets are refreshed before the worker reports its result.
        runBlocking(Dispatchers.IO) {
            // Weather is loaded again for each widget, using the stored city id, or "1" when none
            // is stored. An exception from loading or drawing skips only that widget.
            for (appWidgetId in appWidgetIdsPrayer) {
                try {
                    updatePrayerWidget(appContext, appWidgetManager, appWidgetId, settings.loadWeather(settings.getCityId() ?: "1"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            for (appWidgetId in appWidgetIds) {
                try {
                    updateSmallWidget(appContext, appWidgetManager, appWidgetId, settings.loadWeather(settings.getCityId() ?: "1"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            for (appWidgetId in appWidgetIdsFull) {
                try {
                    updateFullWidget(appContext, appWidgetManager, appWidgetId, settings.loadWeather(settings.getCityId() ?: "1"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        // Success is returned even if every update threw, so WorkManager does not retry this run
        // and waits for the next period.
        return ListenableWorker.Result.success()
    }
}
