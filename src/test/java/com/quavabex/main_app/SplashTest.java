package com.quavabex.main_app;

import com.quavabex.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class SplashTest extends AppHarness {

    @Test
    public void firstRunOpensTheWizard() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertTrue(waitFor(() -> server.count("/dfp/units") == 1, 5000));
        settle(3500);
        follow(ActivityAppWizard.class);
    }

    @Test
    public void wizardDoneShowsHome() throws Exception {
        ActivityHome home = wizardDone(379);
        settle(2000);
        System.out.println(texts(home.getWindow().getDecorView()));
    }
}
