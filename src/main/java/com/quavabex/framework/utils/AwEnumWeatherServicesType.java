package com.quavabex.framework.utils;

/**
 * The Enum AwEnumWeatherServicesType.
 * the services type to get the correct service when building the service route
 */	
public enum AwEnumWeatherServicesType{
	/**
	 * Ordinal values follow declaration order, so inserting a constant shifts the ordinal of every
	 * later one.
	 */
	HOME, HOME_TICKER, HOUR_BY_HOUR, FIVE_DAYS, TEN_DAYS, HOUR_BY_HOUR_INTER, FIVE_DAY_NAMES,  ALARM_NOTIFICATIONS, REGISTER_GCM_SERVER, UNREGISTER_GCM_SERVER, SYNC_GCM_SERVER, LIFE_STYLE, GEOS_AUTO_COMPLETE, GEOS_GPS, GEOS_GPS_WITH_ALT, GEOS_GPS_DEFAULT, GEOS_BY_LOCATION_ID, GEOS_BY_WEATHER_ID, FIVE_HOURS_WIDGET, FIVE_HOURS_COUNTER_WIDGET, CURRENT_WATCH_WIDGET, CURRENT_WATCH_COUNTER_WIDGET, DFP, CDS_NODES, CDS_RELATED_NODES, CDS_INTERCEPT_URL, CDS_NODE, NEWS_SECTIONS
}
