/*
 * Posted to the UI when a live break ends; it skips ads unless liveAdActive was set again before
 * it ran.
 */
package com.jalnelin.player.ads2;

final class LiveAdEndTask implements Runnable {
    private LiveAdListener listener;

    LiveAdEndTask(LiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (!this.listener.scheduler.liveAdActive) {
            this.listener.scheduler.skipAds();
        }
    }
}
