/*
 * Fixed string keys kept in an interface, so implementing classes can use them unqualified; some
 * values differ from their constant names, such as TITLE holding "LOC NAME".
 */
package com.quavabex.base;

public interface CrashlyticsConstants {

	String WEATHER_ID="WEATHER_ID";
	String TEN_DAYS_LIST="Ten Days List";
	String FIVE_DAYS_LIST="Five Days List";
	String HOURS_LIST="Hours List";
	String HOUR_LIST_SIZE="Hours List Size";
	String DATE="DATE";
	String TITLE="LOC NAME";
	String LAST_URL="LAST_URL";
	String DEVICE_MODEL="DEVICE_MODEL";
	String LANGUAGE="LANGUAGE";
	String LOCATION_ID="LOCATION_ID";
	String NEWS_LIST="News List";
	String HOME_MODEL="Home Model";
	String NOWCAST_MODEL="Nowcast Model";
	String CRASH="CRASH";
	String NULL_MSG="NULL Object";
	
	
}
