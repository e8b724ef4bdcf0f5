package com.jalnelin.player.ads2;

import com.jalnelin.ad.request.AdUnit;
import com.jalnelin.ad.vast.VastError;
import com.jalnelin.log.VtnLog;

/**
 * A live-break ad created by createLiveAdBreak. With insertNow it puts itself on the queue when its ad
 * arrives; otherwise createLiveAdBreak has already queued it.
 */
final class ScheduledAdScene extends AdSession {
    private final boolean insertNow;
    private AdScheduler scheduler;

    ScheduledAdScene(AdScheduler scheduler, boolean insertNow) {
        this.scheduler = scheduler;
        this.insertNow = insertNow;
    }

    @Override
    public final void onAdReady(AdUnit adUnit) {
        super.onAdReady(adUnit);
        VtnLog.debugWithTag(this.scheduler.logTag, "onAdLoaded: " + this.insertNow);
        // An ad that loads after the break has ended is dropped.
        if (this.insertNow && this.scheduler.isLiveAdBreakActive()) {
            // Pause, insert at the head, load, then play, so the ad replaces the running scene in
            // place.
            this.scheduler.pause(false, true);
            this.scheduler.scenes.add(0, this);
            this.scheduler.loadScene();
            this.scheduler.play(false, true);
        }
    }

    @Override
    public final void onAdError(VastError error) {
        super.onAdError(error);
        VtnLog.debugWithTag(this.scheduler.logTag, "onAdError: " + this.insertNow);
    }
}
