// Stand-in for ActionBar-PullToRefresh: called when the user has pulled a PullToRefreshLayout far enough.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    void onRefreshStarted(View view);
}
