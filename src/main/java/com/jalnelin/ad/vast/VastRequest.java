/*
 * Volley string request whose POST parameters combine the caller's post data with collected device
 * information; in test mode both are skipped.
 */
package com.jalnelin.ad.vast;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.log.VtnLog;

import java.util.HashMap;
import java.util.Map;

final class VastRequest extends StringRequest {
    private final HashMap postData;
    private VastLoader loader;

    VastRequest(VastLoader loader, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, HashMap postData) {
        super(method, url, listener, errorListener);
        this.loader = loader;
        this.postData = postData;
    }

    @Override
    protected final Map getParams() {
        // Outside test mode, the caller's map object itself is used, so device entries are added
        // into it; test mode always gets a new empty map.
        HashMap params = !this.loader.options.testMode && this.postData != null ? this.postData : new HashMap();
        if (params == null) {
            params = new HashMap();
        }

        if (params != null && !this.loader.options.testMode) {
            VtnLog.verboseWithTag("VASTLoader POST_USER_DATA", String.valueOf(params));
            DeviceInfoCollector collector = new DeviceInfoCollector(this.loader.context);
            HashMap deviceInfo = collector.collect();
            if (deviceInfo != null) {
                // putAll runs after the post data is in place, so a device key overwrites a caller
                // key with the same name.
                params.putAll(deviceInfo);
            }

            VtnLog.verboseWithTag("VASTLoader POST_DATA", String.valueOf(params));
        }

        return params;
    }
}
