package com.quavabex.framework.utils;

/**
 * The sender id is passed to GCMRegistrar.register whenever no registration id is stored yet.
 */
public interface GCM_Config {

    /* Google Project Number */
    static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /* Tag used on log messages or Constant values */
    static final String TAG = "GCM Example Alarm App";
}
