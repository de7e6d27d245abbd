/*
 * Subclass of ArticleAlbumFragment: turning to landscape opens the current item full screen, and
 * each resume reports an "Album Page" view to Google Analytics, the effective-measure tracker and
 * Flurry.
 */
package com.quavabex.fragments.news;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.framework.utils.AwGoogleAnalytics;
import com.flurry.android.FlurryAgent;

public class AlbumFragment extends ArticleAlbumFragment {

    // -------- Lifecycle Method =============================
    public AlbumFragment() {
    }


    @Override
    protected void onLandscape() {
        // mCurrentPosition comes from the base class and picks which image opens.
        displayFullScreenImage(mCurrentPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        AwGoogleAnalytics.getInstance(getActivity().getApplication()).trackScreen("Album Page");
        AnalyticsEvent.addEffectiveMeasureTracker(getActivity().getApplication(), "Album Page");
        FlurryAgent.onPageView();
    }
}
