/*
 * Plays one ad tag on top of PlayerController: the constructor turns meta into request parameters
 * and calls initialize, createStoryboard queues an AD session for the tag and loads it, and
 * onSceneStarted reports readiness. When the ad ends, through dismissAd or a non-initial
 * storyboard call, the playback is marked completed once, the completion event and callback fire,
 * and another session is queued. The completed flag then blocks any further ready callbacks.
 */
package com.jalnelin.player.ads2;

import android.content.Context;

import com.jalnelin.ad.VtnAdListener;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.ads.PlaylistLoader;
import com.jalnelin.player.config.Playable;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

import java.util.HashMap;

/**
 * PlayerController for ad playback.
 */

public final class AdPlayback
        extends PlayerController {

    private final String adTag;
    private final VtnMeta meta;
    /**
     * Stays null when meta is null, and is handed unchanged to each queued session as its
     * adParams.
     */
    private HashMap params;
    /**
     * Set on the first non-initial storyboard and never reset, so the completion event and
     * callback fire at most once per instance.
     */
    private boolean completed = false;

    public AdPlayback(Context context,
                      Playlist playlist,
                      Playable playable,
                      PlayerControls playerControls,
                      VtnPlayerListener videoListener,
                      VtnFullscreenListener screenListener,
                      VtnUiController uiController,
                      VtnAdListener adListener,
                      String adTag,
                      VtnMeta meta) {
        this.adTag = adTag;
        this.meta = meta;
        if (this.meta != null) {
            this.params = PlaylistLoader.getMetaParams(meta);
        }
        initialize(context,
                playlist,
                playable,
                playerControls,
                videoListener,
                screenListener,
                uiController,
                adListener);
    }

    @Override
    protected final synchronized void onSceneStarted() {
        super.onSceneStarted();
        // After completion the replacement session still starts scenes, but no second ready
        // callback is sent.
        if (!this.completed) {
            adListener.onVtnAdReady();
        }
    }

    @Override
    protected final void createStoryboard(boolean initial) {
        // The initial build only queues the first session, while later builds also run the
        // completion path before queueing.
        if (!initial) {
            if (!this.completed) {
                this.completed = true;
                adListener.onVtnAdEvent(SceneBase.sourceEventName(SourceType.AD, "playback_completed"));
                adListener.onVtnAdPlaybackCompleted();
            }
        }

        // A new AD session for the same tag is queued and loaded on every call, the first one and
        // each one after completion.
        AdSession session = new AdSession();
        session.adTagUrl = adTag;
        session.adParams = params;
        session.playlist = this.videoSource;
        session.mode = AdSession.SessionType.AD;
        session.position = 0;
        session.adLoaded = false;
        scenes.add(session);

        loadScene();
    }

    public final void dismissAd() {

        // Playback is paused first, so the completion callbacks and the new session are set up
        // with the player halted.
        this.pause(false, true);

        createStoryboard(
                false
        );
    }

}
