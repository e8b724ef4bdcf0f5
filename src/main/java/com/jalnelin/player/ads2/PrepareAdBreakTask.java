/*
 * Runs on the UI when a break is scheduled and starts loading a live-break ad into a
 * BackgroundScene, which joins backgroundAds once its ad is ready.
 */
package com.jalnelin.player.ads2;

final class PrepareAdBreakTask implements Runnable {
    private LiveAdListener listener;

    PrepareAdBreakTask(LiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        AdScheduler scheduler = this.listener.scheduler;
        AdSession session = new BackgroundScene(scheduler);
        session.adTagUrl = scheduler.videoSource.getAdBreakInfo().getAdTagUrl();
        session.playlist = scheduler.videoSource;
        session.mode = AdSession.SessionType.AD;
        session.position = 0;
        session.adLoaded = false;
        session.liveBreak = true;
        // Nothing is queued here; the scene adds itself when its ad arrives.
        session.requestAd(scheduler.context);
    }
}
