package com.quavabex.framework.callbacks;

/**
 * 
 * This is ads status for callbacks.
 * {@link DFPAdsCallback}
 *
 */
public class EnumDFPAdsUnitStatus {

        /**
         * Passed as the first argument of InterfaceDFPAds.complete.
         */
        public enum STATUS_CODE{
                LOADED ,
                EXCEPTION,
                ERROR_REQUEST;
        }
}
