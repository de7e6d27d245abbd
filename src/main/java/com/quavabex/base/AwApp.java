package com.quavabex.base;

import android.app.Application;

import com.quavabex.notification.PushwooshHelper;
import com.quavabex.parse.ParseHelper;

import unnamed.AppContainer;

/**
 * The application: sets up, once per process and before any screen, receiver or service runs,
 * what the rest of the code expects to be ready: the crash-log keys' context and the push SDKs
 * with their helpers.
 */
public class AwApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // CrashlyticsHelper reads the settings through this context for its language and
        // location keys.
        CrashlyticsHelper.init(this);

        // ParseHelper keeps the database manager its channel methods use (ActivitySplash,
        // the wizard and the settings call them), so it is set up before any screen opens.
        ParseHelper.initializeApp(this);
        PushwooshHelper.initializeApp(this);

        // The later version's widget worker and widget redraws take their scope from here.
        AppContainer.init(this);
    }
}
