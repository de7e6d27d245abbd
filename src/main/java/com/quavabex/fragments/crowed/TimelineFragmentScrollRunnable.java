/*
 * Captures a TimelineFragment and a list position at construction. When run, it selects that
 * position in the fragment's mListView, so callers can post it to run later.
 */
package com.quavabex.fragments.crowed;

class TimelineFragmentScrollRunnable implements Runnable {
    final TimelineFragment timelineFragment;
    final int initialPosition;

    TimelineFragmentScrollRunnable(final TimelineFragment timelineFragment, final int initialPosition) {
        super();
        this.timelineFragment = timelineFragment;
        this.initialPosition = initialPosition;
    }

    @Override
    public void run() {
        timelineFragment.mListView.setSelection(initialPosition);
    }
}
