/*
 * Holds the tracking URLs for ten playback events, each list gathered once at construction through
 * AdUnit.getTrackingUrls. That method merges the primary linear's URLs with those of matching
 * wrapper creatives. AdUnit builds this object inside parseAd after choosing its primary creative,
 * so the lists reflect that creative. The getters return the stored lists without recomputing
 * them.
 */
package com.jalnelin.ad.request;

import java.util.List;

public final class TrackingEvents {
    private AdUnit adUnit;
    private List startTrackers;
    private List firstQuartileTrackers;
    private List midpointTrackers;
    private List thirdQuartileTrackers;
    private List completeTrackers;
    private List pauseTrackers;
    private List resumeTrackers;
    private List fullscreenTrackers;
    private List exitFullscreenTrackers;
    private List skipTrackers;

    /**
     * Event names must match the keys of the linear's tracking map; when the AdUnit has no primary
     * linear, every list is empty.
     */
    public TrackingEvents(AdUnit adUnit) {
        this.adUnit = adUnit;
        this.startTrackers = this.adUnit.getTrackingUrls("start");
        this.firstQuartileTrackers = this.adUnit.getTrackingUrls("firstQuartile");
        this.midpointTrackers = this.adUnit.getTrackingUrls("midpoint");
        this.thirdQuartileTrackers = this.adUnit.getTrackingUrls("thirdQuartile");
        this.completeTrackers = this.adUnit.getTrackingUrls("complete");
        this.pauseTrackers = this.adUnit.getTrackingUrls("pause");
        this.resumeTrackers = this.adUnit.getTrackingUrls("resume");
        this.fullscreenTrackers = this.adUnit.getTrackingUrls("fullscreen");
        this.exitFullscreenTrackers = this.adUnit.getTrackingUrls("exitFullscreen");
        this.skipTrackers = this.adUnit.getTrackingUrls("skip");

    }

    public final List getStart() {
        return this.startTrackers;
    }

    public final List getFirstQuartile() {
        return this.firstQuartileTrackers;
    }

    public final List getMidpoint() {
        return this.midpointTrackers;
    }

    public final List getThirdQuartile() {
        return this.thirdQuartileTrackers;
    }

    public final List getComplete() {
        return this.completeTrackers;
    }

    public final List getPause() {
        return this.pauseTrackers;
    }

    public final List getResume() {
        return this.resumeTrackers;
    }

    public final List getFullscreen() {
        return this.fullscreenTrackers;
    }

    public final List getExitFullscreen() {
        return this.exitFullscreenTrackers;
    }

    public final List getSkip() {
        return this.skipTrackers;
    }
}
