package com.quavabex.fragments.revamp;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

class FiveDaysFragmentTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    final FiveDaysFragment fiveDaysFragment;

    FiveDaysFragmentTouchListener(FiveDaysFragment fiveDaysFragment) {
        this.fiveDaysFragment = fiveDaysFragment;
    }

    /**
     * Only DRAGGING intercepts. During SETTLING and IDLE, taps still reach the items.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // keep touches away from the items while the list is being dragged
        return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
    }
}
