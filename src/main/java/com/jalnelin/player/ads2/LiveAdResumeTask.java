package com.jalnelin.player.ads2;

final class LiveAdResumeTask implements Runnable {
    private LiveAdListener listener;

    LiveAdResumeTask(LiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The break may have ended between post and run. createLiveAdBreak(true) returns true only when a
        // preloaded ad now heads the queue.
        if (this.listener.scheduler.isLiveAdBreakActive() && this.listener.scheduler.createLiveAdBreak(true)) {
            this.listener.scheduler.pause(false, true);
            this.listener.scheduler.loadScene();
            this.listener.scheduler.play(false, true);
        }
    }
}
