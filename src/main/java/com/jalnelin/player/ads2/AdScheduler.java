/*
 * Adds live ad breaks on top of PlayerController's scene queue. createStoryboard fills scenes with
 * an optional preroll, the content and an optional postroll, then loads the head. When the source
 * has an ad break, a SocketController reports break events to LiveAdListener, which sets
 * liveAdActive and liveAdEndMillis and posts tasks that call createLiveAdBreak to put an ad at the
 * front of scenes. Ads preloaded by BackgroundScene wait in backgroundAds until a break takes
 * them, and prepareScene also inserts a live ad whenever a break is active and ordinary content
 * heads the queue.
 */
package com.jalnelin.player.ads2;

import android.content.Context;

import com.jalnelin.ad.VtnAdListener;
import com.jalnelin.log.VtnLog;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.config.Playable;
import com.jalnelin.player.config.VideoSource;
import com.jalnelin.player.socket.SocketController;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnUiController;

import java.util.ArrayList;
import java.util.List;

final class AdScheduler extends PlayerController {

    /**
     * Also used as the log tag by the live-break listener, tasks and scenes that hold this
     * scheduler.
     */
    final String logTag = getClass().getSimpleName() + "_VTNSOCKET";
    /**
     * Written by LiveAdListener: set to true when a break starts and to false when it ends.
     */
    boolean liveAdActive = false;
    /**
     * Wall-clock deadline in milliseconds, so a break counts as over once it passes even if no end
     * event arrives.
     */
    long liveAdEndMillis;
    // ads preloaded ahead of a live ad break
    List backgroundAds = new ArrayList();
    /**
     * Created only when both the playlist and the video source report an ad break; otherwise it
     * stays null.
     */
    private SocketController liveAdController;

    public AdScheduler(Context context, Playlist playlist, Playable playable, PlayerControls controls, VtnPlayerListener playerListener, VtnFullscreenListener fullscreenListener, VtnUiController uiController, VtnAdListener adListener) {
        super(context, playlist, playable, controls, playerListener, fullscreenListener, uiController, adListener);
        if (playlist.hasAdBreak()) {
            if (this.videoSource.hasAdBreak()) {
                this.liveAdController = new SocketController(this.videoSource, this.player, new LiveAdListener(this));
                return;
            }
            return;
        }
        if (this.liveAdController != null) {
            this.liveAdController.stop();
        }
    }

    final boolean isLiveAdBreakActive() {
        // Both conditions are needed: a 30 second break starting at time t stays active until t +
        // 30000 ms, or until onAdEnded clears the flag, whichever comes first.
        return this.liveAdActive && this.liveAdEndMillis > System.currentTimeMillis();
    }

    /**
     * Returns true only when a scene was put at index 0 of scenes. A preloaded ad from
     * backgroundAds is used first, whatever loadInBackground says. Otherwise a new
     * ScheduledAdScene is made: with loadInBackground it only requests its ad and inserts itself
     * once the ad is ready, so false is returned; without it the unloaded scene is inserted at
     * once.
     */
    final boolean createLiveAdBreak(boolean loadInBackground) {
        boolean added = false;
        if (this.videoSource.hasAdBreak()) {
            boolean ready = false;
            // The head scene's playing flag is read before any insertion, since the new scene
            // becomes the head.
            if (this.scenes.size() > 0) {
                ready = ((AdSession) this.scenes.get(0)).playing;
            }
            if (this.videoSource.hasAdBreak()) {
                VtnLog.debugWithTag(this.logTag, "createLiveAdBreak: " + loadInBackground);
                if (this.backgroundAds.size() > 0) {
                    AdSession preloaded = (AdSession) this.backgroundAds.remove(0);
                    // Inserted ads take the playing flag from the scene they displace, so the control bars
                    // keep the same state.
                    preloaded.playing = ready;
                    this.scenes.add(0, preloaded);
                    added = true;
                } else {
                    AdSession liveAd = new ScheduledAdScene(this, loadInBackground);
                    liveAd.adTagUrl = this.videoSource.getAdBreakInfo().getAdTagUrl();
                    liveAd.playlist = this.videoSource;
                    liveAd.mode = AdSession.SessionType.AD;
                    liveAd.position = 0;
                    liveAd.adLoaded = false;
                    liveAd.liveBreak = true;
                    liveAd.playing = ready;
                    if (loadInBackground) {
                        liveAd.requestAd(this.context);
                    } else {
                        this.scenes.add(0, liveAd);
                        added = true;
                    }
                }
            }
        }
        return added;
    }

    @Override
    protected final void createStoryboard(boolean initial) {
        if (!initial) {
            this.playerListener.onVtnVideoEvent(SceneBase.sourceEventName(SourceType.VIDEO, "playback_completed"));
            this.playerListener.onVtnVideoPlaybackCompleted();
        }
        // Replay posters are marked only on a replay of a source without a live ad break; on the
        // first build this is false.
        boolean replayed = !initial && !this.videoSource.hasAdBreak();
        if (!initial) {
            VtnLog.trace("replayAds: " + this.videoSource.getPlayerSettings().isReplayAds());
        }
        // Preroll and postroll are queued on the first build, and on replays only when the player
        // settings ask for ads to be replayed.
        if (this.videoSource.hasPreroll() && (initial || this.videoSource.getPlayerSettings().isReplayAds())) {
            AdSession preroll = new AdSession();
            preroll.adTagUrl = this.videoSource.getPreroll().getUrl();
            preroll.playlist = this.videoSource;
            preroll.mode = AdSession.SessionType.AD;
            preroll.position = 0;
            preroll.adLoaded = false;
            preroll.replayed = replayed;
            preroll.replayPoster = preroll.replayed;
            this.scenes.add(preroll);
        }
        AdSession content = new AdSession();
        content.contentId = this.videoSource.getMediaUrl();
        content.playlist = this.videoSource;
        content.mode = AdSession.SessionType.CONTENT;
        content.position = 0;
        content.replayed = replayed;
        content.replayPoster = content.replayed;
        // The content scene gets its own VideoSource built from the playlist's source.
        content.adPlayer = new VideoSource(this.videoSource);
        this.scenes.add(content);
        if (this.videoSource.hasPostroll() && (initial || this.videoSource.getPlayerSettings().isReplayAds())) {
            AdSession postroll = new AdSession();
            postroll.adTagUrl = this.videoSource.getPostroll().getUrl();
            postroll.playlist = this.videoSource;
            postroll.mode = AdSession.SessionType.AD;
            postroll.position = 0;
            postroll.adLoaded = false;
            this.scenes.add(postroll);
        }
        // Scenes were appended to the end of the queue; loadScene then works from its head.
        loadScene();
    }

    @Override
    public final void release() {
        // The base release runs first, then the live-break socket controller, if one was created,
        // is stopped.
        super.release();
        if (this.liveAdController != null) {
            this.liveAdController.stop();
        }
    }

    @Override
    protected final synchronized void prepareScene() {
        super.prepareScene();
        // After the base class prepares the head, an active break that finds ordinary content
        // there gets an ad inserted in front of it without a background load; scenes flagged
        // liveBreak are left alone.
        if (this.videoSource.hasAdBreak() && isLiveAdBreakActive()) {
            AdSession current = null;
            if (this.scenes.size() > 0) {
                current = (AdSession) this.scenes.get(0);
            }
            if (current != null && current.mode == AdSession.SessionType.CONTENT && !current.liveBreak) {
                createLiveAdBreak(false);
            }
        }
    }
}
