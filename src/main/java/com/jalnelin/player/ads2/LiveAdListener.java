/*
 * Receives live-break events from the SocketController and turns each into a task posted to the UI
 * through postOnUi: a scheduled break preloads an ad with PrepareAdBreakTask, a started break sets
 * the active flag and deadline and posts LiveAdResumeTask, and an ended break clears the flag and
 * posts LiveAdEndTask. Events are ignored when a video source is set and reports no ad break.
 */
package com.jalnelin.player.ads2;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.socket.SocketController;

import java.util.Date;

final class LiveAdListener implements SocketController.AdBreakListener {
    final AdScheduler scheduler;

    LiveAdListener(AdScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onAdScheduled() {
        if (this.scheduler.videoSource == null || this.scheduler.videoSource.hasAdBreak()) {
            VtnLog.debugWithTag(this.scheduler.logTag, "prepareForAdBreak");
            this.scheduler.postOnUi(new PrepareAdBreakTask(this));
        }
    }

    @Override
    public final void onAdStarted() {
        if (this.scheduler.videoSource == null || this.scheduler.videoSource.hasAdBreak()) {
            VtnLog.debugWithTag(this.scheduler.logTag, "onLiveAdStart");
            // The flag is set before posting, so LiveAdResumeTask's isLiveAdBreakActive check sees
            // the break.
            this.scheduler.liveAdActive = true;
            // Seconds become a deadline: a 30 second break starting now ends at now + 30000 ms.
            this.scheduler.liveAdEndMillis = System.currentTimeMillis() + this.scheduler.videoSource.getAdBreakInfo().getDurationSeconds() * 1000;
            VtnLog.traceWithTag(this.scheduler.logTag, "LIVE AD BREAK: " + this.scheduler.liveAdActive + ", AUTO END AT " + new Date(this.scheduler.liveAdEndMillis));
            this.scheduler.postOnUi(new LiveAdResumeTask(this));
        }
    }

    @Override
    public final void onAdEnded() {
        if (this.scheduler.videoSource == null || this.scheduler.videoSource.hasAdBreak()) {
            VtnLog.debugWithTag(this.scheduler.logTag, "onLiveAdEnd");
            this.scheduler.liveAdActive = false;
            this.scheduler.postOnUi(new LiveAdEndTask(this));
        }
    }
}
