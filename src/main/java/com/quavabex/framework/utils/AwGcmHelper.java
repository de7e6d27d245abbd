/*
 * Talks to the weather service about push notifications. register reports the device and its
 * chosen location, unregister drops one location, and sync sends the full set of location ids.
 * Each public method follows the same path: fill the GoogleGCMEntity with the IMEI, Android id and
 * app version, make sure a GCM registration id is present through getGoogleCloudMessegingUID,
 * build a POST parameter map, and create a GsonRequest whose listeners answer through
 * GCMInterface. The request is queued on the shared Volley queue only when a connection is
 * available.
 */
package com.quavabex.framework.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavabex.framework.callbacks.GCMInterface;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleGCMEntity;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.google.android.gcm.GCMRegistrar;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sends register, unregister and sync POSTs. Every outcome is reported through
 * gcmInterface.onGCMFinish: 200 on success, the server status otherwise, 404 when offline without
 * sending anything, and 502 for any exception raised before the request is queued. Before GCM has
 * given the device an id, nothing is sent or reported.
 */
public class AwGcmHelper {

    /**
     * POST parameter names for register; unregister and sync use the same names for the uid,
     * device id, IMEI and version fields, so the server sees those under one key in all three
     * calls.
     */
    private final static String CON_REG_GCM_UID_KEY = "uid";
    private final static String CON_REG_COUNTRY_KEY = "country";
    private final static String CON_REG_CITY_KEY = "city";
    private final static String CON_REG_ANDROID_DEVICE_ID_KEY = "android_device_id";
    private final static String CON_REG_IMEI_NUMBER_KEY = "imei_number";
    private final static String CON_REG_APP_VERSION_NAME_KEY = "app_version_name";
    private final static String CON_REG_APP_VERSION_CODE_KEY = "app_version_code";
    private final static String CON_REG_INSTALLATION_KEY = "installation";
    private static final String VOLLEY_TAG_REQUEST_FOR_REGISTER = "gcmRegister";
    /**
     * Shared by register, unregister and sync. Each callback reads the status code from the
     * request it was created with.
     */
    private static GsonRequest<String> volleyCardForRegister = null;

    private final static String CON_UNREG_ANDROID_DEVICE_ID_KEY = "android_device_id";
    private final static String CON_UNREG_IMEI_NUMBER_KEY = "imei_number";
    private final static String CON_UNREG_ID_KEY = "id";
    private final static String CON_UNREG_LOCATION_ID_KEY = "lid";
    private final static String CON_UNREG_GCM_UID_KEY = "uid";
    private final static String CON_UNREG_APP_VERSION_NAME_KEY = "app_version_name";
    private final static String CON_UNREG_APP_VERSION_CODE_KEY = "app_version_code";
    private static final String VOLLEY_TAG_REQUEST_FOR_UNREGISTER = "gcmUnRegister";

    private final static String CON_SYNC_GCM_UID_KEY = "uid";
    private final static String CON_SYNC_LOCATION_IDS_KEY = "loc_ids";
    private final static String CON_SYNC_ANDROID_DEVICE_ID_KEY = "android_device_id";
    private final static String CON_SYNC_IMEI_NUMBER_KEY = "imei_number";
    private final static String CON_SYNC_APP_VERSION_NAME_KEY = "app_version_name";
    private final static String CON_SYNC_APP_VERSION_CODE_KEY = "app_version_code";
    private static final String VOLLEY_TAG_REQUEST_FOR_SYNC = "gcmSync";

    /**
     * Sent as the version name and code when the package manager lookup throws.
     */
    private static final String appVersionName = "1.0";
    private static final String appVersionCode = "1";

