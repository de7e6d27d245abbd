/*
 * Three widget providers share one base that redraws each placed instance through its drawing
 * function. The base also treats its own broadcast action as a request to redraw every instance of
 * the receiving provider class. The providers differ only in that action string and drawing
 * function.
 */
package com.quavabex.weatherwidget.ui

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import unnamed.updateFullWidget
import unnamed.updatePrayerWidget
import unnamed.updateSmallWidget

/**
 * A home-screen widget of the later version: redrawn on the system's periodic update and whenever
 * its own update action is broadcast (the action MainActivity registers it for).
 */
abstract class UpdatingWidget(
    private val updateAction: String,
    private val draw: (Context, AppWidgetManager, Int) -> Unit,
) : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            draw(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // A redraw here is triggered only by this provider's own action; the system's update
        // broadcasts reach onUpdate through super.onReceive.
        if (intent.action == updateAction) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // javaClass is the concrete subclass, so only instances of that widget kind are looked
            // up and redrawn.
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(ComponentName(context, javaClass)))
        }
    }
}

class WeatherWidget : UpdatingWidget("com.quavabex.main_app.ui.WeatherWidget.UPDATE_WIDGET", ::updateSmallWidget)

class WeatherWidgetFull : UpdatingWidget("com.quavabex.main_app.ui.WeatherWidget.UPDATE_WIDGET_FULL", ::updateFullWidget)

class WeatherWidgetPrayer : UpdatingWidget("com.quavabex.main_app.ui.WeatherWidget.UPDATE_WIDGET_PRAYER", ::updatePrayerWidget)
