package com.quavabex;

import android.widget.AbsListView;
import android.widget.ListView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowListView;

/**
 * A list's smooth scroll to a row lands at once where it ends on a device, as the host already does for the other
 * smooth scrolls. The platform's scroller posts itself each frame until the row shows; the host runs frames back to
 * back, each moving its clock, so a scroller that stops short never lets the looper go idle. (The app's lists are
 * all ListViews, so this shadow of AbsListView, where the method is declared, is the host's ListView one too.)
 */
@Implements(AbsListView.class)
public class SmoothScrolls extends ShadowListView {

    @RealObject
    private AbsListView list;

    @Implementation
    protected void smoothScrollToPositionFromTop(int position, int offset) {
        list.setSelectionFromTop(position, offset);
    }

    @Implementation
    protected void smoothScrollToPositionFromTop(int position, int offset, int duration) {
        list.setSelectionFromTop(position, offset);
    }

    /** The shadow of each ListView, so that it is this one. */
    @Implements(ListView.class)
    public static class Lists extends SmoothScrolls {
    }
}
