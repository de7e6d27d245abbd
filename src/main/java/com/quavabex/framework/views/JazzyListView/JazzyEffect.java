/*
 * Declares two per-item hooks taking a view, its list position and scroll direction; the second
 * also configures an animator.
 */
package com.quavabex.framework.views.JazzyListView;

import android.view.View;

import com.nineoldandroids.view.ViewPropertyAnimator;

public interface JazzyEffect {

    public void initView(View view, int position, int scrollDirection);

    public void setupAnimation(View view, int position, int scrollDirection,
            ViewPropertyAnimator animator);

}
