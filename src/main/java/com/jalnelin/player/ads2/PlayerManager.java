package com.jalnelin.player.ads2;

import android.content.Context;

import com.jalnelin.ad.VtnAdListener;
import com.jalnelin.ad.VtnAdType;
import com.jalnelin.config.ConfigFetcher;
import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.log.SdkLog;
import com.jalnelin.player.R;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.ads.PlaylistLoader;
import com.jalnelin.player.config.Playable;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

/**
 * Host-facing entry point. It holds the current PlayerController and replaces it whenever a
 * playlist or ad URL finishes loading.
 */
public final class PlayerManager {

    String tag = this.getClass().getSimpleName();
    Context context;
    String appKey;

    /**
     * These two flags together decide how PlaylistCallback starts a newly built controller.
     */
    boolean autoPlayEnabled = false;
    boolean resumeAllowed = true;

    private VtnFullscreenListener fullscreenListener;
    Playable contentPlayer;
    PlayerControls uiOverlay;

    PlayerController playbackController;
    private VtnUiController uiController;
    private VtnPlayerListener playerListener;
    private VtnAdListener adListener;

    public PlayerManager(Context context) {
        this.context = context;
    }

    /**
     * Clears both flags, so a playlist that finishes loading later does not start on its own, even
     * if its settings enable autoplay.
     */
    public final void stopPlayback(boolean retryOnResume) {
        autoPlayEnabled = false;
        resumeAllowed = false;
        if (playbackController != null) {
            playbackController.pause(retryOnResume, false);
        }
    }

    /**
     * Releases playback (see {@link #releasePlayback()}) and then releases the controller.
     *
     * <p>No-op if no controller.</p>
     */
    public final void restartPlayback() {
        releasePlayback();
        if (playbackController != null) {
            playbackController.release();
        }
    }

    /**
     * Pauses the controller, if any, and notifies it that its view is destroyed.
     */
    public final void releasePlayback() {
        if (playbackController != null) {
            playbackController.pause(false, false);
            playbackController.onViewDestroyed();
        }
    }

    public final void pause(boolean userAction) {
        if (playbackController != null) {
            playbackController.pause(userAction, false);
        }
    }

    public final void start(boolean userAction) {
        if (playbackController != null) {
            playbackController.play(userAction, false);
        }
    }

    /**
     * An inactive player starts nothing on its own and dismisses a showing ad.
     */
    public final void setActive(boolean active) {
        resumeAllowed = active;
        if (!active) {
            dismissAd();
        }
    }

    public final void setAutoPlay(boolean enabled) {
        autoPlayEnabled = enabled;
        // resumeAllowed is set back to true even when enabled is false. A playlist whose settings
        // enable autoplay can then still start itself.
        resumeAllowed = true;
        if (playbackController != null) {
            playbackController.play(enabled, false);
        }
    }

    /** Returns the fullscreen listener, or a no-op placeholder if none is set. */
    public final VtnFullscreenListener getFullscreenListener() {
        // The placeholder is stored in the field, so repeated calls return the same instance until
        // setFullscreenListener replaces it.
        if (fullscreenListener == null) {
            fullscreenListener = new NullFullscreenListener();
        }
        return fullscreenListener;
    }

