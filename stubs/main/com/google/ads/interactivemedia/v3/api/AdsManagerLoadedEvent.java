/*
 * Stand-in for Google IMA (not served by Maven Central): an ad service, not rebuilt here.
 * Only the members the SDK calls; every ad request answers "no fill" through the error event.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
