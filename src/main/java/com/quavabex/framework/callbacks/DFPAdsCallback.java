package com.quavabex.framework.callbacks;

import android.content.Context;

import com.quavabex.framework.entities.DFPAds;

/**
 * 
 * This is default dfp ads implementation to be used by extending this class and override the method.
 *
 */
public  class DFPAdsCallback implements InterfaceDFPAds {

        /**
         * This method is just to activate the override method.
         * @param statusCode
         * @param _dfpAds
         */
        @Override
        public void complete(EnumDFPAdsUnitStatus.STATUS_CODE statusCode, DFPAds _dfpAds,Context context){

        }
 }
