package com.jalnelin.player.ads2;

import com.jalnelin.ad.request.AdUnit;
import com.jalnelin.ad.vast.VastError;
import com.jalnelin.log.VtnLog;

/**
 * A live-break ad preloaded when a break is scheduled. Once loaded it joins backgroundAds, where
 * createLiveAdBreak picks it up.
 */
final class BackgroundScene
        extends AdSession {
    private AdScheduler scheduler;

    BackgroundScene(AdScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onAdReady(AdUnit adUnit) {
        super.onAdReady(adUnit);
        VtnLog.debugWithTag(this.scheduler.logTag, "onAdLoaded in bg scene");
        this.scheduler.backgroundAds.add(this);
    }

    @Override
    public final void onAdError(VastError error) {
        // A failed preload is never queued, so createLiveAdBreak falls back to a new request.
        super.onAdError(error);
        VtnLog.debugWithTag(this.scheduler.logTag, "onAdError in bg scene");
    }
}
