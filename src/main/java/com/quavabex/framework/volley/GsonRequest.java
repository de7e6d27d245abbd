/*
 * Volley request that turns a response body into an object of a given class with Gson, optionally
 * after two rounds of base64 decoding, and hands it to a listener. Volley first calls
 * parseNetworkResponse, which records the status code and builds a bare cache entry, then passes
 * the parsed object to deliverResponse. isCached reads the shared queue's cache directly and
 * decodes it the same way. setPostParams supplies the form fields that getParams returns for the
 * body.
 */
package com.quavabex.framework.volley;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private final Gson mGson;
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;
    /**
     * Shared queue from the VolleySingleton for the given context; used here only to reach its
     * cache in isCached.
     */
    private RequestQueue mQueue;
    public static final int DEFAULT_CLIENT_CACHE_EXPIRY = 60 * 60 * 1000;
    /**
     * Stays 0 until parseNetworkResponse has run for a response.
     */
    private int mStatusCode; // to hold status code returned
    /**
     * Volley orders queued requests by this value, so IMMEDIATE puts this request ahead of lower
     * priorities unless setPriority changes it.
     */
    private Request.Priority mPriority = Priority.IMMEDIATE; // Priority for this request
    private String mUrl = ""; // used to hold url for cache lookup

    /**
     * Null until setPostParams is called; getParams then returns null and Volley builds no form
     * body.
     */
    private Map<String, String> mParams = null;
    /**
     * True by default, so the first and third constructors expect a body that is base64-encoded
     * twice.
     */
    private boolean isBase64Data = true;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Context context) {
        super(method, url, errorListener);
        this.mClazz = clazz;
        this.mListener = listener;
        mGson = new Gson();
        mQueue = VolleySingleton.getInstance(context).getRequestQueue();
        mUrl = url;
    }

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Context context, boolean isBase64) {
        super(method, url, errorListener);
        this.mClazz = clazz;
        this.mListener = listener;
        mGson = new Gson();
        mQueue = VolleySingleton.getInstance(context).getRequestQueue();
        mUrl = url;
        isBase64Data = isBase64;
        // Process-wide system property: it turns off HTTP keep-alive for every later connection
        // made through the platform's URL stack, not just this request; the first constructor
        // leaves it as it was.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Takes a caller-built Gson, for example one with custom type adapters, and keeps isBase64Data
     * at its default of true.
     */
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Gson gson, Context context) {
        super(method, url, errorListener);
        this.mClazz = clazz;
        this.mListener = listener;
        mGson = gson;
        mQueue = VolleySingleton.getInstance(context).getRequestQueue();
        mUrl = url;
        System.setProperty("http.keepAlive", "false");
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Cache.Entry getCacheEntry() {
        return super.getCacheEntry();
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener must be non-null, since it is called without a check.
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            mStatusCode = response.statusCode; // set status code for later checking
            // The body is read as UTF-8 text first; when isBase64Data is false, this text is the
            // JSON itself.
            String json = new String(
                    response.data,
                    "UTF-8");
            if (isBase64Data) // payload is base64-encoded twice
            {
                // The inner decode turns the body text into base64 text, and the outer decode
                // turns that into JSON bytes; an IllegalArgumentException from malformed base64 is
                // not one of the caught types and leaves this method.
                byte[] data64Step2 = Base64.decode(Base64.decode(json.getBytes(), Base64.DEFAULT),
                        Base64.DEFAULT);
                json = new String(data64Step2, "UTF-8");
            }
            // The cache entry holds only the raw, still-encoded body, which is why isCached
            // decodes it again.
            return Response.success(
                    GsonInstrumentation.fromJson(mGson, json, mClazz),
                    parseIgnoreCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Builds an entry from the raw bytes alone: etag, response headers and the ttl and softTtl
     * times keep their Java defaults, so no server cache header is copied.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;

        return entry;
    }


    @Override
    public Priority getPriority() {
        return mPriority;
    }

    /**
     * This affects ordering only when set before the request is added to the queue.
     */
    public void setPriority(Priority priority) {
        this.mPriority = priority;
    }

    /**
     * Returns the parsed body cached under the request's cache key (the key the queue stores
     * this request's response under), or null when nothing is cached or any decode or parse step
     * throws. Expiry is not checked, so an entry of any age is returned.
     */
    public T isCached() {
        try {
            if (mQueue.getCache().get(getCacheKey()) != null) {
                String cacheResponse = new String(mQueue.getCache().get(getCacheKey()).data);

                if (isBase64Data) {
                    // cached payload is base64-encoded twice
                    byte[] data64Step2 = Base64.decode(Base64.decode(cacheResponse.getBytes(), Base64.DEFAULT),
                            Base64.DEFAULT);
                    return GsonInstrumentation.fromJson(mGson, new String(data64Step2, "UTF-8"), mClazz);
                } else {
                    return GsonInstrumentation.fromJson(mGson, cacheResponse, mClazz);
                }
            } else {
                return null;
            }
        } catch (Exception ex) { // if any exception return null;
            return null;
        }
    }

    /**
     * The map is stored as given, not copied, so later changes by the caller show up in the body.
     */
    public void setPostParams(Map<String, String> postParams) {
        this.mParams = postParams;
    }


    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call with this single header, matching the form-encoded key/value
        // body Volley builds from getParams.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        return params;
    }


}
