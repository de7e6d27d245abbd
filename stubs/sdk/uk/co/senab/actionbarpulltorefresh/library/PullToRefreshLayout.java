// Stand-in for ActionBar-PullToRefresh: hands the pull gesture and spinner on to the served support-v4 SwipeRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PullToRefreshLayout extends SwipeRefreshLayout {

    private final View mSpinner;
    private float mRefreshScrollDistance;
    private uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener mListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout adds its spinner as the first child while it is built.
        mSpinner = getChildCount() > 0 ? getChildAt(0) : null;
    }

    void setUp(Options options, uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener listener) {
        mRefreshScrollDistance = options.refreshScrollDistance;
        mListener = listener;
        applyScrollDistance(getHeight());
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    /** A pull that ends past the distance starts the refresh: the listener hears of it at once. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && mListener != null) {
            mListener.onRefreshStarted(getPulledView());
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScrollDistance(h);
    }

    private void applyScrollDistance(int height) {
        if (mRefreshScrollDistance > 0 && height > 0) {
            setDistanceToTriggerSync((int) (height * mRefreshScrollDistance));
        }
    }

    private View getPulledView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mSpinner) {
                return getChildAt(i);
            }
        }
        return this;
    }
}
