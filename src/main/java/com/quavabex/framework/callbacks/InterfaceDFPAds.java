package com.quavabex.framework.callbacks;

import android.content.Context;

import com.quavabex.framework.entities.DFPAds;

/**
 * 
 * This interface is responsible for the ads call back.
 * {@link DFPAds} {@link DFPAdsCallback}
 *
 */
public interface InterfaceDFPAds {

        /**
         * DFPAdsCallback gives an empty default, so callers override only what they need.
         */
        public void complete(EnumDFPAdsUnitStatus.STATUS_CODE statusCode, DFPAds _dfpAds,Context context);
}
