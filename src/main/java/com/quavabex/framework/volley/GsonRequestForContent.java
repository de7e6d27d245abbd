/*
 * Volley request that maps a response body to a given class with Gson, first base64-decoding it
 * twice when enabled, and delivers the result to a listener. While parsing, it records the status
 * code and whether Volley reported a not-modified reply. It also returns a cache entry carrying
 * the server's ETag and headers, so the queue can revalidate the URL later. isCached reads the
 * queue's cache by URL and parses only entries that have not expired.
 */
package com.quavabex.framework.volley;

import android.content.Context;
import android.util.Base64;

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
import java.util.Map;

public class GsonRequestForContent<T> extends Request<T> {
    private final Gson mGson;
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;
    private RequestQueue mQueue;
    private int mStatusCode; // to hold status code returned
    private Request.Priority mPriority = Priority.IMMEDIATE; // Priority for this request
    private String mUrl = ""; // used to hold url for cache lookup

    private boolean isBase64Data = true;
    /**
     * Copied from Volley's notModified flag; Volley sets it for a 304 reply, where the body is the
     * previously cached data.
     */
    private boolean mIsNotModified = false;

    public GsonRequestForContent(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                                 Response.ErrorListener errorListener, Context context) {
        super(method, url, errorListener);
        this.mClazz = clazz;
        this.mListener = listener;
        mGson = new Gson();
        mQueue = VolleySingleton.getInstance(context).getRequestQueue();
        mUrl = url;
    }

    public GsonRequestForContent(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                                 Response.ErrorListener errorListener, Context context, boolean isBase64) {
        super(method, url, errorListener);
        this.mClazz = clazz;
        this.mListener = listener;
        mGson = new Gson();
        mQueue = VolleySingleton.getInstance(context).getRequestQueue();
        mUrl = url;

        isBase64Data = isBase64;
        // Disables HTTP keep-alive process-wide, as the third constructor does; the first
        // constructor leaves it unchanged.
        System.setProperty("http.keepAlive", "false");
    }

    public GsonRequestForContent(int method, String url, Class<T> clazz, Response.Listener<T> listener,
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

    public boolean getIsNotModified() {
        return mIsNotModified;
    }

    @Override
    public Cache.Entry getCacheEntry() {
        Cache.Entry ent = super.getCacheEntry();

        return ent;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            mStatusCode = response.statusCode; // set status code for later checking
            // Read before any decoding, so the flag is set even when the decode or the Gson parse
            // then fails.
            mIsNotModified = response.notModified;
            String json = new String(response.data, "UTF-8");
            if (isBase64Data) // payload is base64-encoded twice
            {
                byte[] data64Step2 = Base64.decode(Base64.decode(json.getBytes(), Base64.DEFAULT),
                        Base64.DEFAULT);
                json = new String(data64Step2, "UTF-8");
            }

            return Response.success(
                    GsonInstrumentation.fromJson(mGson, json, mClazz),
                    parseIgnoreCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }

    }

    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        String serverEtag = null;

        // serverEtag stays null when the map has no entry under this key; response.headers must be
        // non-null here.
        serverEtag = headers.get("ETag");

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        // Keeping the etag and headers lets Volley send If-None-Match for this URL on a later
        // request; ttl and softTtl stay at 0.
        entry.responseHeaders = headers;

        return entry;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Priority priority) {
        this.mPriority = priority;
    }

    /**
     * Looks up by the constructor's URL rather than getCacheKey. It returns null for missing or
     * expired entries or on any exception, and it hands the stored bytes, read in the platform
     * charset, straight to Gson without base64 decoding.
     */
    public T isCached() {
        try {
            if (mQueue.getCache().get(mUrl) != null && !mQueue.getCache().get(mUrl).isExpired()) {
                String cacheResponse = new String(mQueue.getCache().get(mUrl).data);
                return GsonInstrumentation.fromJson(mGson, cacheResponse, mClazz);
            } else {
                return null;
            }
        } catch (Exception ex) { // if any exception return null;
            return null;
        }
    }
}
