/*
 * A singleton that owns one Volley RequestQueue and an ImageLoader backed by LruImageCache.
 * getInstance(Context) creates it on the first call and then sets up cookies through
 * DeviceInfoCollector. The no-argument getInstance returns whatever instance exists, which is null
 * until the Context overload has run. Every request added through this class is tagged with one
 * shared tag.
 */
package com.jalnelin.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jalnelin.log.DeviceInfoCollector;

public final class RequestManager {

    /**
     * A single tag shared by every queued request, so Volley's cancelAll(tag) can cancel them as a
     * group.
     */
    private static Object requestTag = "JALNELIN_VOLLEY_TAG";

    /**
     * Static, set by the constructor, and read when getRequestQueue lazily builds the queue.
     */
    private static Context appContext;

    private static RequestManager instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    public static synchronized RequestManager getInstance() {
        return instance;
    }

    private RequestManager(Context context) {

        appContext = context.getApplicationContext();
        // This must follow the appContext assignment, because getRequestQueue builds the queue
        // from it.
        requestQueue = getRequestQueue();

        imageLoader =
                new ImageLoader(requestQueue, new LruImageCache(this));
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);

            // Cookie setup runs only when the singleton is first created.
            DeviceInfoCollector.setupCookies(context.getApplicationContext());
        }
        return instance;
    }

    public final <T> void addToRequestQueue(Request<T> req) {
        req.setTag(requestTag);
        getRequestQueue().add(req);
    }

    public final RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        return requestQueue;
    }

    public final ImageLoader getImageLoader()  {
        return imageLoader;
    }
}
