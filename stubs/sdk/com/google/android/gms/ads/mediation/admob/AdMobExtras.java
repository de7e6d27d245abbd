// Stand-in for Google Mobile Ads (DFP): the custom targeting bundle sent with an ad request.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {

    private final Bundle mExtras;

    public AdMobExtras(Bundle extras) {
        mExtras = extras != null ? new Bundle(extras) : new Bundle();
    }
}
