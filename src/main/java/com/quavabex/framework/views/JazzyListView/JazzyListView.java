package com.quavabex.framework.views.JazzyListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose rows animate as they scroll in (see JazzyHelper). The helper is the list's real
 * scroll listener; a listener set with setOnScrollListener is called by the helper after it.
 */
public class JazzyListView extends ListView {

    private final JazzyHelper mHelper;

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new JazzyHelper(context, attrs);
        super.setOnScrollListener(mHelper);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // The super constructor may set a listener before the helper exists.
        if (mHelper == null) {
            super.setOnScrollListener(onScrollListener);
        } else {
            mHelper.setOnScrollListener(onScrollListener);
        }
    }

    public void setTransitionEffect(int transitionEffect) {
        mHelper.setTransitionEffect(transitionEffect);
    }
}
