/*
 * Implements both effect hooks with empty bodies, so each view keeps its current state and the
 * supplied animator gets no property changes added.
 */
package com.quavabex.framework.views.JazzyListView.effects;

import android.view.View;

import com.quavabex.framework.views.JazzyListView.JazzyEffect;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class StandardEffect implements JazzyEffect {

    @Override
    public void initView(View item, int position, int scrollDirection) {

    }

    @Override
    public void setupAnimation(View item, int position, int scrollDirection,
            ViewPropertyAnimator animator) {

    }

}
