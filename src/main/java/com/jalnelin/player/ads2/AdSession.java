package com.jalnelin.player.ads2;

import android.content.Context;
import android.os.Handler;

import com.jalnelin.ad.request.AdListener;
import com.jalnelin.ad.request.AdRequester;
import com.jalnelin.ad.request.AdUnit;
import com.jalnelin.ad.vast.AdRequestOptions;
import com.jalnelin.ad.vast.VastError;
import com.jalnelin.log.ErrorCode;
import com.jalnelin.log.SdkError;
import com.jalnelin.log.SdkLog;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.config.Playable;
import com.jalnelin.player.config.VideoSource;

import java.util.Date;
import java.util.HashMap;

/**
 * One content or ad session in a playlist. It also receives ad-request results as AdListener, and
 * adLoaded or adFailed record how the request ended.
 */
class AdSession extends SceneBase implements AdListener {

    public boolean pingEnabled = false;
    public int resumeCount = 0;
    public boolean finished = false;

    public AdPingTracker tracker = new AdPingTracker();
    protected HashMap adParams;

    private Handler timeoutHandler;
    boolean timedOut = false;

    protected int position = 0;
    protected boolean playing = false,
            adLoaded = false,
            adFailed = false;
    protected boolean replayed = false;
    protected boolean replayPoster = false;
    int triggerIndex, triggerCount;
    boolean triggerSent;

    protected String adTagUrl;
    protected String contentId;

    private AdRequester adLoader;
    protected AdUnit adResponse;
    private boolean requested = false;

    protected Playlist playlist;
    private PlayerController callback;
    public VideoSource adPlayer;
    protected SessionType mode;

    /** Start requesting the ad without a callback (convenience overload). */
    public final void requestAd(Context context) {
        requestAdWithCallback(context, null);
    }

    /**
     * Begins (at most once) loading this session's ad and arms the ad request timeout.
     *
     * <p>Builds an {@link AdRequester}, issues the request with the configured wrapper-depth and
     * passed-through ad params, and — if a request timeout (seconds) is configured —
     * posts an {@link AdTimeoutTask} after that many seconds (replacing any previous timeout). On
     * request completion the {@link #onAdReady}/{@link #onAdError} callbacks run.</p>
     *
     * @param context          android context used to build the requester
     * @param playerController controller notified once the ad is ready (may be null)
     */
    public final void requestAdWithCallback(Context context, PlayerController playerController) {
        // The requested flag guards the whole method. A second call is ignored, even with a
        // different controller, and the first callback is kept.
        if (!requested) {
            requested = true;
            callback = playerController;
            if (adLoader == null) {
                adLoader = new AdRequester(context, this);
                AdRequestOptions adRequestOptions = new AdRequestOptions();
                adRequestOptions.maxWrapperDepth = playlist.getPlayerSettings().getMaxWrapperDepth();
                adLoader.requestAds(adTagUrl, adRequestOptions, adParams);

                long delayMs;
                // Cancels any pending timeout before arming a new one, so at most one
                // AdTimeoutTask is queued on this handler.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

                // Seconds become milliseconds, e.g. 8 s gives 8000 ms. Zero or negative disables
                // the timeout.
                if ((delayMs = playlist.getPlayerSettings().getAdTimeoutSeconds() * 1000) > 0) {
                    SdkLog.trace("AD REQ. AT " + new Date() + " WILL TIMEOUT AT " + new Date(System.currentTimeMillis() + delayMs));
                    // new Handler() binds to the calling thread's Looper, so the calling thread
                    // must have one and the timeout runs there.
                    timeoutHandler = new Handler();
                    timeoutHandler.postDelayed(new AdTimeoutTask(this), delayMs);
                }
            }
        }
    }

    @Override
    public void onAdReady(AdUnit adUnit) {
        // A response that arrives after a failure is discarded. If the failure came from the
        // timeout, the late arrival is reported with EC_301.
        if (adFailed) {
            if (timedOut) {
                SdkError error = SdkError.from(ErrorCode.EC_301).withDetail(("Ad session timeout"));
                tracker.trackError(this, error);
            }
            return;
        }
        this.adResponse = adUnit;
        this.adLoaded = true;
        // contentId holds the click-through URL, and matchesContent compares it against other
        // playables' URLs.
        this.contentId = adUnit.getMediaUrl();
        this.adPlayer = new VideoSource(adUnit);
        if (callback != null) {
            this.adPlayer.setContainer(callback.uiLayer.getOverlayRoot());
        }

        // Only the session the controller is currently on loads its scene. If the playing flag is
        // already set, playback starts now rather than waiting for another play call.
        if (callback != null && callback.isCurrent(this)) {
            callback.loadScene();
            if (playing) {
                callback.play(false, true);
            }
        }
    }

    @Override
    public void onAdError(VastError vastError) {
        // Once adFailed is set, any later onAdReady is ignored. The controller gets onError with
        // null and zero codes, and the VastError is not passed on.
        adFailed = true;
        if (callback != null) {
            callback.onError(null, 0, 0);
        }
    }

    /**
     * Runs {@code target}'s {@code play()} once this session is ready to start.
     *
     * <p>For an ordinary scene, ready = {@code playing}. For an {@link SessionType#AD} scene,
     * ready additionally requires the ad to have been fetched ({@code adLoaded}).</p>
     *
     * @param target the {@link Playable} to start
     */
    public final void runWhenReady(Playable target) {
        if (!playing) return;
        if (mode == SessionType.AD && !adLoaded) return;
        target.play();
    }

    /** True if {@code other}'s URL matches this session's content id (case-insensitive). */
    protected final boolean matchesContent(Playable other) {
        String otherUrl = other.getUrl();
        // A null contentId never matches. equalsIgnoreCase also gives false for a null URL.
        return contentId != null && contentId.equalsIgnoreCase(otherUrl);
    }

    /** Compact debug string: mode, current position, playing flag and ad-failed flag. */
    @Override
    public final String toString() {
        return mode + ", " + position + ", " + playing + ", " + adFailed;
    }

    /** Kind of session. */
    public enum SessionType {
        type, CONTENT, AD
    }
}
