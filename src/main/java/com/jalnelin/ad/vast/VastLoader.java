/*
 * Starts a VAST request from its constructor: it replaces timestamp and cache-buster macros in the
 * tag URL, then queues a VastRequest on the RequestManager queue. The response and error listeners
 * read this loader's context, options, listener and logTag. The response listener also stores its
 * parser here.
 */
package com.jalnelin.ad.vast;

import android.content.Context;

import com.jalnelin.ad.vast2.VastParser;
import com.jalnelin.log.VtnLog;
import com.jalnelin.volley.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public final class VastLoader {

    Context context;
    AdRequestOptions options;
    VastListener listener;

    final String logTag;
    VastParser parser;

    public VastLoader(Context context, String url, AdRequestOptions options, HashMap postData, VastListener listener) {
        this.logTag = this.getClass().getSimpleName();
        this.context = context;
        this.options = options;
        this.listener = listener;

        if (url != null) {
            try {
                // Seconds since the epoch; every timestamp macro in the URL gets the same value.
                long timestamp = System.currentTimeMillis() / 1000L;
                String[] timestampTags = new String[]{"${TIMESTAMP}", "${timestamp}", "${timeStamp}", "${TimeStamp}", "[TIMESTAMP]", "[timestamp]", "[timeStamp]", "[TimeStamp]", "{TIMESTAMP}", "{timestamp}", "{timeStamp}", "{TimeStamp}"};
                int j;
                int len = timestampTags.length;

                for (j = 0; j < len; ++j) {
                    String ts = timestampTags[j];
                    url = url.replace(ts, String.valueOf(timestamp));

                    try {
                        // Also replaces the URL-encoded form of each macro, so an escaped tag such
                        // as %5BTIMESTAMP%5D is substituted too.
                        String encoded = URLEncoder.encode(ts, "UTF-8");
                        url = url.replace(encoded, String.valueOf(timestamp));
                    } catch (UnsupportedEncodingException e) {
                    }
                }

                String[] cacheBusterTags = new String[]{"[CACHEBUSTER]", "[cachebuster]", "[cacheBuster]", "[Cachebuster]", "[CacheBuster]", "[RANDOM]", "[random]", "[Random]", "[RANDNUM]", "[randnum]", "[randNum]", "[Randnum]", "[RandNum]"};
                // One random whole number from 0 to 9,999,999, shared by every cache-buster macro
                // in this request.
                String randNum = String.valueOf((long) (Math.random() * 1.0E7D));

                for (j = 0, len = cacheBusterTags.length; j < len; ++j) {
                    String cacheBusterTag = cacheBusterTags[j];
                    url = url.replace(cacheBusterTag, randNum);

                    try {
                        String encodedTag = URLEncoder.encode(cacheBusterTag, "UTF-8");
                        url = url.replace(encodedTag, randNum);
                    } catch (UnsupportedEncodingException e) {

                    }
                }
            } catch (NullPointerException e) {
                // the url keeps the replacements made so far
            } catch (RuntimeException e) {

            } catch (Exception e) {

            }
        }


        VtnLog.verbose("VAST tag url: " + url);
        // Volley method codes: 1 is POST, used normally so that getParams supplies the post data;
        // test mode uses 0, which is GET.
        int method = !this.options.testMode ? 1 : 0;
        VastRequest request = new VastRequest(this, method, url, new VastResponseListener(this), new VastErrorListener(this), postData);
        // Volley runs the request asynchronously, so the constructor returns before any listener
        // is called.
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

}
