package com.jalnelin.player.ads2;

import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.log.SdkError;
import com.jalnelin.log.SdkLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Fires tracking pings for ad and content sessions.
 *
 * <p>Pings sent through {@code sendOnce} are deduplicated by key per tracker;
 * pings sent through {@code sendPing} fire on every call.</p>
 */
final class AdPingTracker {

    /**
     * Each AdSession creates its own tracker, so dedup keys are per session. The set is only
     * touched inside synchronized methods.
     */
    private HashSet sentPings = new HashSet();

    /**
     * Sends a batch of tracking URLs via {@link DeviceInfoCollector#pingAll(List)} without dedup.
     *
     * @param asyncFlag unused
     * @param eventName tag used only for the trace log
     * @param urls      tracking URLs to ping
     */
    private void sendPing(boolean asyncFlag, String eventName, List urls) {
        // No dedup here: every call pings again.
        SdkLog.logWithTag("ping", "TAG: " + eventName);
        DeviceInfoCollector.pingAll(urls);
    }

    /** True if {@code key} has already fired in this session (thread-safe check). */
    private synchronized boolean wasSent(String key) {
        return sentPings.contains(key);
    }

    /**
     * Fires {@code key} (sends {@code urls}) if not already sent; otherwise does nothing.
     *
     * <p>Check + add are done atomically so a ping can never double-fire under contention.</p>
     *
     * @param key dedup key for this ping group
     * @param urls  tracking URLs for this ping group
     * @return true if this call actually fired the ping, false if deduped
     */
    private synchronized boolean sendOnce(String key, List urls) {
        if (!sentPings.contains(key)) {
            SdkLog.logWithTag("ping", "FIREING: " + key);
            sentPings.add(key);
            DeviceInfoCollector.pingAll(urls);
            return true;
        } else {
            SdkLog.logWithTag("ping", "SKIPPED: " + key);
            return false;
        }
    }

    /** Marks {@code key} as fired. */
    private synchronized void markSent(String key) {
        sentPings.add(key);
    }

    /**
     * Fires the progress milestone pings (25% / 50% / 75%) based on play progress.
     *
     * <ul>
     *   <li>At 25% → {@code getFirstQuartile}</li>
     *   <li>At 50% → {@code getMidpoint}</li>
     *   <li>At 75% → {@code getThirdQuartile}</li>
     * </ul>
     *
     * <p>Each milestone is handled at most once per session and also posts an event
     * to the controller.</p>
     *
     * @param percentage current playback progress in percent (0–100)
     * @param scene   the session being tracked
     * @param controller    controller used to post the milestone events
     */
    public final void trackProgress(int percentage, AdSession scene, PlayerController controller) {
        boolean isAd = scene.mode == AdSession.SessionType.AD;
        boolean isContent = scene.mode == AdSession.SessionType.CONTENT;

        // The scene's loaded, buffering and completable flags act as once-only milestone markers.
        // They are set even when no URL is pinged. A jump from 10% to 80% fires all three
        // milestones in one call, in order.
        if (percentage >= 25 && !scene.loaded) {
            scene.loaded = true;
            if (isAd && scene.adLoaded && scene.adResponse != null) {

                sendOnce("getFirstQuartile", scene.adResponse.getTrackingEvents().getFirstQuartile());

            } else if (isContent) {

                sendOnce("getFirstquartile", scene.playlist.getEvents().getFirstQuartile());

            }
            // The UI event is posted for every session type, even when no ping was sent.
            controller.postOnUi(controller.buildEvent(scene, "firstQuartile"));
        }
        if (percentage >= 50 && !scene.buffering) {
            scene.buffering = true;
            if (isAd && scene.adLoaded && scene.adResponse != null) {

                sendOnce("getMidpoint", scene.adResponse.getTrackingEvents().getMidpoint());

            } else if (isContent) {

                sendOnce("getMidpoint", scene.playlist.getEvents().getMidpoint());

            }
            controller.postOnUi(controller.buildEvent(scene, "midpoint"));
        }
        if (percentage >= 75 && !scene.completable) {
            // completable also gates trackComplete, so a complete ping needs 75% to have been
            // reached first.
            scene.completable = true;
            if (isAd && scene.adLoaded && scene.adResponse != null) {

                sendOnce("getThirdQuartile", scene.adResponse.getTrackingEvents().getThirdQuartile());

            } else if (isContent) {

                sendOnce("getThirdquartile", scene.playlist.getEvents().getThirdQuartile());

            }
            controller.postOnUi(controller.buildEvent(scene, "thirdQuartile"));
        }

    }

