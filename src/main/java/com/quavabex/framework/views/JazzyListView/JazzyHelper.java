package com.quavabex.framework.views.JazzyListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;

import com.quavabex.framework.views.JazzyListView.effects.StandardEffect;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Animates list rows as they scroll into view, using the current JazzyEffect. As a scroll listener
 * it finds the rows that appeared since the last call (above when scrolling up, below when
 * scrolling down) and animates each, then passes the call on to the listener the list's owner
 * set. doJazzinessImpl can also be called directly for views that are not list rows.
 */
public class JazzyHelper implements AbsListView.OnScrollListener {

    private static final int DEFAULT_DURATION = 600;

    private JazzyEffect mTransitionEffect = new StandardEffect();
    private AbsListView.OnScrollListener mAdditionalOnScrollListener;
    /**
     * -1 until the first onScroll, so the rows shown at start are not animated.
     */
    private int mFirstVisibleItem = -1;
    private int mLastVisibleItem = -1;

    public JazzyHelper(Context context, AttributeSet attrs) {
    }

    /**
     * StandardEffect is the only effect in this code base, so every effect number selects it.
     */
    public void setTransitionEffect(int transitionEffect) {
        mTransitionEffect = new StandardEffect();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mAdditionalOnScrollListener = onScrollListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (mFirstVisibleItem != -1 && mLastVisibleItem != -1) {
            // Rows that came in at the top: scrolling up.
            for (int position = firstVisibleItem; position < mFirstVisibleItem && position <= lastVisibleItem; position++) {
                animateRow(view.getChildAt(position - firstVisibleItem), position, -1);
            }
            // Rows that came in at the bottom: scrolling down.
            for (int position = lastVisibleItem; position > mLastVisibleItem && position >= firstVisibleItem; position--) {
                animateRow(view.getChildAt(position - firstVisibleItem), position, 1);
            }
        }
        mFirstVisibleItem = firstVisibleItem;
        mLastVisibleItem = lastVisibleItem;

        if (mAdditionalOnScrollListener != null) {
            mAdditionalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdditionalOnScrollListener != null) {
            mAdditionalOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void animateRow(View item, int position, int scrollDirection) {
        if (item != null) {
            doJazzinessImpl(item, position, scrollDirection, DEFAULT_DURATION);
        }
    }

    /**
     * Sets the item's starting state from the effect, then runs the effect's animation.
     *
     * @param scrollDirection 1 when the item comes in from below (scrolling down), -1 from above
     * @param duration        animation length in milliseconds
     */
    public void doJazzinessImpl(View item, int position, int scrollDirection, int duration) {
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(item)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        int direction = scrollDirection > 0 ? 1 : -1;
        mTransitionEffect.initView(item, position, direction);
        mTransitionEffect.setupAnimation(item, position, direction, animator);
        animator.start();
    }
}
