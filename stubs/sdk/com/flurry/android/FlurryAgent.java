// Stand-in for Flurry Analytics (no served version has onPageView): counts page views in memory; nothing is sent.
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {

    private static int sPageViews;

    private FlurryAgent() {
    }

    public static synchronized void onPageView() {
        sPageViews++;
        Log.d("FlurryAgent", "page view " + sPageViews);
    }
}
