/*
 * Builds the REST endpoints the app calls by joining base URLs, read from string resources, with
 * path segments. Each public method passes one service type to the private getUrl, along with only
 * the arguments that route uses, and fills the rest with null. getUrl reads the base URLs up front
 * and then picks a pattern with a switch. A few methods skip getUrl and return a resource string
 * directly, or append coordinates to one.
 */
package com.quavabex.framework.utils;

import android.content.Context;

import com.aw.framework.R;

public class AWServiceUrls {
    /**
     * Arguments are concatenated as they are, with no encoding. A null argument used by the chosen
     * route therefore becomes the text "null", and a keyword containing a slash or a space enters
     * the path unchanged.
     */
    private static String getUrl(Context context, AwEnumWeatherServicesType Type,
                                 String locationID, String Hour, String Index,
                                 String autoCompleteText, String lat, String lng, String limit) {
        String url = "";

        // Without a context no resource can be read, so an empty string is returned; any type with
        // no case below also leaves url as the empty string.
        if (context == null) return "";
        String weatherServer = context.getString(R.string.weatherServiceAPI);
        String registerServer = context.getString(R.string.gcmServiceAPI);
        String geosServer = context.getString(R.string.geosServiceAPI);
        String dfpAdsServer = context.getString(R.string.dfpServiceAPI);
        String cdsServerUrl = context.getString(R.string.cdsServiceAPI);
        String cdsInterceptUrl = context.getString(R.string.cdsInterceptAPI);
        String newsSectionsDropDownListUrl = context.getString(R.string.newsSectionsServiceAPI);
        // A null Type throws NullPointerException at this switch.
        switch (Type) {
            case DFP:
                url = dfpAdsServer;
                break;
            case HOME:
                // For example, locationID "123" and Hour "5" give weatherServer + "home/123/5"; no
                // slash is added between the base and the first segment, so the resource value has
                // to supply it.
                url = weatherServer + "home/" + locationID + "/" + Hour;
                break;
            case HOUR_BY_HOUR:
                url = weatherServer + "hbh/" + locationID + "/" + Index;
                break;
            case HOME_TICKER:
                url = weatherServer + "home_ticker/" + locationID + "/" + Hour + "/" + Index;
                break;
            // Builds the same URL as HOUR_BY_HOUR.
            case HOUR_BY_HOUR_INTER:
                url = weatherServer + "hbh/" + locationID + "/" + Index;
                break;
            case FIVE_DAYS:
                url = weatherServer + "fd/" + locationID;
                break;
            case FIVE_DAY_NAMES:
                url = weatherServer + "fdNames";
                break;
            case TEN_DAYS:
                url = weatherServer + "td/" + locationID;
                break;
            case CURRENT_WATCH_WIDGET:
                // Widget routes read their own base resource at this point rather than using one
                // of the strings loaded above.
                url = context.getString(R.string.widgetsServiceAPI) + "glossy_new/" + locationID + "/" + Hour;
                break;
            case CURRENT_WATCH_COUNTER_WIDGET:
                url = context.getString(R.string.widgetsServiceAPI) + "glossy_counter/" + Index;
                break;
            case FIVE_HOURS_WIDGET:
                url = context.getString(R.string.widgetsServiceAPI) + "home/" + locationID;
                break;
            case FIVE_HOURS_COUNTER_WIDGET:
                url = context.getString(R.string.widgetsServiceAPI) + "home/counter/" + Index;
                break;
            case ALARM_NOTIFICATIONS:
                url = weatherServer + "notification/" + locationID + "/" + Hour;
                break;
            case REGISTER_GCM_SERVER:
                url = registerServer + "register/";
                break;
            case LIFE_STYLE:
                url = weatherServer + "lifestyle/" + locationID + "/" + Index;
                break;
            case UNREGISTER_GCM_SERVER:
                url = registerServer + "unregister/";
                break;
            case SYNC_GCM_SERVER:
                url = registerServer + "sync/";
                break;
            case GEOS_AUTO_COMPLETE:
                url = geosServer + "autoComplete/" + autoCompleteText + "/-1";
                break;
            case GEOS_GPS:
                // The path is lat, lng, a literal "x", then limit; for example, lat "31.9", lng
                // "35.9" and limit "5" give geosServer + "latLngOnly/31.9/35.9/x/5".
                url = geosServer + "latLngOnly/" + lat + "/" + lng + "/" + "x" + "/" + limit;
                break;
            case GEOS_GPS_WITH_ALT:
                // Here the literal "x" comes last, after limit.
                // getWeatherServiceRouteForGeosGPSWithAlt passes its alt argument in the limit
                // slot, so alt "800" ends the URL with "/800/x".
                url = geosServer + "latLngAltLoc/" + lat + "/" + lng + "/" + limit + "/" + "x";
                break;
            case GEOS_GPS_DEFAULT:
                url = geosServer + "latLngCapital/" + locationID;
                break;
            case GEOS_BY_LOCATION_ID:
                url = geosServer + "getById/" + locationID;
                break;
            case GEOS_BY_WEATHER_ID:
                // The weather id arrives through the locationID parameter.
                url = geosServer + "getByWid/" + locationID;
                break;
            case CDS_NODE:
                url = cdsServerUrl + "node/";
                break;
            case CDS_NODES:
                // The segments after "nodes/" are literal names, not values; no parameter is
                // inserted into this route or into CDS_RELATED_NODES.
                url = cdsServerUrl + "nodes/tax/prefix/page_no/rows/density";
                break;

            case CDS_RELATED_NODES:
                url = cdsServerUrl + "nodes/related/node_id/tax/prefix/page_no/rows";
                break;
            case CDS_INTERCEPT_URL:
                url = cdsInterceptUrl + "&where=content/";
                break;
            case NEWS_SECTIONS:
                url = newsSectionsDropDownListUrl;
        }
        return url;
    }

