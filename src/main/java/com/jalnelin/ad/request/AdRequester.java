/*
 * Entry point for fetching ads: requestAds fills in default options when none are given, then
 * passes the URL, options and post data to a new VastLoader, whose results reach the AdListener
 * through a RequestCallback.
 */
package com.jalnelin.ad.request;

import android.content.Context;

import com.jalnelin.ad.vast.AdRequestOptions;
import com.jalnelin.ad.vast.VastLoader;
import com.jalnelin.log.VtnLog;

import java.util.HashMap;

public final class AdRequester {

    private Context context;
    /**
     * Package-private so RequestCallback can read it and forward results.
     */
    AdListener listener;

    final String logTag;

    public AdRequester(Context context, AdListener listener) {
        this.logTag = this.getClass().getSimpleName();
        this.context = context;
        this.listener = listener;
    }

    public final void requestAds(String url, AdRequestOptions options, HashMap postData) {

        VtnLog.verbose(logTag + " requestAds >>> " + url);
        // These defaults match the AdRequestOptions constructor except autoPlay, which is true
        // here.
        if (options == null) {
            options = new AdRequestOptions();
            options.enabled = false;
            options.maxWrapperDepth = 4;
            options.sourceName = "SAMPLEVIDEO";
            options.testMode = false;
            options.allowSkip = true;
            options.allowFullscreen = true;
            options.muted = false;
            options.autoPlay = true;
        }
        new VastLoader(this.context, url, options, postData, new RequestCallback(this));
    }
}
