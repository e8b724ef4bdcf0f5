/*
 * Callbacks that report an ad's readiness, its events as strings, its completion and its errors.
 */
package com.jalnelin.ad;

public interface VtnAdListener {
    void onVtnAdReady();
    void onVtnAdEvent(String evtInfoStr);
    void onVtnAdPlaybackCompleted();
    void onVtnAdError();
}
