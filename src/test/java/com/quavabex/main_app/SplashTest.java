/*
 * Runs the splash start-up in four situations: a first run, a later run once a place is set, a run
 * after the update flag, and a run against a failing server. Counting requests on the harness
 * server shows when start-up syncs locations and registers the device. The stored ad units and the
 * next sync time are read back from preferences.
 */
package com.quavabex.main_app;

import android.os.SystemClock;

import com.quavabex.AppHarness;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSharedPrereferance;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppHarness {

    @Test
    public void firstRunSyncsRegistersAndOpensTheWizard() {
        // Seconds, because the stored next-sync time is in seconds.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(launch() instanceof ActivityAppWizard);
        assertEquals(1, server.count("/sync/mobile/locations"));
        waitFor(() -> AWSharedPrereferance.getDFPNewsListing(app) != null, 10000);
        assertTrue(AWSharedPrereferance.getDFPHome(app).endsWith("/app_ar_homepage_mpu"));
        long next = Long.parseLong(AWSharedPrereferance.getDFPLastSyncWithServer(app));
        // The next sync is due 2 × 24 × 3600 = 172800 seconds after now, give or take 60 seconds
        // of test time.
        assertEquals(now + 2 * 24 * 3600, next, 60);
        assertTrue(waitFor(() -> SettingsManager.getInstance(app).isSyncWithGCM(), 10000));
        // The registration request's form carries the device's IMEI under "imei_number".
        assertEquals("356938035643809", server.lastRequest("/gcm/parse/").form.get("imei_number"));
    }

    @Test
    public void afterTheWizardHomeShowsTheWeatherCards() throws Exception {
        ActivityHome home = launchHome(379);
        // The "°" appears only once a weather card has been filled in.
        assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("°"), 10000));
        assertTrue(texts(home.getWindow().getDecorView()).contains("مكة المكرمة"));
    }

    @Test
    public void syncRunsEveryTwoDaysOrAfterAnUpdateAndRegistersOnce() throws Exception {
        launchHome(379);
        int syncs = server.count("/sync/mobile/locations");
        int registrations = server.count("/gcm/parse/");
        long start = SystemClock.uptimeMillis();
        assertTrue(launch() instanceof ActivityHome);
        // Even with nothing to sync, the splash holds for at least 3000 ms before home opens.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // A run inside the two days sends no new sync and no second registration.
        assertEquals(syncs, server.count("/sync/mobile/locations"));
        assertEquals(registrations, server.count("/gcm/parse/"));

        // The update flag forces a sync even though two days have not passed.
        SettingsManager.getInstance(app).setIsUpdate(true);
        launch();
        assertEquals(syncs + 1, server.count("/sync/mobile/locations"));
    }

    @Test
    public void failedAdUnitAnswerStoresTheDefaults() {
        server.setFailing(true);
        launch();
        assertTrue(waitFor(() -> AWSharedPrereferance.getDFPHome(app) != null, 10000));
        // When the ad-unit request fails, the ids stored in the app's own resources are used
        // instead.
        assertEquals(app.getString(R.string.ad_unit_home_id), AWSharedPrereferance.getDFPHome(app));
        assertEquals(app.getString(R.string.ad_unit_news_listing_id), AWSharedPrereferance.getDFPNewsListing(app));
    }
}
