/*
 * Persists cookies as one JSON string in SharedPreferences. The outer object is keyed by URI
 * string, and each value maps cookie names to objects with val, d (domain), p (path), ma (absolute
 * expiry in seconds), vtnma (raw max age) and ver. saveCookie keeps cookies only for URIs ending
 * in an allowed suffix. loadCookies rebuilds HttpCookies into a given CookieStore and deletes
 * expired entries through removeCookie. Every method reads, changes and commits the whole string,
 * and all three are synchronized on the instance, so their read-modify-write cycles do not
 * interleave.
 */
package com.jalnelin.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelin.log.VtnLog;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class CookiePersistence {

    /**
     * A suffix list that saveCookie checks against the whole lowercased URI string.
     * JalnelinCookieStore re-exports it.
     */
    public static final String [] allowedDomains = new String [] {"amazonaws.com", "streamvendor.example"};

    private final String logTag = this.getClass().getSimpleName();

    protected final synchronized void loadCookies(Context context, CookieStore cookieStore) {

        final SharedPreferences sharedPreferences = context.getSharedPreferences("__VXEXNXTXUXNXO_SHAREDPREFERENCES", Context.MODE_PRIVATE);

        // The empty default fails the brace check below, so when nothing is stored the load
        // returns at once.
        String cookieStr = sharedPreferences.getString("__VXEXNXTXUXNXO_SHAREDPREFERENCES_COOKIES", "");

        // A value that is not shaped like a JSON object is skipped without being parsed.
        if ((cookieStr == null) || (!cookieStr.startsWith("{")) || (!cookieStr.endsWith("}"))) {
            return;
        }

        VtnLog.debugWithTag(logTag, cookieStr);

        JSONObject cookieJson = null;

        // A parse failure leaves cookieJson null, so the load then does nothing.
        try {
            cookieJson = new JSONObject(cookieStr);
        }
        catch (JSONException e) {
        }

        if (cookieJson == null) {
            return;
        }

        Iterator<String> urlkeys = cookieJson.keys();
        String url = null;
        Iterator<String> keys = null;
        String key = null;
        JSONObject jsonObj = null;
        HttpCookie cookie = null;
        JSONObject cookieObj = null;
        while(urlkeys.hasNext()) {
            url = urlkeys.next();
            // optJSONObject gives null for non-object values, and those entries are skipped.
            cookieObj = cookieJson.optJSONObject(url);
            if (cookieObj != null) {
                keys = cookieObj.keys();
                while(keys.hasNext()) {
                    key = keys.next();
                    if (key == null) {
                        continue;
                    }
                    jsonObj = cookieObj.optJSONObject(key);
                    if (jsonObj != null) {
                        cookie = new HttpCookie(key, jsonObj.optString("val"));

                        // The domain falls back to the outer URI key when "d" is absent.
                        cookie.setDomain(jsonObj.optString("d", url));
                        cookie.setPath(jsonObj.optString("p"));

                        // "ma" holds the absolute expiry time in seconds
                        long maxAge = jsonObj.optLong("ma", -1);
                        // This turns the absolute expiry into the seconds left. For example, ma
                        // 5000 at now 4000 gives 1000. A missing "ma" becomes -1 minus now, which
                        // is negative, so such entries are treated as expired.
                        maxAge = maxAge - (System.currentTimeMillis() / 1000);
                        if (maxAge < 0) {
                            VtnLog.debugWithTag(logTag, "exipred cookie: ma: " + maxAge + ", name: " + key + ", obj: " + jsonObj + ", cookie: " + cookie.toString());
                            try {
                                // This deletes the stored entry while iteration continues over the
                                // already parsed in-memory JSON. A key that URI.create rejects is
                                // ignored, and the cookie is still skipped.
                                removeCookie(context, URI.create(url), cookie);
                            }
                            catch (IllegalArgumentException  iae) {
                            }
                            continue;
                        }
                        cookie.setMaxAge(maxAge);

                        try {
                            // HttpCookie accepts only versions 0 and 1, so any other stored value
                            // is forced to 0. The catch keeps setVersion's exception from aborting
                            // the load.
                            int ver = jsonObj.optInt("ver", 0);
                            if ((ver != 0) && (ver != 1)) {
                                ver = 0;
                            }
                            cookie.setVersion(ver);
                        }
                        catch (IllegalArgumentException  iae0) {
                        }
                        cookieStore.add(URI.create(url), cookie);
                        VtnLog.debugWithTag(logTag, "stored cookie: " + url + ", name: " + key + ", obj: " + jsonObj + ", cookie: " + cookie.toString());
                    }
                }
            }
        }
    }

    /**
     * Deletes one named cookie from the stored JSON under the given URI's string. It writes only
     * when that name was present. Missing or malformed data yields an empty object, so nothing is
     * committed.
     */
    protected final synchronized void removeCookie(Context context, URI uri, HttpCookie cookie) {
        final String key = cookie.getName();

        if (key == null) {
            return;
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences("__VXEXNXTXUXNXO_SHAREDPREFERENCES", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        String cookieStr = sharedPreferences.getString("__VXEXNXTXUXNXO_SHAREDPREFERENCES_COOKIES", null);

        try {

            JSONObject cookieJson = null;
            if ((cookieStr != null) && (cookieStr.startsWith("{")) && (cookieStr.endsWith("}"))) {

                // A JSONException from parsing is caught below and logged, and nothing is written.
                cookieJson = new JSONObject(cookieStr);
            }
            else {
                cookieJson = new JSONObject();
            }

            JSONObject jsonObj = cookieJson.optJSONObject(String.valueOf(uri));

            if (jsonObj == null) {
                jsonObj = new JSONObject();
            }

            JSONObject cookieObj = jsonObj.optJSONObject(key);

            VtnLog.debugWithTag(logTag, "remove cookie: " + cookieObj);

            String uriStr = String.valueOf(uri);
            if (jsonObj.has(key)) {
                jsonObj.remove(key);
                // A URI entry left empty is dropped entirely rather than stored as an empty
                // object.
                if (jsonObj.length() > 0) {
                    cookieJson.put(uriStr, jsonObj);
                }
                else if (cookieJson.has(uriStr)) {
                    cookieJson.remove(uriStr);
                }
                cookieStr = String.valueOf(cookieJson);
                VtnLog.debugWithTag(logTag, "re-storing cookies: " + uri + ", cookie str: " + cookieStr);

                editor.putString("__VXEXNXTXUXNXO_SHAREDPREFERENCES_COOKIES", cookieStr);

                editor.commit();
            }
        }
        catch (JSONException e) {
            VtnLog.error(logTag, e.getMessage());
        }
    }

    /**
     * Stores or replaces one cookie under the given URI's string. It does so only if the URI
     * string ends with an allowed suffix and the cookie has both a name and a value.
     */
    protected final synchronized void saveCookie(Context context, URI uri, HttpCookie cookie) {

        boolean keepCookie = false;

        String urlStr = String.valueOf(uri);
        // For example, "api.amazonaws.com" ends with "amazonaws.com" and is kept.
        // "amazonaws.com/x" is not, because the whole string is compared.
        for (String d: allowedDomains) {
            if ((urlStr != null) && (urlStr.toLowerCase().endsWith(d))) {
                keepCookie = true;
                break;
            }
        }

        if (!keepCookie) {
            VtnLog.debugWithTag(logTag, "cookie domain skipped: " + urlStr);
            return;
        }

        final String key = cookie.getName();
        final String val = cookie.getValue();
        if ((key == null) || (val == null)) {
            return;
        }

        // The value is stored with surrounding whitespace removed.
        final String value = val.trim();

        final SharedPreferences sharedPreferences = context.getSharedPreferences("__VXEXNXTXUXNXO_SHAREDPREFERENCES", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        String cookieStr = sharedPreferences.getString("__VXEXNXTXUXNXO_SHAREDPREFERENCES_COOKIES", null);

        try {
            JSONObject cookieJson = null;
            if ((cookieStr != null) && (cookieStr.startsWith("{")) && (cookieStr.endsWith("}"))) {
                cookieJson = new JSONObject(cookieStr);
            }
            else {
                cookieJson = new JSONObject();
            }

            JSONObject jsonObj = cookieJson.optJSONObject(String.valueOf(uri));

            if (jsonObj == null) {
                jsonObj = new JSONObject();
            }

            JSONObject cookieObj = new JSONObject();
            cookieObj.put("val", value);
            cookieObj.put("d", cookie.getDomain());

            long maxage = cookie.getMaxAge();
            // The max age becomes an absolute expiry. For example, 3600 at now 1000 is stored as
            // 4600, and loadCookies later subtracts the then-current time. An unset max age of -1
            // becomes now-1, so such a cookie counts as expired on the next load.
            cookieObj.put("ma", (maxage + (System.currentTimeMillis() / 1000)));

            // The raw max age is kept alongside the expiry, and loadCookies does not read it.
            cookieObj.put("vtnma", cookie.getMaxAge());

            cookieObj.put("p", cookie.getPath());

            cookieObj.put("ver", cookie.getVersion());

            VtnLog.debugWithTag(logTag, "check cookie: " + cookieObj);

            // Putting under the same name replaces any earlier cookie of that name for this URI.
            jsonObj.put(key, cookieObj);
            cookieJson.put(String.valueOf(uri), jsonObj);
            cookieStr = String.valueOf(cookieJson);
        }
        catch (JSONException e) {
            VtnLog.error(logTag, e.getMessage());
        }

        // If building the JSON failed, cookieStr still holds what was read, so the earlier stored
        // value is written back unchanged.
        VtnLog.debugWithTag(logTag, "adding cookie: " + uri + ", cookie str: " + cookieStr);

        editor.putString("__VXEXNXTXUXNXO_SHAREDPREFERENCES_COOKIES", cookieStr);
        editor.commit();
    }

}
