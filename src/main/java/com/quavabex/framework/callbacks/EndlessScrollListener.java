package com.quavabex.framework.callbacks;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Scroll listener that asks for the next page when the list is scrolled near its end. Pages count
 * from 1: the first set of rows that arrives counts as page 1, so the first onLoadMore asks for
 * page 2. Only data rows count (a ListView's header and footer views, such as a loading footer, do
 * not). A new request is made only after the previous one has added rows; when the row count
 * drops (the list was cleared), counting starts again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many rows may remain below the last visible one before the next page is asked for.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int allItemCount) {
        int totalItemCount = allItemCount;
        if (view instanceof ListView) {
            totalItemCount -= ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount();
        }
        // The list was emptied: start again from the first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // Rows arrived since the last request, so that page is done.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Called once per page; the caller loads that page and appends its rows.
     *
     * @param page            the page to load, 2 for the first call
     * @param totalItemsCount data rows in the list when it was asked
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
