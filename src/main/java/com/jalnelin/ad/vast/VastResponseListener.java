/*
 * Volley success callback: it casts the response to the body text, creates a new VastParser with
 * the loader's context, options and listener, stores it on the loader, and parses the body.
 */
package com.jalnelin.ad.vast;

import com.android.volley.Response;
import com.jalnelin.ad.vast2.VastParser;
import com.jalnelin.log.VtnLog;

final class VastResponseListener implements Response.Listener {
    private VastLoader loader;

    VastResponseListener(VastLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onResponse(Object response) {
        String body = (String)response;
        VtnLog.debugWithTag(this.loader.logTag, "<<< Server response received");
        this.loader.parser = new VastParser(this.loader.context, this.loader.options, this.loader.listener);
        this.loader.parser.parse(body);
    }
}
