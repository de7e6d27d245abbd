/*
 * Checks that a forecast answer fetched once can be served again from the SQLite cache after the
 * server fails and Volley's own cache is cleared, and only in the language it was stored under.
 * The load helper issues one request, records what the Done or Cache callback hands back and what
 * Complete reports, then waits on that status. Each call to load resets both fields, so the test's
 * steps read only the outcome of their own request.
 */
package com.quavabex.framework;

import com.quavabex.AppHarness;
import com.quavabex.framework.callbacks.EnumVolleyErrors.VOLLEY_STATUS;
import com.quavabex.framework.callbacks.VolleyCallbacks;
import com.quavabex.framework.callbacks.VolleyHelper;
import com.quavabex.framework.callbacks.VolleyHelperEntity;
import com.quavabex.framework.entities.LifeStyleEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.volley.VolleySingleton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The SQLite cache behind every forecast screen: one answer per place, kind, day index and language. */
public class CacheTest extends AppHarness {

    /**
     * Set by whichever of Done or Cache runs last; stays null when neither delivers data.
     */
    private LifeStyleEntity answer;
    /**
     * The wait condition: load returns only once Complete has set it, or when waitFor gives up.
     */
    private VOLLEY_STATUS status;

    @Test
    public void eachDayIndexIsCachedAndServedInItsLanguage() {
        // Two successful loads at day indexes 0 and 3 give the cache two separate entries.
        assertEquals(VOLLEY_STATUS.NO_ERROR, load("0"));
        assertEquals(VOLLEY_STATUS.NO_ERROR, load("3"));

        server.setFailing(true);
        // Clearing Volley's cache leaves the SQLite copy as the only place index 3 can come from.
        VolleySingleton.getInstance(app).getRequestQueue().getCache().clear();
        // The request itself fails, yet answer is filled from the stored copy, so a failure status
        // does not mean an empty result.
        assertEquals(VOLLEY_STATUS.INVALIDE_RESPONSE, load("3"));
        assertNotNull(answer.getResponse());

        // Same place, kind and index, but language 1 has nothing stored, so the cache reports
        // EMPTY_CACHE and no callback supplies data.
        SettingsManager.getInstance(app).setLanguage(1);
        assertEquals(VOLLEY_STATUS.EMPTY_CACHE, load("3"));
        assertNull(answer);
    }

    /** Asks for the lifestyle forecast of Mecca as FragmentLifestyle does, and waits for the outcome. */
    private VOLLEY_STATUS load(String dayIndex) {
        answer = null;
        status = null;
        // The place id and day index go into the route. Index 0 and index 3 therefore produce
        // different requests.
        String url = AWServiceUrls.getWeatherServiceRouteForLifeStyle(app, "379", dayIndex);
        new VolleyHelper<LifeStyleEntity>(new VolleyHelperEntity<>(0, app, LifeStyleEntity.class, url, "cache_test",
                true, true, true, true, true, "379", "379", "lifestyle", dayIndex)).execute(new VolleyCallbacks<LifeStyleEntity>() {
            @Override
            public void Done(LifeStyleEntity serverResponse, VOLLEY_STATUS error) {
                answer = serverResponse;
            }

            @Override
            public void Cache(LifeStyleEntity cacheData, VOLLEY_STATUS error) {
                answer = cacheData;
            }

            @Override
            public void Complete(VOLLEY_STATUS error) {
                status = error;
            }
        });
        // The callbacks may arrive on another thread, so load polls status for up to ten seconds
        // rather than returning at once.
        waitFor(() -> status != null, 10000);
        return status;
    }
}