    public static void register(final Context context, final GoogleGCMEntity googleCloudEntity, final GCMInterface gcmInterface, boolean onInstall) {

        try {
            // The route comes from AWServiceUrls; if it or any later step throws before queueing,
            // the outer catch takes over.
            String serverUrl = AWServiceUrls.getWeatherServiceRouteForGoogleCloudMsgsRegister(context);

            // device unique id
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            // getDeviceId can throw, for instance without the phone-state permission, which also
            // ends in the 502 report; the entity keeps the values set here after the call returns.
            googleCloudEntity.setAndroidIMEIDeviceKey(telephonyManager.getDeviceId());
            googleCloudEntity.setAndroidUniqueDeviceID( Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

            // app version name and number
            try {
                googleCloudEntity.setAppVersionName(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                // The int version code becomes text by concatenation, so 12 becomes "12"; if
                // either lookup throws, both fields fall back to the constants, so name and code
                // come from the same source.
                googleCloudEntity.setAppVersionCode("" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                googleCloudEntity.setAppVersionName(appVersionName);
                googleCloudEntity.setAppVersionCode(appVersionCode);
            }

            // A new uid is fetched only when none is set. On a first registration the fetch
            // returns an empty id, as GCM answers later.
            if (googleCloudEntity.getGcmUid() == null || googleCloudEntity.getGcmUid().isEmpty()) {
                googleCloudEntity.setGcmUid(getGoogleCloudMessegingUID(context));
                // Without an id nothing is posted: GCM brings it later to GCMIntentService.onRegistered.
                if (googleCloudEntity.getGcmUid().isEmpty()) return;
            }

            // prepare parameters
            Map<String, String> params = new HashMap<String, String>();
            // The installation key is added only for the install-time call; otherwise it is absent
            // rather than "0".
            if(onInstall) {
                params.put(CON_REG_INSTALLATION_KEY, "1");
            }
            params.put(CON_REG_GCM_UID_KEY, googleCloudEntity.getGcmUid());
            // getGeosItem() is dereferenced here, so a null geos item already throws at this point
            // and is reported as 502, the same result the explicit check below gives.
            params.put(CON_REG_COUNTRY_KEY, googleCloudEntity.getGeosItem().getCid());
            params.put(CON_REG_CITY_KEY, String.valueOf(googleCloudEntity.getGeosItem().getId()));
            params.put(CON_REG_ANDROID_DEVICE_ID_KEY, googleCloudEntity.getAndroidUniqueDeviceID());
            params.put(CON_REG_IMEI_NUMBER_KEY, googleCloudEntity.getAndroidIMEIDeviceKey());
            params.put(CON_REG_APP_VERSION_NAME_KEY, googleCloudEntity.getAppVersionName());
            params.put(CON_REG_APP_VERSION_CODE_KEY, googleCloudEntity.getAppVersionCode());

            // This check runs after the map is filled and stops the request when the wrapped item
            // is null, since its fields are copied next.
            if(googleCloudEntity == null || googleCloudEntity.getGeosItem() == null || googleCloudEntity.getGeosItem().item == null){
                throw new Exception("Gcm Geos.item is null");
            }

            // use fields in item
            GeosGpsAutoCompleteEntity item = googleCloudEntity.getGeosItem().item;

            // Each field declared on the item's runtime class becomes a parameter named after the
            // field and valued with String.valueOf, so a null value is sent as the text "null". A
            // field whose name equals an earlier key such as uid or city replaces that entry,
            // because HashMap.put overwrites.
            Field[] fields = item.getClass().getDeclaredFields();
            for (Field field : fields) {
                params.put(field.getName(), String.valueOf(field.get(item)));
            }

            // The listeners are constructor arguments, built before the request object exists, so
            // they cannot name it directly. This final holder can be captured by the anonymous
            // classes and is filled right after construction.
            final AtomicReference<GsonRequest<String>> sentRequest = new AtomicReference<GsonRequest<String>>();
            // create request
            volleyCardForRegister = new GsonRequest<String>(
                    Request.Method.POST, serverUrl, String.class,
                    // listener
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Status 200 reports success with no error; any other code is passed
                            // on with the response body wrapped in an exception.
                            if (sentRequest.get().getStatusCode() == 200) {
                                gcmInterface.onGCMFinish(200, null);
                            } else {
                                // TODO : need response error
                                gcmInterface.onGCMFinish(sentRequest.get().getStatusCode(), new Exception("Server Response: " + response));
                            }
                        }
                    },
                    // error listener
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // return error
                            gcmInterface.onGCMFinish(sentRequest.get().getStatusCode(), volleyError);
                        }
                    }, context, false);
            // Set before queue.add, so no callback can find the holder empty.
            sentRequest.set(volleyCardForRegister);

            // check internet connection
            boolean isConnectedToInternet = ConnectionDetector.ifInternetConnectionAvailabe(context);
            // The request object is built and stored in the static field even when offline; the
            // connection check only decides whether it is sent.
            if (isConnectedToInternet) {

                // set param
                volleyCardForRegister.setPostParams(params);
                // Volley neither stores nor serves a cached reply for this POST, so each call
                // reaches the server.
                volleyCardForRegister.setShouldCache(false);

                // set tag
                volleyCardForRegister.setTag(VOLLEY_TAG_REQUEST_FOR_REGISTER);

                // get request queue
                RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

                // execute request
                queue.add(volleyCardForRegister);

            } else {
                // 404 here marks the offline case: nothing was sent, and the callback runs
                // directly inside register before it returns.
                gcmInterface.onGCMFinish(404, new Exception("Internet Connection - Please enable your internet connection"));
            }

        } catch (Exception ex) {

            // The RuntimeException wrapping a GCMRegistrar failure also ends up here.
            gcmInterface.onGCMFinish(502, ex);

        }
    }

    // un-register
    public static void unregister(final Context context, final GoogleGCMEntity googleCloudEntity, final GCMInterface gcmInterface) {

        try {
            // Same preparation as register but against the unregister route; only the parameter
            // set and the final validation differ.
            String serverUrl = AWServiceUrls.getWeatherServiceRouteForGoogleCloudMsgsUNRegister(context);

            // device unique id
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            googleCloudEntity.setAndroidIMEIDeviceKey(telephonyManager.getDeviceId());
            googleCloudEntity.setAndroidUniqueDeviceID( Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

            // app version name and number
            try {
                googleCloudEntity.setAppVersionName(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                googleCloudEntity.setAppVersionCode("" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                googleCloudEntity.setAppVersionName(appVersionName);
                googleCloudEntity.setAppVersionCode(appVersionCode);
            }

            if (googleCloudEntity.getGcmUid() == null || googleCloudEntity.getGcmUid().isEmpty()) {
                googleCloudEntity.setGcmUid(getGoogleCloudMessegingUID(context));
                // Without an id nothing is posted: GCM brings it later to GCMIntentService.onRegistered.
                if (googleCloudEntity.getGcmUid().isEmpty()) return;
            }

            // prepare parameters
            Map<String, String> params = new HashMap<>();

            params.put(CON_UNREG_GCM_UID_KEY,googleCloudEntity.getGcmUid());
            // The same location id goes out under both lid and id.
            params.put(CON_UNREG_LOCATION_ID_KEY,googleCloudEntity.getLocationIdForUnregister());

            params.put(CON_UNREG_ID_KEY, String.valueOf(googleCloudEntity.getLocationIdForUnregister()));

            params.put(CON_UNREG_ANDROID_DEVICE_ID_KEY, googleCloudEntity.getAndroidUniqueDeviceID());
            params.put(CON_UNREG_IMEI_NUMBER_KEY, googleCloudEntity.getAndroidIMEIDeviceKey());
            params.put(CON_UNREG_APP_VERSION_NAME_KEY, googleCloudEntity.getAppVersionName());
            params.put(CON_UNREG_APP_VERSION_CODE_KEY, googleCloudEntity.getAppVersionCode());

            // A null or empty location id is rejected only after the map is built; it ends as 502
            // and no request is created.
            if(googleCloudEntity == null || googleCloudEntity.getLocationIdForUnregister() == null || googleCloudEntity.getLocationIdForUnregister().isEmpty()){
                throw new Exception("Gcm getLocationIdForUnregister is null");
            }

            final AtomicReference<GsonRequest<String>> sentRequest = new AtomicReference<GsonRequest<String>>();
            // create request
            volleyCardForRegister = new GsonRequest<String>(
                    Request.Method.POST, serverUrl, String.class,
                    // listener
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (sentRequest.get().getStatusCode() == 200) {
                                gcmInterface.onGCMFinish(200, null);
                            } else {
                                // TODO : need response error
                                gcmInterface.onGCMFinish(sentRequest.get().getStatusCode(), new Exception("Server Response: " + response));
                            }
                        }
                    },
                    // error listener
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // return error
                            gcmInterface.onGCMFinish(sentRequest.get().getStatusCode(), volleyError);
                        }
                    }, context, false);
            sentRequest.set(volleyCardForRegister);

            // check internet connection
            boolean isConnectedToInternet = ConnectionDetector.ifInternetConnectionAvailabe(context);
            if (isConnectedToInternet) {
                // set param
                volleyCardForRegister.setPostParams(params);
                volleyCardForRegister.setShouldCache(false);

                // set tag
                volleyCardForRegister.setTag(VOLLEY_TAG_REQUEST_FOR_UNREGISTER);

                // get request queue
                RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

                // execute request
                queue.add(volleyCardForRegister);

            } else {
                gcmInterface.onGCMFinish(404, new Exception("Internet Connection - Please enable your internet connection"));
            }
        } catch (Exception ex) {
            gcmInterface.onGCMFinish(502, ex);
        }
    }

    public static void sync(final Context context, final GoogleGCMEntity googleCloudEntity, final GCMInterface gcmInterface) {

        try {
            // Sync uses its own route, while the device and version fields are filled exactly as
            // in register.
            String serverUrl = AWServiceUrls.getWeatherServiceRouteForGoogleCloudMsgsSync(context);
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            googleCloudEntity.setAndroidIMEIDeviceKey(telephonyManager.getDeviceId());

            googleCloudEntity.setAndroidUniqueDeviceID( Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

            try {
                googleCloudEntity.setAppVersionName(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                googleCloudEntity.setAppVersionCode("" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                googleCloudEntity.setAppVersionName(appVersionName);
                googleCloudEntity.setAppVersionCode(appVersionCode);
            }

            if (googleCloudEntity.getGcmUid() == null || googleCloudEntity.getGcmUid().isEmpty()) {
                googleCloudEntity.setGcmUid(getGoogleCloudMessegingUID(context));
                // Without an id nothing is posted: GCM brings it later to GCMIntentService.onRegistered.
                if (googleCloudEntity.getGcmUid().isEmpty()) return;
            }

            // prepare parameters
            Map<String, String> params = new HashMap<String, String>();

            params.put(CON_SYNC_GCM_UID_KEY, googleCloudEntity.getGcmUid());
            // loc_ids carries getLocationsSync() as a single string; a null or empty value is
            // rejected below with 502 before a request is built.
            params.put(CON_SYNC_LOCATION_IDS_KEY, googleCloudEntity.getLocationsSync());
            params.put(CON_SYNC_ANDROID_DEVICE_ID_KEY, googleCloudEntity.getAndroidUniqueDeviceID());
            params.put(CON_SYNC_IMEI_NUMBER_KEY, googleCloudEntity.getAndroidIMEIDeviceKey());
            params.put(CON_SYNC_APP_VERSION_NAME_KEY, googleCloudEntity.getAppVersionName());
            params.put(CON_SYNC_APP_VERSION_CODE_KEY, googleCloudEntity.getAppVersionCode());

            if(googleCloudEntity == null || googleCloudEntity.getLocationsSync() == null || googleCloudEntity.getLocationsSync().isEmpty()){
                throw new Exception("Gcm LocationsSync() is null");
            }

            // As in the other two methods, the static field is overwritten with the request built
            // next, so it refers to the latest one of any kind; the callbacks use this local
            // holder instead.
            final AtomicReference<GsonRequest<String>> sentRequest = new AtomicReference<GsonRequest<String>>();
            // create request
            volleyCardForRegister = new GsonRequest<String>(
                    Request.Method.POST, serverUrl, String.class,
                    // listener
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (sentRequest.get().getStatusCode() == 200) {
                                gcmInterface.onGCMFinish(200, null);
                            } else {
                                // TODO : need response error
                                gcmInterface.onGCMFinish(sentRequest.get().getStatusCode(), new Exception("Server Response: " + response));
                            }
                        }
                    },
                    // error listener
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // return error
                            gcmInterface.onGCMFinish(sentRequest.get().getStatusCode(), volleyError);
                        }
                    }, context, false);
            sentRequest.set(volleyCardForRegister);

            // check internet connection
            boolean isConnectedToInternet = ConnectionDetector.ifInternetConnectionAvailabe(context);
            if (isConnectedToInternet) {

                // set param
                volleyCardForRegister.setPostParams(params);
                volleyCardForRegister.setShouldCache(false);

                // set tag
                volleyCardForRegister.setTag(VOLLEY_TAG_REQUEST_FOR_SYNC);

                // execute request
                RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
                queue.add(volleyCardForRegister);

            } else {
                gcmInterface.onGCMFinish(404, new Exception("Internet Connection - Please enable your internet connection"));
            }
        } catch (Exception ex) {
            gcmInterface.onGCMFinish(502, ex);
        }
    }

    /**
     * Returns the stored GCM registration id, or starts registration with the sender id from
     * GCM_Config when none is stored. checkDevice and checkManifest throw when the device lacks
     * GCM support or the manifest is not set up for it.
     */
    private static String getGoogleCloudMessegingUID(Context mContext) {
        String deviceToken = "";

        try {

            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(mContext);
            // Make sure the manifest was properly set.
            GCMRegistrar.checkManifest(mContext);
            deviceToken = GCMRegistrar.getRegistrationId(mContext);

            // register
            if (deviceToken == null || deviceToken.isEmpty()) {
                // The result of register arrives later through the GCM receiver, so this second
                // read normally still yields an empty id and the caller stops.
                GCMRegistrar.register(mContext, GCM_Config.GOOGLE_SENDER_ID);
                deviceToken = GCMRegistrar.getRegistrationId(mContext);
            }
        } catch (Exception e) {
            // Any failure, including the device or manifest checks, is passed on to the caller,
            // which reports it as 502.
            throw new RuntimeException(e);
        }

        return deviceToken;
    }
}
