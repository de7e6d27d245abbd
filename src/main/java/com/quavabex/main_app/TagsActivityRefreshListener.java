/*
 * Connects the pull-to-refresh library to TagsActivity: when a pull starts a refresh, the activity
 * reloads its latest news items.
 */
package com.quavabex.main_app;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

class TagsActivityRefreshListener implements OnRefreshListener {
    private final TagsActivity activity;

    TagsActivityRefreshListener(TagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshStarted(View view) {
        activity.getLatestNewsItems();
    }
}