    /**
     * Fires the error ping ({@code getError}) for the current scene.
     *
     * <ul>
     *   <li>For AD: substitutes {@code [ERRORCODE]} (from {@link SdkError#getCode()})
     *       and {@code [ERRORINFO]} (from {@link SdkError#getDetail()}) into the
     *       error tracking URLs via {@link DeviceInfoCollector#pingAll(List, HashMap)}.
     *       Fired at most once.</li>
     *   <li>For CONTENT: fires error call once (deduped via sendOnce).</li>
     * </ul>
     *
     * @param scene scene reporting the error
     * @param error the error, may be null
     */
    public final void trackError(AdSession scene, SdkError error) {
        if (scene.mode == AdSession.SessionType.AD) {
            // Without an ad response there are no URLs to ping, so an AD error before load sends
            // nothing.
            if (scene.adLoaded && scene.adResponse != null) {

                // The keys are the percent-encoded forms of the [ERRORCODE] and [ERRORINFO]
                // macros.
                HashMap params = new HashMap();

                if (error != null) {
                    // A zero or negative code adds no ERRORCODE entry.
                    if (error.getCode() > 0) {
                        params.put("%5BERRORCODE%5D", String.valueOf(error.getCode()));
                    }
                    if (error.getDetail() != null) {
                        // After URL encoding, detail "Ad session timeout" becomes
                        // errorMessage%3DAd+session+timeout.
                        String msg = "errorMessage=" + error.getDetail();
                        try {
                            params.put("%5BERRORINFO%5D", URLEncoder.encode(msg, "UTF-8"));

                        } catch (UnsupportedEncodingException e) {
                            // Should never happen — UTF-8 is a standard charset
                        }
                    }
                }

                // Uses the shared getError key, so one error ping at most fires per tracker.
                if (!wasSent("getError")) {
                    markSent("getError");
                    SdkLog.logWithTag("ping", "TAG: getError");
                    DeviceInfoCollector.pingAll(scene.adResponse.getErrors(), params);
               }
            }

        } else if (scene.mode == AdSession.SessionType.CONTENT) {

            sendOnce("getError", scene.playlist.getEvents().getError());

        }
    }

    /**
     * Fires the click-through ping ({@code getClickTrackers}).
     *
     * <p>Only fires for AD scenes with a valid ad response.</p>
     *
     * @param scene the ad scene that was clicked
     * @param asyncFlag unused
     */
    public final void trackClick(AdSession scene, boolean asyncFlag) {
        // Click pings are not deduplicated. Every click on a loaded AD session fires again.
        if (scene.mode == AdSession.SessionType.AD && scene.adLoaded && scene.adResponse != null)
            sendPing(true, "getClickTrackers", scene.adResponse.getClickTracking());
    }

    /**
     * Fires impression and start pings for the current scene.
     *
     * <p>For AD: fires the impression pings ({@code getImpression}), then the start ping
     * ({@code getStart}).</p>
     *
     * <p>For CONTENT: fires the replay ping ({@code replay}) for a replayed session,
     * otherwise the start ({@code getStart}) and viewed ({@code getViewed}) pings.</p>
     *
     * @param scene the session starting
     * @return true if start-related pings were fired
     */
    public final boolean trackStart(AdSession scene) {
        // Returns true whenever pings were attempted, even if sendOnce skipped them as duplicates.
        // It returns false for an AD session without a loaded response and for any other type.
        if (scene.mode == AdSession.SessionType.AD) {

            if (scene.adLoaded && scene.adResponse != null) {

                sendOnce("getImpression", scene.adResponse.getImpressions());

                sendOnce("getStart", scene.adResponse.getTrackingEvents().getStart());
                return true;
            }

        } else if (scene.mode == AdSession.SessionType.CONTENT) {

            // A replay sends neither getStart nor getViewed. A first play sends both.
            if (scene.replayed) {

                sendOnce("replay", scene.playlist.getEvents().getReplay());
                return true;

            } else {

                sendOnce("getStart", scene.playlist.getEvents().getStart());

            }

            sendOnce("getViewed", scene.playlist.getEvents().getViewed());
            return true;
        }
        return false;
    }

