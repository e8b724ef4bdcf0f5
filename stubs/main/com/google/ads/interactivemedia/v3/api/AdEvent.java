/*
 * Stand-in for Google IMA (not served by Maven Central): an ad service, not rebuilt here.
 * Only the members the SDK calls; every ad request answers "no fill" through the error event.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    enum AdEventType {
        ALL_ADS_COMPLETED, CLICKED, COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED,
        FIRST_QUARTILE, LOG, AD_BREAK_READY, MIDPOINT, PAUSED, RESUMED, SKIPPED, STARTED, TAPPED,
        THIRD_QUARTILE, LOADED, AD_BREAK_STARTED, AD_BREAK_ENDED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    AdEventType getType();
}
