/*
 * Same callback wiring as the sibling class: the supplied view goes into the activity's a, then
 * b_3 is appended after it only if b_3 exists, and any string result is forwarded unchanged to the
 * activity's a(String).
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.h.i;

class InterstitialAdActivity$3 implements i.a {
    final /* synthetic */ InterstitialAdActivity this$0;

    InterstitialAdActivity$3(InterstitialAdActivity interstitialAdActivity) {
        this.this$0 = interstitialAdActivity;
    }

    @Override
    public void a(View view) {
        this.this$0.a.addView(view);
        if (this.this$0.b_3 != null) {
            this.this$0.a.addView(this.this$0.b_3);
        }
    }

    @Override
    public void a(String str) {
        this.this$0.a(str);
    }
}
