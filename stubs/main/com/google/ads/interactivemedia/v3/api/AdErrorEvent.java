/*
 * Stand-in for Google IMA (not served by Maven Central): an ad service, not rebuilt here.
 * Only the members the SDK calls; every ad request answers "no fill" through the error event.
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    private final AdError error;

    AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }
}
