/*
 * Swipe-to-refresh callback bound to a TimelineFragment; the fragment is kept but untouched, so
 * the refresh spinner is not cleared from here.
 */
package com.quavabex.fragments.crowed;

import android.support.v4.widget.SwipeRefreshLayout;

class TimelineFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TimelineFragment timelineFragment;

    TimelineFragmentRefreshListener(final TimelineFragment timelineFragment) {
        super();
        this.timelineFragment = timelineFragment;
    }

    @Override
    public void onRefresh() {
        // pull-to-refresh does nothing here
    }
}
