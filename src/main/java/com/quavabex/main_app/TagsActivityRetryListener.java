/*
 * Handles the retry button on the TagsActivity connection error view: it shows the progress bar,
 * hides the error view and starts a new load of the latest news.
 */
package com.quavabex.main_app;

import android.view.View;

class TagsActivityRetryListener implements View.OnClickListener {
    final TagsActivity activity;

    TagsActivityRetryListener(TagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.mProgressBar.setVisibility(View.VISIBLE);
        activity.mConnectionErrorView.setVisibility(View.GONE);
        activity.getLatestNewsItems();
    }
}
