/*
 * A process-wide CookieStore singleton that wraps the in-memory store of a new
 * java.net.CookieManager. It copies adds and removals into CookiePersistence, and it loads the
 * persisted cookies into that store once, at construction. add and the persistence side of remove
 * both key cookies by a URI built from the cookie's domain, not by the request URI.
 */
package com.jalnelin.cookie;

import android.content.Context;

import com.jalnelin.log.VtnLog;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public final class JalnelinCookieStore implements CookieStore {

    public static final String[] allowedDomains = CookiePersistence.allowedDomains;

    /**
     * Set on the first getInstance call. Any Context passed to later calls is ignored.
     */
    private static JalnelinCookieStore instance;

    private final Context appContext;
    private final CookieStore delegate;
    private final CookiePersistence persistence;

    private final String logTag = this.getClass().getSimpleName();

    private JalnelinCookieStore(Context context) {
        appContext = context.getApplicationContext();
        delegate = new CookieManager().getCookieStore();
        persistence = new CookiePersistence();

        // The saved cookies reach the in-memory delegate only here, once per process.
        persistence.loadCookies(appContext, delegate);
    }

    public static synchronized JalnelinCookieStore getInstance(Context context) {
        if (instance == null) {
            instance = new JalnelinCookieStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public final void add(URI uri, HttpCookie cookie) {

        // The uri argument is not used. The cookie is filed under its own domain, first clearing
        // any earlier copy from both stores. saveCookie then filters by the allowed domains, while
        // delegate.add keeps every cookie in memory.
        URI domainUri = URI.create(cookie.getDomain());
        remove(domainUri, cookie);
        VtnLog.debugWithTag(logTag, "add: " + uri + ", cookie: " + cookie);

        persistence.saveCookie(appContext, domainUri, cookie);
        delegate.add(domainUri, cookie);
    }

    @Override
    public final List get(URI uri) {
        // The log appears only when cookies match. The returned list comes from a separate
        // delegate.get call.
        List<HttpCookie> cookies = delegate.get(uri);
        if ((cookies != null) && (cookies.size() > 0)) {
          VtnLog.jalnelinLog(logTag, "cookie info: url: " + uri + ", cookie: " + delegate.get(uri));
        }
        return delegate.get(uri);
    }

    @Override
    public final List getCookies() {
        VtnLog.debugWithTag(logTag, "getCookies");
        return delegate.getCookies();
    }

    @Override
    public final List getURIs() {
        VtnLog.debugWithTag(logTag, "getURIs");
        return delegate.getURIs();
    }

    @Override
    public final boolean remove(URI uri, HttpCookie cookie) {
        VtnLog.debugWithTag(logTag, "remove: " + uri + ", cookie: " + cookie);

        URI domainUri = URI.create(cookie.getDomain());

        // Persistence is keyed by the cookie's domain, while the delegate uses the given uri. When
        // called from add, the two are the same.
        persistence.removeCookie(appContext, domainUri, cookie);
        return delegate.remove(uri, cookie);
    }

    @Override
    public final boolean removeAll() {
        VtnLog.debugWithTag(logTag, "removeAll");
        // Clears the persisted cookies too, so they do not come back on the next load.
        appContext.getSharedPreferences("__VXEXNXTXUXNXO_SHAREDPREFERENCES", Context.MODE_PRIVATE)
                .edit().remove("__VXEXNXTXUXNXO_SHAREDPREFERENCES_COOKIES").commit();
        return delegate.removeAll();
    }
}
