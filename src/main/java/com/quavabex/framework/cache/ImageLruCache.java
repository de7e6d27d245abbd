package com.quavabex.framework.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageLruCache extends LruCache<String, Bitmap> {

    private final static String TAG = ImageLruCache.class.getSimpleName();

    // Default memory cache size in kilobytes
    public static final int DEFAULT_CACHE_SIZE = (int) (Runtime.getRuntime()
    .maxMemory() / 1024) / 8; // 1/8th of the max memory

    private static ImageLruCache mInstance = null;

    /**
     * Created lazily on the first call, with one eighth of the max heap in kilobytes.
     */
    public static ImageLruCache getInstance() {
	if (mInstance == null) {
	    mInstance = new ImageLruCache(DEFAULT_CACHE_SIZE);
	}

	return mInstance;
    }

    /**
     * This method is used to reset image LRU Cache.
     * 
     * @param cacheSize
     */
    public static void resetCache(int cacheSize) {
	// Replaces the shared instance. Anyone still holding the old instance keeps using it.
	mInstance = new ImageLruCache(cacheSize);
    }

    private ImageLruCache(int maxSize) {
	super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
	// Size is counted in kilobytes to match DEFAULT_CACHE_SIZE. For example, 400 row bytes times
	// 100 rows is 40000 bytes, which counts as 39. Bitmaps under 1024 bytes count as 0.
	return value.getRowBytes() * value.getHeight() / 1024;
    }

    /**
     * This method used to cache bitmaps in the memory cache
     * 
     * @param key
     *            , bitmap key
     * @param bitmap
     *            , bitmap image
     * */
    public void addBitmapToMemoryCache(final String key, final Bitmap bitmap) {
	try {
	    // The put runs on a new thread, so the bitmap may not be cached yet when this returns. An
	    // existing key is never overwritten.
	    new Thread(new Runnable() {

		@Override
		public void run() {
		    if (!isCached(key)) {
			put(key, bitmap);
		    }
		}
	    }).start();

	} catch (Exception e) {

	}
    }

    /**
     * This method used to get the cached bitmap from the memory cache
     * 
     * @param key
     *            , bitmap key
     * @return Bitmap image
     */
    public Bitmap getBitmapFromMemCache(String key) {
	return get(key);
    }

    /**
     * This method used to indicate if the bitmap is cached or not.
     * 
     * @param k
     *            bitmap key
     * @return if cached true else false.
     */
    public boolean isCached(String k) {
	if (getBitmapFromMemCache(k) != null) {
	    return true;
	}

	return false;
    }

    public void clearAll() {
	evictAll();
    }

}
