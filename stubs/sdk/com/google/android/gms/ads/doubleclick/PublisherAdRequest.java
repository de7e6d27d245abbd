// Stand-in for Google Mobile Ads (DFP): an ad request with its targeting extras; no ad server is asked.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {

    /** The error every load reports here: no ad to fill the slot. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<AdMobExtras> mNetworkExtras;

    private PublisherAdRequest(Builder builder) {
        mNetworkExtras = new ArrayList<AdMobExtras>(builder.mNetworkExtras);
    }

    public static final class Builder {

        private final List<AdMobExtras> mNetworkExtras = new ArrayList<AdMobExtras>();

        public Builder addNetworkExtras(AdMobExtras networkExtras) {
            mNetworkExtras.add(networkExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