    /**
     * Controllers are given the listener when they are built, so a change here reaches only
     * controllers created afterwards.
     */
    public final void setFullscreenListener(VtnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    /** Returns the UI controller, or a no-op placeholder if none is set. */
    public final VtnUiController getUiController() {
        if (uiController == null) {
            uiController = new NoOpUiController();
        }
        return uiController;
    }

    /**
     * Forwards to the current {@link AdPlayback} controller.
     *
     * <p>No-op if no controller or the controller is a different type.</p>
     */
    public final void dismissAd() {
        if (playbackController != null && (playbackController instanceof AdPlayback)) {
            ((AdPlayback) playbackController).dismissAd();
        }
    }

    /** Assigns the UI controller. No null guard. */
    public final void setUiController(VtnUiController controller) {
        uiController = controller;
    }

    /** Returns the current player listener, or a no-op placeholder */
    protected final VtnPlayerListener getPlayerListener() {
        if (playerListener == null) {
            playerListener = new NoOpPlayerListener();
        }
        return playerListener;
    }

    /** Assigns the listener for player events. Does not null guard */
    public final void setPlayerListener(VtnPlayerListener listener) {
        playerListener = listener;
    }

    public final void setContentPlayer(Playable player) {
        contentPlayer = player;
    }

    public final void setPlayerControls(PlayerControls controls) {
        uiOverlay = controls;
    }

    /** Sets the app key and logs it along with the SDK version code. */
    public final void setAppKey(String key) {
        appKey = key;
        SdkLog.traceWithTag(tag, "APP_KEY: " + appKey);
        SdkLog.traceWithTag(tag, "SAMPLECO SDK CODE NAME: " + context.getString(R.string.jalnelin_sdk_version_code));
    }

    public final VtnAdListener getAdListener() {
        // Same lazy placeholder as the other getters. The EmptyAdListener stays until
        // setAdListener replaces it.
        if (adListener == null) {
            adListener = new EmptyAdListener();
        }
        return adListener;
    }

    /** Assigns the listener for ad events. Does not null guard */
    public final void setAdListener(VtnAdListener adListener) {
        this.adListener = adListener;
    }

    public final void playEditorial(String externalId, VtnMeta meta, boolean enableFallback) {
        // A null meta is replaced by a fresh VtnMeta. Otherwise the entries are added to the
        // caller's object.
        if (meta == null) {
            meta = new VtnMeta();
        }
        meta.meta("articleReferenceId", externalId);
        meta.meta("canFallback", enableFallback);
        meta.meta("app_player_type", "EDITORIAL");
        // The literal EDITORIAL is passed as the key, and the article id travels in meta.
        startPlayback("EDITORIAL", meta);
    }

    public final void playVideoKey(String videoId) {
        VtnMeta meta = new VtnMeta();
        meta.meta("app_player_type", "VIDEOKEY");
        // Only this entry point passes a real id as the key. The others pass their mode name.
        startPlayback(videoId, meta);
    }

    public final void playExternal(String contentUrl, VtnMeta meta) {
        if (meta == null) {
            meta = new VtnMeta();
        }
        meta.meta("app_player_type", "EXTERNAL");
        meta.meta("content_url", contentUrl);
        startPlayback("EXTERNAL", meta);
    }

    public final void playMeta(VtnMeta meta) {
        if (meta == null) {
            meta = new VtnMeta();
        }
        meta.meta("app_player_type", "META");
        startPlayback("META", meta);
    }

    /**
     * Fetches the ad base URL and then starts an ad-only playback for {@code vtnAdType}.
     */
    public final void playAd(VtnAdType vtnAdType, VtnMeta meta) {
        if (meta == null) {
            meta = new VtnMeta();
        }
        meta.meta("app_player_type", "AD_SDK");
        if (uiOverlay != null) {
            uiOverlay.setLogoVisible(true);
        }
        // Playback starts asynchronously in AdPlaybackCallback.onUrl, which builds an AdPlayback
        // controller.
        ConfigFetcher.loadAdBaseUrl(context, new AdPlaybackCallback(this, vtnAdType, meta));
    }

    /** Loads the playlist when online, otherwise shows a network error with a retry handler. */
    final void startPlayback(String videoKey, VtnMeta meta) {
        if (meta == null) {
            meta = new VtnMeta();
        }
        // When offline nothing loads. The overlay shows a network error, and the handler retries
        // with the same key and meta.
        if (DeviceInfoCollector.isNetworkAvailable(context)) {
            // Clears any earlier error and progress before showing the loader, so a retry does not
            // keep stale overlay state.
            uiOverlay.clearError();
            uiOverlay.resetProgressViews();
            uiOverlay.setLoaderVisible(true);
            uiOverlay.setLogoVisible(true);
            // appKey is read when the request starts, so setAppKey has to run first; otherwise
            // null is stored.
            meta.meta("appKey", appKey);
            // The loader is not kept. Results arrive only through PlaylistCallback.
            new PlaylistLoader(context, videoKey, meta,
                    new PlaylistCallback(this, videoKey, meta));
        } else {
            uiOverlay.showNetworkError(new TouchRetryHandler(this, videoKey, meta));
        }
    }

}
