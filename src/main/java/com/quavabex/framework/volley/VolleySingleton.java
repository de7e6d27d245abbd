package com.quavabex.framework.volley;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.quavabex.framework.cache.ImageLruCache;

/**
 * One request queue (with Volley's disk cache) and one image loader for the whole process, both
 * on the application context. Every request goes through a HurlStack whose UrlRewriter, when the
 * system property "quavabex.service" names a base such as http://127.0.0.1:8123, replaces the
 * scheme, host and port of each URL with that base and keeps its path and query.
 */
public class VolleySingleton {

    private static final String SERVICE_PROPERTY = "quavabex.service";

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }));
        // Bitmaps are kept in the app's memory LruCache, keyed by the loader's cache key.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return ImageLruCache.getInstance().getBitmapFromMemCache(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                ImageLruCache.getInstance().put(url, bitmap);
            }
        });
    }

    /**
     * Only the application context is kept, so an Activity passed here is not leaked.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Example: with the setting http://127.0.0.1:8123, http://ms.host.example/weather/home/1/2?x=y
     * becomes http://127.0.0.1:8123/weather/home/1/2?x=y. Without the setting, or for a URL with
     * no scheme, the URL is returned unchanged. Plain text handling, so unencoded path characters
     * (an Arabic search word, a space) are kept as they are.
     */
    private static String rewrite(String originalUrl) {
        String service = System.getProperty(SERVICE_PROPERTY);
        if (service == null || service.trim().length() == 0 || originalUrl == null) {
            return originalUrl;
        }
        int schemeEnd = originalUrl.indexOf("://");
        if (schemeEnd < 0) {
            return originalUrl;
        }
        // The authority ends at the first '/', '?' or '#' after the scheme.
        int pathStart = schemeEnd + 3;
        while (pathStart < originalUrl.length() && "/?#".indexOf(originalUrl.charAt(pathStart)) < 0) {
            pathStart++;
        }
        String base = service.trim();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + originalUrl.substring(pathStart);
    }
}
