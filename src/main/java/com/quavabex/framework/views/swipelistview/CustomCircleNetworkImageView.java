/*
 * Each draw rebuilds a circular clip from the current size, draws the loaded image through it and
 * then removes the clip.
 */
package com.quavabex.framework.views.swipelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView drawn inside the largest circle that fits the view (used for avatars).
 */
public class CustomCircleNetworkImageView extends NetworkImageView {

    private final Path mClipPath = new Path();

    public CustomCircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 120 view, the radius is 60 and the centre is (100, 60), so the left and
        // right edges are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
