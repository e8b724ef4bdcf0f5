/*
 * The instance part reads the context's display metrics and build constants into a flat map of
 * strings for request parameters. The static part works on process-wide state. One piece is the
 * default CookieHandler that the JDK's URL connections consult. The other is the RequestManager
 * singleton's queue, through which tracking pings go out as GET requests whose answers are
 * dropped.
 */
package com.jalnelin.log;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalnelin.ad.display.AdController;
import com.jalnelin.cookie.JalnelinCookieStore;
import com.jalnelin.volley.RequestManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device fields posted with ad and playlist requests, and the SDK's network helpers:
 * connectivity, the cookie store, and the tracking pings.
 */
public final class DeviceInfoCollector {

    private static final String TAG = "DeviceInfoCollector";

    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Builds a new map on every call, and every value is a string, e.g. a screen 1080 pixels wide
     * gives "1080".
     */
    public HashMap collect() {
        HashMap info = new HashMap();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("device_make", Build.MANUFACTURER);
        info.put("device_model", Build.MODEL);
        info.put("app_bundle", context.getPackageName());
        info.put("screen_width", String.valueOf(metrics.widthPixels));
        info.put("screen_height", String.valueOf(metrics.heightPixels));
        // Only the language code, e.g. "en", with no country part.
        info.put("language", Locale.getDefault().getLanguage());
        return info;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null result from AdController counts as offline, as does a network that exists but is
        // not connected.
        NetworkInfo network = AdController.getActiveNetworkInfo(context);
        return network != null && network.isConnected();
    }

    /**
     * Makes the SDK's cookie store the process's cookie handler, once.
     */
    public static synchronized void setupCookies(Context context) {
        // The instanceof test makes repeated calls no-ops once any CookieManager is the default,
        // including one installed by other code, which is kept. Synchronized stops two threads
        // from both passing the test and installing twice. ACCEPT_ALL stores cookies from every
        // host.
        if (!(CookieHandler.getDefault() instanceof CookieManager)) {
            CookieHandler.setDefault(new CookieManager(JalnelinCookieStore.getInstance(context), CookiePolicy.ACCEPT_ALL));
        }
    }

    /**
     * Fires the beacon URLs.
     */
    public static void encode(Collection urls) {
        // Same as pingAll(urls): no macros are substituted, so any placeholders go out as written.
        pingAll(urls);
    }

    public static void pingAll(Collection urls) {
        pingAll(urls, null);
    }

    /**
     * GETs each URL, its macros (keys in encoded or plain form) replaced by their values; the
     * answers are ignored.
     */
    public static void pingAll(Collection urls, Map macros) {
        RequestManager manager = RequestManager.getInstance();
        // With no URLs, or no request manager yet, the pings are dropped rather than queued for
        // later.
        if (urls == null || manager == null) {
            return;
        }
        for (Object each : urls) {
            // Each element is stringified and trimmed, so surrounding whitespace is removed, and a
            // null element becomes the text "null".
            String url = String.valueOf(each).trim();
            if (macros != null) {
                for (Object key : macros.keySet()) {
                    String value = String.valueOf(macros.get(key));
                    // Both the key as given and its URL-decoded form are replaced, so a macro
                    // matches whether the URL holds it encoded or plain. E.g. key
                    // "%5BERRORCODE%5D" with value 402 also replaces "[ERRORCODE]". Keys are
                    // applied in the map's iteration order, and a null value inserts the text
                    // "null".
                    url = url.replace((String) key, value).replace(URLDecoder.decode((String) key), value);
                }
            }
            VtnLog.verboseWithTag(TAG, "ping " + url);
            // One request is queued per URL. The empty success listener discards the body and
            // failures are only logged, so a failed ping is neither retried here nor reported to
            // the caller.
            manager.addToRequestQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VtnLog.verboseWithTag(TAG, "ping failed: " + error);
                }
            }));
        }
    }
}
