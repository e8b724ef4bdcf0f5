package com.jalnelin.ad.request;

import java.util.List;

/**
 * Tracking URL lists for each event, copied from the AdUnit once at construction. Later calls to
 * the AdUnit do not change them.
 */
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
     * Runs from inside AdUnit's parse, after the primary creative is set. Each list holds the
     * inline URLs followed by the matching wrapper URLs, and is empty rather than null. Event
     * names must match the tracking map keys exactly.
     */
    public TrackingEvents(AdUnit adUnit) {
        this.adUnit = adUnit;
        adUnit.getTrackingUrls("creativeView");
        this.startTrackers = this.adUnit.getTrackingUrls("start");
        this.firstQuartileTrackers = this.adUnit.getTrackingUrls("firstQuartile");
        this.midpointTrackers = this.adUnit.getTrackingUrls("midpoint");
        this.thirdQuartileTrackers = this.adUnit.getTrackingUrls("thirdQuartile");
        this.completeTrackers = this.adUnit.getTrackingUrls("complete");
        this.adUnit.getTrackingUrls("mute");
        this.adUnit.getTrackingUrls("unmute");
        this.pauseTrackers = this.adUnit.getTrackingUrls("pause");
        this.adUnit.getTrackingUrls("rewind");
        this.resumeTrackers = this.adUnit.getTrackingUrls("resume");
        this.fullscreenTrackers = this.adUnit.getTrackingUrls("fullscreen");
        this.exitFullscreenTrackers = this.adUnit.getTrackingUrls("exitFullscreen");
        this.adUnit.getTrackingUrls("expand");
        this.adUnit.getTrackingUrls("collapse");
        this.adUnit.getTrackingUrls("acceptInvitationLinear");
        this.adUnit.getTrackingUrls("closeLinear");
        this.skipTrackers = this.adUnit.getTrackingUrls("skip");
        this.adUnit.getTrackingUrls("progress");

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
