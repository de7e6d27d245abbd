package com.quavabex.fragments.news;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.framework.utils.AwGoogleAnalytics;
import com.flurry.android.FlurryAgent;

/*
 * Article Fragment
 */
public class ArticleFragment extends ArticleAlbumFragment {

    // -------- Lifecycle Method =============================

    public ArticleFragment() {
    }


    @Override
    public void onResume() {
        super.onResume();

        // Each resume, including a return from another screen, logs one view under the same name
        // to each of the three trackers.
        AwGoogleAnalytics.getInstance(getActivity().getApplication()).trackScreen("Article Page");
        AnalyticsEvent.addEffectiveMeasureTracker(getActivity().getApplication(),"Article Page");
        FlurryAgent.onPageView();
    }

    /**
     * Left empty, so rotating to landscape keeps the article as shown; AlbumFragment instead opens
     * its current image full screen.
     */
    @Override
    protected void onLandscape(){

    }
}
