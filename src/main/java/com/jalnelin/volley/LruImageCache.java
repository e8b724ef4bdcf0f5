/*
 * An in-memory bitmap cache for Volley's ImageLoader, keyed by the loader's cache key. LruCache
 * counts each entry as 1 by default, so at most 20 bitmaps are held, and the least recently used
 * is evicted first.
 */
package com.jalnelin.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

final class LruImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache = new LruCache<>(20);

    LruImageCache(RequestManager rm) {
    }

    @Override
    public final Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
