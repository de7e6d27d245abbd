/*
 * Lazily created singleton that holds one Google Analytics tracker and sends event and screen-view
 * hits through it. The tracker is built once in the private constructor; if that throws, it stays
 * null and both send methods return without doing anything, so a failed setup only turns tracking
 * off.
 */
package com.quavabex.framework.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google analytics core class
 * 
 */
public class AwGoogleAnalytics {

    
    // The following line should be changed to include the correct property id.
    public static final String TRACKING_ID = "UA-XXXXXXXX-X";
    private static Application mApplication;

    private static AwGoogleAnalytics mInstance;
    private static Tracker mTracker;

    /**
     * Any Application passed after the first call is ignored, and the first instance and its
     * tracker are reused.
     */
    public static AwGoogleAnalytics getInstance(Application _application) {
        if (mInstance == null) {
            mInstance = new AwGoogleAnalytics(_application);
        }
        return mInstance;
    }

    private AwGoogleAnalytics(Application _application) {
    	try{
	    	// Create the tracker
	        mTracker = GoogleAnalytics.getInstance(_application).newTracker(TRACKING_ID);
	        mApplication = _application;
    	} catch (Exception e) {}
    }

    public void addEvent (String _categoryAction, String _eventName, String _label) {
		// Build and send an Event.
		if (mTracker == null) {
			return;
		}
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(_categoryAction)
				.setAction(_eventName)
				.setLabel(_label)
				.build());
	}
    
    public void trackScreen(String _screenName) {
        if (mTracker == null) {
            return;
        }
        // The screen name stays set on the tracker, so it also applies to later hits sent through
        // it, including events from addEvent.
        mTracker.setScreenName(_screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
}
