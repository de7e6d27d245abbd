package com.quavabex.analytics;

import android.app.Application;
import android.content.Context;

import com.quavabex.framework.utils.AwGoogleAnalytics;

import java.util.Map;

/**
 * Static entry points for analytics events, sent through AwGoogleAnalytics (category, action,
 * label). Analytics never stops the app: a failure to send is dropped.
 */
public class AnalyticsEvent {

    public static void addSingleValueAnalyticsEvent(Context context, String category, String action, String label) {
        try {
            AwGoogleAnalytics.getInstance((Application) context.getApplicationContext()).addEvent(category, action, label);
        } catch (Exception e) {
        }
    }

    /**
     * One event per value, each labelled "key: value", all under the same category and action.
     */
    public static void addMultiValuesAnalyticsEvent(Context context, String category, Map<String, String> values, String action) {
        for (Map.Entry<String, String> value : values.entrySet()) {
            addSingleValueAnalyticsEvent(context, category, action, value.getKey() + ": " + value.getValue());
        }
    }

    /**
     * How far down the screen was scrolled, as a percentage of its height, e.g. 600 of 2400 gives
     * "25%". A height of 0 or less sends nothing.
     */
    public static void addScrollEvent(Context context, String screenName, int maxScroll, int totalHeight) {
        if (totalHeight > 0) {
            int percent = Math.min(100, Math.max(0, maxScroll * 100 / totalHeight));
            addSingleValueAnalyticsEvent(context, screenName, "Scroll", percent + "%");
        }
    }

    /**
     * A page view for the audience measurement, sent as an event of its own category.
     */
    public static void addEffectiveMeasureTracker(Application application, String screenName) {
        addSingleValueAnalyticsEvent(application, "Effective Measure", "Page View", screenName);
    }
}
