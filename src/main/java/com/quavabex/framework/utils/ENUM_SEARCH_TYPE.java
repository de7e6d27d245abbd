/*
 * Enumerates three search modes, including NONE for no search.
 */
package com.quavabex.framework.utils;

public enum ENUM_SEARCH_TYPE {
    NONE,
    GPS_SEARCH,
    AUTO_COMPLETE

}