    public static String getDFPAdsServiceRoute(Context context) {
        // Routes that take no arguments pass null for all seven parameters, and none of those
        // values is read by their cases.
        return getUrl(context, AwEnumWeatherServicesType.DFP, null, null, null, null, null, null, null);
    }

    public static String getWeatherServiceRouteForGoogleCloudMsgsRegister(Context context) {
        return getUrl(context, AwEnumWeatherServicesType.REGISTER_GCM_SERVER, null, null, null, null, null, null, null);
    }

    public static String getWeatherServiceRouteForGoogleCloudMsgsUNRegister(Context context) {
        return getUrl(context, AwEnumWeatherServicesType.UNREGISTER_GCM_SERVER, null, null, null, null, null, null, null);
    }

    public static String getWeatherServiceRouteForGoogleCloudMsgsSync(Context context) {
        return getUrl(context, AwEnumWeatherServicesType.SYNC_GCM_SERVER, null, null, null, null, null, null, null);
    }

    public static String getNewsSectionsServiceRoute(Context context) {
        return getUrl(context, AwEnumWeatherServicesType.NEWS_SECTIONS, null, null, null, null, null, null, null);
    }

    public static String getCdsNodeServiceRoute(Context context) {
        return getUrl(context, AwEnumWeatherServicesType.CDS_NODE, null, null, null, null, null, null, null);

    }

    public static String getCdsNodesServiceRoute(Context context) {
        return getUrl(context, AwEnumWeatherServicesType.CDS_NODES, null, null, null, null, null, null, null);

    }

    public static String getCdsRelatedNodesServiceRoute(Context context) {
        return getUrl(context, AwEnumWeatherServicesType.CDS_RELATED_NODES, null, null, null, null, null, null, null);

    }

    public static String getCdsInterceptUrl(Context context) {
        return getUrl(context, AwEnumWeatherServicesType.CDS_INTERCEPT_URL, null, null, null, null, null, null, null);

    }

    public static String getWidgetGlossyServiceRoute(Context context, String locationID, String Hour) {
        return getUrl(context, AwEnumWeatherServicesType.CURRENT_WATCH_WIDGET, locationID, Hour, null, null, null, null, null);
    }

    public static String getWidgetGlossyCounterServiceRoute(Context context, String index) {
        // Counter widget routes use only the index; for example, index "3" gives the widgets base
        // + "glossy_counter/3".
        return getUrl(context, AwEnumWeatherServicesType.CURRENT_WATCH_COUNTER_WIDGET, null, null, index, null, null, null, null);
    }

    public static String getWidgetFiveHoursServiceRoute(Context context, String locationID) {
        return getUrl(context, AwEnumWeatherServicesType.FIVE_HOURS_WIDGET, locationID, null, null, null, null, null, null);
    }


    public static String getWeatherServiceRouteForHomeWithTicker(Context context, String locationID,
                                                                 String Hour, String index) {
        // HOME_TICKER uses locationID, Hour and index; for example, "7", "14" and "2" give
        // weatherServer + "home_ticker/7/14/2".
        return getUrl(context, AwEnumWeatherServicesType.HOME_TICKER, locationID, Hour, index, null, null, null, null);
    }

    public static String getWeatherServiceRouteForHourByHourInter(Context context, String locationID,
                                                                  String Index) {
        // Passes HOUR_BY_HOUR, not HOUR_BY_HOUR_INTER; both cases build "hbh/" + locationID + "/"
        // + Index, so the result is the same.
        return getUrl(context, AwEnumWeatherServicesType.HOUR_BY_HOUR, locationID, null, Index, null, null, null, null);
    }

    public static String getWeatherServiceRouteForLifeStyle(Context context, String locationID,
                                                            String Index) {
        return getUrl(context, AwEnumWeatherServicesType.LIFE_STYLE, locationID, null, Index, null, null, null, null);
    }


    public static String getWeatherServiceRouteForAlarmNotifications(Context context, String locationID,
                                                                     String Hour) {
        return getUrl(context, AwEnumWeatherServicesType.ALARM_NOTIFICATIONS, locationID, Hour, null, null, null, null, null);
    }

    public static String getWeatherServiceRouteForGeosAutoComplete(Context context, String keyword) {
        // The keyword is placed in the path before a fixed "/-1"; for example, "Amman" gives
        // geosServer + "autoComplete/Amman/-1".
        return getUrl(context, AwEnumWeatherServicesType.GEOS_AUTO_COMPLETE, null, null, null, keyword, null, null, null);
    }

    public static String getWeatherServiceRouteForGeosGPSWithAlt(Context context, String lat, String lng, String alt) {
        return getUrl(context, AwEnumWeatherServicesType.GEOS_GPS_WITH_ALT, null, null, null, null, lat, lng, alt);
    }

    /**
     * These resource lookups bypass getUrl, so a null context throws NullPointerException here
     * instead of producing an empty string.
     */
    public static String getPosterRoute(Context mContext) {
        return mContext.getString(R.string.assetsServerForPoster);
    }

    public static String getTermsAndConditionRouteAr(Context context) {
        return context.getString(R.string.assetsServerForTermsAndCondPageAr);
    }

    public static String getTermsAndConditionRouteEn(Context context) {
        return context.getString(R.string.assetsServerForTermsAndCondPageEn);
    }

    public static String getElevationFromGoogleMapAPI(Context mContext, String lat, String lng) {
        // Joins the coordinates with a comma after the resource text; for example, lat "31.9" and
        // lng "35.9" append "31.9,35.9".
        return mContext.getString(R.string.google_map_elevation_api) + lat + "," + lng;
    }

}