    /**
     * Fires the autoplay ping ({@code getAutoplay}) for a CONTENT scene.
     *
     * <p>No-op for non-CONTENT scenes.</p>
     *
     * @param scene current scene
     */
    public final void trackAutoplay(AdSession scene) {
        if (scene.mode == AdSession.SessionType.CONTENT) {

            sendOnce("getAutoplay", scene.playlist.getEvents().getAutoplay());

        }
    }

    /**
     * Fires the video complete ping ({@code getComplete}) once the third quartile was reached.
     *
     * @param scene the session that completed
     */
    public final void trackComplete(AdSession scene) {
        // completable is set at 75% in trackProgress. A session that ends at 60% therefore sends
        // no complete ping.
        if (scene.completable) {
            if (scene.mode == AdSession.SessionType.AD) {
                if (scene.adLoaded && scene.adResponse != null) {

                    sendOnce("getComplete", scene.adResponse.getTrackingEvents().getComplete());

                }
            } else if (scene.mode == AdSession.SessionType.CONTENT) {

                sendOnce("getComplete", scene.playlist.getEvents().getComplete());

            }
        }
    }

    /**
     * Only CONTENT sends a ping, and it is not deduplicated.
     */
    public final void trackPlayClicked(AdSession scene) {
        if (scene.mode == AdSession.SessionType.AD) {
            if (scene.adLoaded) {
                // Ads have no play-click ping
            }
        } else if (scene.mode == AdSession.SessionType.CONTENT) {
            sendPing(true, "getPlayclicked", scene.playlist.getEvents().getPlayClicked());
        }
    }

    /**
     * Fires the resume ping ({@code getResume}) for an ad/content session.
     *
     * <p>Only fires when {@code resumeCount} is positive.</p>
     *
     * @param scene the session being resumed
     */
    public final void trackResume(AdSession scene) {
        // Nothing fires while resumeCount is zero. Once it is positive, every call pings, with no
        // dedup.
        if (scene.mode == AdSession.SessionType.AD) {
            if (scene.adLoaded && scene.adResponse != null && scene.resumeCount > 0) {
                sendPing(true, "getResume", scene.adResponse.getTrackingEvents().getResume());
            }

        } else if (scene.mode == AdSession.SessionType.CONTENT && scene.resumeCount > 0) {

            sendPing(true, "getResume", scene.playlist.getEvents().getResume());
        }
    }

    /**
     * Pause pings follow the same positive-resumeCount rule and are not deduplicated.
     */
    public final void trackPause(AdSession scene) {
        if (scene.mode == AdSession.SessionType.AD) {
            if (scene.adLoaded && scene.adResponse != null && scene.resumeCount > 0) {
                sendPing(true, "getPause", scene.adResponse.getTrackingEvents().getPause());
            }

        } else if (scene.mode == AdSession.SessionType.CONTENT && scene.resumeCount > 0) {

            sendPing(true, "getPause", scene.playlist.getEvents().getPause());
        }
    }

    /**
     * Fullscreen pings also need a positive resumeCount and fire on every call.
     */
    public final void trackFullscreen(AdSession scene) {
        if (scene.mode == AdSession.SessionType.AD) {
            if (scene.adLoaded && scene.adResponse != null && scene.resumeCount > 0) {
                sendPing(true, "getFullscreen", scene.adResponse.getTrackingEvents().getFullscreen());
            }

        } else if (scene.mode == AdSession.SessionType.CONTENT && scene.resumeCount > 0) {

            sendPing(true, "getFullscreen", scene.playlist.getEvents().getFullscreen());
        }
    }

    public final void trackExitFullscreen(AdSession scene) {
        if (scene.mode == AdSession.SessionType.AD) {
            if (scene.adLoaded && scene.adResponse != null && scene.resumeCount > 0) {
                sendPing(true, "getExitFullscreen", scene.adResponse.getTrackingEvents().getExitFullscreen());
            }
        } else if (scene.mode == AdSession.SessionType.CONTENT && scene.resumeCount > 0) {
            sendPing(true, "getExitFullscreen", scene.playlist.getEvents().getExitFullscreen());
        }
    }

    /**
     * Skip fires at most once per tracker, and only for an AD session with a loaded response.
     */
    public final void trackSkip(AdSession scene) {
        if (scene.mode == AdSession.SessionType.AD && scene.adLoaded && scene.adResponse != null) {
            sendOnce("getSkip", scene.adResponse.getTrackingEvents().getSkip());
        }
    }
}
