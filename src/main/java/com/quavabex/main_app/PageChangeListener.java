/*
 * Keeps the activity's toolbar in step with pager page changes. On each selection, it first
 * reapplies the activity's current toolbar visibility. Then, if the selected page is a
 * TimelineFragment with a created view whose list has item 0 as its first visible position, it
 * shows the toolbar. Scroll and scroll-state callbacks do nothing.
 */
package com.quavabex.main_app;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.quavabex.fragments.crowed.TimelineFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivityCrowed activity;

    PageChangeListener(ActivityCrowed activity) {
        this.activity = activity;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.propagateToolbarState(activity.toolbarIsShown());
        Fragment fragment = activity.mPagerAdapter.getItem(position);
        // A fragment's view is null until it has been created, so both checks guard the
        // findViewById call below.
        if(fragment != null
                && fragment.getView() != null) {
            if (fragment instanceof TimelineFragment) {
                ObservableListView listViewTimeline = (ObservableListView) fragment.getView().findViewById(R.id.crowed_list_view);
                if (listViewTimeline.getFirstVisiblePosition() == 0) {
                    activity.showToolbar();
                }
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
