/*
 * A plain mutable holder for device identifiers, app version strings, a registration id, an
 * installation flag and location data, with one getter and one setter per field; nothing validates
 * or links the fields, so callers can fill them in any order.
 */
package com.quavabex.framework.entities;

public class GoogleGCMEntity {

    /**
     * The four identity and version strings start as empty strings, so their getters return ""
     * rather than null until a setter runs; the setters still accept null.
     */
    private String androidUniqueDeviceID = "";
    private String androidIMEIDeviceKey = "";
    private String appVersionName = "";
    private String appVersionCode = "";
    private String gcmUid = "";
    /**
     * Starts false; only setOnInstallation changes it.
     */
    private boolean onInstallation = false;
    /**
     * Unlike the strings above, geosItem, locationsSync and locationIdForUnregister start as null,
     * so callers must check for null before using them.
     */
    private GeosGpsAutoCompleteEntity geosItem = null;
    private String locationsSync = null;
    private String locationIdForUnregister  = null;


    public String getLocationIdForUnregister() {
        return locationIdForUnregister;
    }

    public void setLocationIdForUnregister(String locationIdForUnregister) {
        this.locationIdForUnregister = locationIdForUnregister;
    }

    public String getLocationsSync() {
        return locationsSync;
    }

    public void setLocationsSync(String locationsSync) {
        this.locationsSync = locationsSync;
    }

    public String getAndroidUniqueDeviceID() {
        return androidUniqueDeviceID;
    }

    public void setAndroidUniqueDeviceID(String androidUniqueDeviceID) {
        this.androidUniqueDeviceID = androidUniqueDeviceID;
    }

    public String getAndroidIMEIDeviceKey() {
        return androidIMEIDeviceKey;
    }

    public void setAndroidIMEIDeviceKey(String androidIMEIDeviceKey) {
        this.androidIMEIDeviceKey = androidIMEIDeviceKey;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getGcmUid() {
        return gcmUid;
    }

    public void setGcmUid(String gcmUid) {
        this.gcmUid = gcmUid;
    }

    public boolean isOnInstallation() {
        return onInstallation;
    }

    public void setOnInstallation(boolean onInstallation) {
        this.onInstallation = onInstallation;
    }

    public GeosGpsAutoCompleteEntity getGeosItem() {
        return geosItem;
    }

    public void setGeosItem(GeosGpsAutoCompleteEntity geosItem) {
        this.geosItem = geosItem;
    }
}
