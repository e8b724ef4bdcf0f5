/*
 * Draws the player's controls over two view trees, the player root and an overlay root, which
 * share some controls (hide-on-error holder, fullscreen buttons) and each hold others (ad bars,
 * seek bar, timers, skip button). The PlayerController drives it by passing the current AdSession
 * and Playable on each update; this class sets visibility, progress and text, and wires touch
 * listeners that call back into the controller. Error state lives in inError and is read across
 * methods: while set, the loader stays hidden and the hide-on-error holders are invisible. A
 * Handler holds the delayed retry posted after each error.
 */
package com.jalnelin.player.ads2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.log.VtnLog;
import com.jalnelin.volley.RequestManager;
import com.jalnelin.player.R;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.config.Playable;
import com.jalnelin.player.icon.Icon;
import com.jalnelin.player.view.VtnBasePlayerView;
import com.jalnelin.utils.VtnFullscreenListener;

import java.util.ArrayList;
import java.util.List;

public final class PlayerControls {
    private final ViewGroup rootView;
    final ViewGroup overlayRoot;
    private final VtnBasePlayerView playerView;
    private final boolean fullscreenEnabled;
    /**
     * Also read by the fullscreen touch listeners for their log lines.
     */
    final String logTag = getClass().getSimpleName();
    /**
     * Set by showError and cleared by clearError; read by refreshErrorViews and setLoaderVisible.
     */
    boolean inError = false;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed this object, and
     * the error retry runs there.
     */
    Handler handler = new Handler();
    /**
     * The view fields below are lookups redone on each use, and the int and text fields are
     * scratch values; each method that reads them sets them first.
     */
    private ProgressBar adProgressBar;
    private SeekBar seekBar;
    private TextView infoText;
    private String displayText;
    private int skipSeconds;
    private int durationSeconds;
    private int positionSeconds;
    private int bufferedSeconds;
    private int remainingSeconds;

    public PlayerControls(ViewGroup rootView, VtnBasePlayerView playerView, boolean fullscreenEnabled, ViewGroup overlayRoot) {
        this.rootView = rootView;
        this.playerView = playerView;
        this.fullscreenEnabled = fullscreenEnabled;
        this.overlayRoot = overlayRoot;
    }

    /**
     * Gives the hide-on-error holders in both roots the same visibility, invisible while inError
     * and visible otherwise, and hides the loader and logo both when an error is shown and when it
     * is cleared.
     */
    private synchronized void refreshErrorViews() {
        this.rootView.findViewById(R.id.vtn_hide_on_error_holder).setVisibility(this.inError ? View.INVISIBLE : View.VISIBLE);
        this.overlayRoot.findViewById(R.id.vtn_hide_on_error_holder).setVisibility(!this.inError ? View.VISIBLE : View.INVISIBLE);
        setLoaderVisible(false);
        setLogoVisible(false);
    }

    protected final ViewGroup getRootView() {
        return this.rootView;
    }

    public final void setFallbackPoster(Context context, Playlist playlist) {
        // Shows the playlist's poster image, fetched through the shared request manager's image
        // loader.
        String posterUrl = playlist.getPosterUrl();
        VtnLog.verboseWithTag(this.logTag, "setFallbackPoster: " + posterUrl);
        ((NetworkImageView) this.playerView.findViewById(R.id.vtn_fallback_poster)).setImageUrl(posterUrl, RequestManager.getInstance(context).getImageLoader());
    }

    public final void setupAdClickThrough(PlayerController controller, AdSession session) {
        // Only ad sessions with a parsed response get a click surface; other sessions leave it as
        // it was.
        if (session.mode == AdSession.SessionType.AD && session.adResponse != null) {
            this.rootView.findViewById(R.id.vtn_ad_click_through).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.vtn_ad_click_through).setOnTouchListener(new ClickThroughTouchListener(this, controller, session));
        }
    }

    protected final void setupFullscreenButtons(PlayerController controller, VtnFullscreenListener fullscreenListener) {
        // The buttons are first drawn from the current fullscreen state, then every go and exit
        // button in both roots gets a listener that calls back into the controller.
        updateFullscreenButtons(fullscreenListener.isVtnVideoInFullscreen());
        List<View> exitButtons = new ArrayList<>();
        exitButtons.add(this.rootView.findViewById(R.id.vtn_btn_exit_fullscreen));
        exitButtons.add(this.overlayRoot.findViewById(R.id.vtn_btn_exit_fullscreen));
        for (View exitButton : exitButtons) {
            exitButton.setOnTouchListener(new ExitFullscreenTouchListener(this, controller, fullscreenListener));
        }
        List<View> goButtons = new ArrayList<>();
        goButtons.add(this.rootView.findViewById(R.id.vtn_btn_go_fullscreen));
        goButtons.add(this.overlayRoot.findViewById(R.id.vtn_btn_go_fullscreen));
        for (View goButton : goButtons) {
            goButton.setOnTouchListener(new GoFullscreenTouchListener(this, controller, fullscreenListener));
        }
    }

    protected final synchronized void updateProgressView(AdSession.SessionType type, Playable playable) {
        // Nothing is drawn when the type or playable is null. Values are clamped at zero, and
        // buffered time comes from a percentage: 50 percent of a duration of 120 gives 60.
        if (type != null) {
            if (playable != null) {
                this.durationSeconds = Math.max(0, playable.getDuration());
                this.positionSeconds = Math.max(0, playable.getCurrentPosition());
                this.bufferedSeconds = Math.max(0, playable.getBufferPercentage() * this.durationSeconds / 100);
                // Remaining time is clamped, so a position past the duration shows 0.
                this.remainingSeconds = Math.max(0, this.durationSeconds - this.positionSeconds);
                VtnLog.verbose("updateProgressView: " + this.durationSeconds + ", " + this.positionSeconds + ", " + this.bufferedSeconds + ", " + this.remainingSeconds);
                // Ad sessions draw on the overlay's progress bar and timer; content sessions draw
                // on the root's seek bar and timer.
                if (type == AdSession.SessionType.AD) {
                    this.adProgressBar = (ProgressBar) this.overlayRoot.findViewById(R.id.vtn_ad_progress_bar);
                    this.adProgressBar.setProgress(this.positionSeconds);
                    this.adProgressBar.setMax(this.durationSeconds);
                    this.adProgressBar.setSecondaryProgress(this.bufferedSeconds);
                    this.infoText = (TextView) this.overlayRoot.findViewById(R.id.vtn_ad_timer_text);
                    // Pluralised only above one, so 5 gives "Ad: 5 secs" while both 1 and 0 give
                    // "sec".
                    this.displayText = "Ad: " + this.remainingSeconds + " sec" + (this.remainingSeconds > 1 ? "s" : "");
                    this.infoText.setText(this.displayText);
                } else if (type == AdSession.SessionType.CONTENT) {
                    this.seekBar = (SeekBar) this.rootView.findViewById(R.id.vtn_seek_bar);
                    this.seekBar.setMax(this.durationSeconds);
                    this.seekBar.setProgress(this.positionSeconds);
                    this.seekBar.setSecondaryProgress(this.bufferedSeconds);
                    // HLS streams keep the seek bar invisible but still in the layout.
                    this.seekBar.setVisibility(playable.isHls() ? View.INVISIBLE : View.VISIBLE);
                    this.infoText = (TextView) this.rootView.findViewById(R.id.vtn_content_timer_text);
                    TextView textView = this.infoText;
                    int remaining = this.remainingSeconds;
                    // Remaining time splits into fields padded to two digits: 3725 gives 1 hour, 2
                    // minutes and 5 seconds and shows "01:02:05", while 65 shows "01:05".
                    int seconds = remaining % 60;
                    int minutes = (remaining % 3600) / 60;
                    int hours = remaining / 3600;
                    // hours are shown only when the remaining time reaches an hour
                    String hoursPart = hours > 0 ? (hours > 9 ? "" : "0") + hours + ":" : "";
                    String minutesPart = hoursPart + (minutes > 9 ? "" : "0") + minutes;
                    textView.setText(minutesPart + ":" + (seconds > 9 ? "" : "0") + seconds);
                }
            }
        }
    }

    /**
     * The button is visible only for an ad with a response and a positive skip offset. With
     * pingEnabled it reads "Skip Ad >>"; otherwise a countdown is computed when the session
     * matches the playable, and the text is empty once the countdown reaches zero.
     */
    protected final synchronized void populateAdSkipButton(AdSession session, Playable playable) {
        VtnLog.verbose("populateAdSkipButton");
        if (session.mode == AdSession.SessionType.AD && session.adResponse != null) {
            int skipOffset = session.adResponse.getSkipOffsetSeconds();
            VtnLog.verbose("mSkipOffset: " + skipOffset);
            this.overlayRoot.findViewById(R.id.vtn_ad_skip_ad).setVisibility(skipOffset > 0 ? View.VISIBLE : View.GONE);
            this.infoText = (TextView) this.overlayRoot.findViewById(R.id.vtn_ad_skip_ad);
            this.displayText = session.pingEnabled ? "Skip Ad >>" : "";
            if (!(skipOffset <= 0 || session.pingEnabled || !session.matchesContent(playable))) {
                this.positionSeconds = Math.max(0, playable.getCurrentPosition());
                this.skipSeconds = 0;
                // With a percentage offset, the offset value is read as a percent of the duration,
                // used only for 1 to 99 and only while the position lies strictly inside the
                // duration: 20 percent of 30 is 6, so at position 2 the countdown shows 4.
                if (session.adResponse.hasSkipOffsetPercent()) {
                    if (!(playable.getCurrentPosition() <= 0 || playable.getDuration() <= 0 || playable.getCurrentPosition() >= playable.getDuration())) {
                        try {
                            if (!(session.adResponse.getSkipOffsetSeconds() <= 0 || session.adResponse.getSkipOffsetSeconds() >= 100)) {
                                this.skipSeconds = (int) ((((double) playable.getDuration()) * ((double) session.adResponse.getSkipOffsetSeconds())) / 100.0d);
                                this.skipSeconds = Math.max(0, this.skipSeconds - this.positionSeconds);
                            }
                        } catch (ArithmeticException e) {
                        }
                    }
                } else {
                    // A plain offset counts down from the offset: an offset of 5 at position 3
                    // leaves 2, and from position 5 on it stays at 0.
                    this.skipSeconds = Math.max(0, skipOffset - this.positionSeconds);
                }
                if (this.skipSeconds > 0) {
                    // For example "Skip ad in 2 secs"; a value of 1 gives "sec".
                    this.displayText = "Skip ad in " + this.skipSeconds + " sec" + (this.skipSeconds > 1 ? "s" : "");
                }
            }
            this.infoText.setText(this.displayText);
        }
    }

    /**
     * Reports progress as a whole percent to the session's tracker, only when the session matches
     * the playable, duration and position are both positive and the position is not past the end:
     * position 45 of 60 gives 75.
     */
    public final void sendProgressTriggers(AdSession session, Playable playable, PlayerController controller) {
        if (session.matchesContent(playable)) {
            this.durationSeconds = Math.max(0, playable.getDuration());
            this.positionSeconds = Math.max(0, playable.getCurrentPosition());
            if (this.durationSeconds > 0 && this.positionSeconds > 0) {
                if (this.positionSeconds <= this.durationSeconds) {
                    try {
                        this.skipSeconds = (this.positionSeconds * 100) / this.durationSeconds;
                        if (this.skipSeconds <= 100) {
                            int percent = this.skipSeconds;
                            session.tracker.trackProgress(this.skipSeconds, session, controller);
                            VtnLog.verbose("sendProgressTriggers: " + this.skipSeconds + ", " + session.triggerIndex + ", " + session.triggerSent + ", " + session.triggerCount);
                        }
                    } catch (ArithmeticException e) {
                    }
                }
            }
        }
    }

    /**
     * Goes through showError, so the network message gets the same tap handler and delayed retry.
     */
    protected final synchronized void showNetworkError(TouchRetryListener retryListener) {
        showError("Network connection is unavailable. Tap here to retry", retryListener);
    }

    /**
     * Three states in both roots: true shows only the exit buttons, false only the go buttons, and
     * null hides both.
     */
    protected final void updateFullscreenButtons(Boolean fullscreen) {
        boolean known = true;
        boolean inFullscreen = (fullscreen == null || !fullscreen.booleanValue()) ? false : true;
        if (fullscreen == null) {
            known = false;
        }
        List<View> exitButtons = new ArrayList<>();
        exitButtons.add(this.rootView.findViewById(R.id.vtn_btn_exit_fullscreen));
        exitButtons.add(this.overlayRoot.findViewById(R.id.vtn_btn_exit_fullscreen));
        for (View exitButton : exitButtons) {
            exitButton.setVisibility(known && inFullscreen ? View.VISIBLE : View.GONE);
        }
        List<View> goButtons = new ArrayList<>();
        goButtons.add(this.rootView.findViewById(R.id.vtn_btn_go_fullscreen));
        goButtons.add(this.overlayRoot.findViewById(R.id.vtn_btn_go_fullscreen));
        for (View goButton : goButtons) {
            goButton.setVisibility(known && !inFullscreen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * inError is set before refreshErrorViews so the holders hide and the loader stays off.
     * Earlier handler posts are dropped before the retry is posted, so after this call only an
     * ErrorBackoffRetry with the same message and listener is pending, due 5000 ms later.
     */
    protected final synchronized void showError(String message, TouchRetryListener retryListener) {
        this.inError = true;
        refreshErrorViews();
        this.overlayRoot.findViewById(R.id.vtn_error_bar).setVisibility(View.VISIBLE);
        this.infoText = (TextView) this.overlayRoot.findViewById(R.id.vtn_error_message);
        this.infoText.setText(message);
        // Tapping the message goes through TouchReleaseListener with the caller's retry listener.
        this.infoText.setOnTouchListener(new TouchReleaseListener(this, retryListener));
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new ErrorBackoffRetry(this, message, retryListener), 5000);
    }

    protected final synchronized void setLogoVisible(boolean visible) {
        View vtn_logo_jalnelin = this.playerView.findViewById(R.id.vtn_logo_jalnelin);
        // The raw values in this class are Android's View constants: 0 is VISIBLE, 4 is INVISIBLE
        // and 8 is GONE.
        int visibility = visible ? 0 : 8;
        vtn_logo_jalnelin.setVisibility(visibility);
    }

    /**
     * The content bar shows only outside ad mode, and then only once the session is playing or has
     * a position above zero, so a paused content scene at position 0 keeps it hidden.
     */
    protected final synchronized void updateControlBars(boolean adMode, AdSession session) {
        int visibility;
        boolean ready = session.playing;
        int contentBarVisibility;
        if (adMode || (!ready && session.position <= 0)) {
            contentBarVisibility = 8;
        } else {
            contentBarVisibility = 0;
        }
        this.rootView.findViewById(R.id.vtn_content_control_bar).setVisibility(contentBarVisibility);
        // The ad bars are hidden outside ad mode. In ad mode they are shown only when playing and
        // resumeCount > 0. If only one of those holds, they are left as they were.
        if (!adMode || (!session.playing && session.resumeCount <= 0)) {
            this.rootView.findViewById(R.id.vtn_ad_control_bar).setVisibility(View.GONE);
            this.overlayRoot.findViewById(R.id.vtn_ad_info_bar).setVisibility(View.GONE);
        }
        if (adMode) {
            if (session.playing) {
                if (session.resumeCount > 0) {
                    this.rootView.findViewById(R.id.vtn_ad_control_bar).setVisibility(View.VISIBLE);
                    this.overlayRoot.findViewById(R.id.vtn_ad_info_bar).setVisibility(View.VISIBLE);
                    // Inside shown ad bars, the skip button, timer and click surface are made
                    // invisible but kept in the layout when the loaded ad's player reports
                    // isGoogleIma, and visible otherwise.
                    boolean isGoogleIma = session != null && session.adLoaded && session.adPlayer != null && session.adPlayer.isGoogleIma();
                    View skipButton = this.overlayRoot.findViewById(R.id.vtn_ad_skip_ad);
                    if (isGoogleIma) {
                        visibility = 4;
                    } else {
                        visibility = 0;
                    }
                    skipButton.setVisibility(visibility);
                    View vtn_ad_timer_text = this.overlayRoot.findViewById(R.id.vtn_ad_timer_text);
                    if (isGoogleIma) {
                        visibility = 4;
                    } else {
                        visibility = 0;
                    }
                    vtn_ad_timer_text.setVisibility(visibility);
                    View vtn_ad_click_through = this.rootView.findViewById(R.id.vtn_ad_click_through);
                    if (isGoogleIma) {
                        visibility = 4;
                    } else {
                        visibility = 0;
                    }
                    vtn_ad_click_through.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Both ad bars share one rule: visible only when in ad mode and asked to be visible, otherwise
     * gone.
     */
    protected final synchronized void updateAdInfoBar(boolean adMode, boolean visible) {
        int visibility;
        if (adMode && visible) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        this.overlayRoot.findViewById(R.id.vtn_ad_info_bar).setVisibility(visibility);
        if (adMode && visible) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        this.rootView.findViewById(R.id.vtn_ad_control_bar).setVisibility(visibility);
    }

    public final View getPlayerView() {
        return this.playerView;
    }

    /**
     * An error keeps the loader gone even when it is asked to show.
     */
    protected final void setLoaderVisible(boolean visible) {
        View vtn_player_loader_view = this.playerView.findViewById(R.id.vtn_player_loader_view);
        int visibility = (!visible || this.inError) ? 8 : 0;
        vtn_player_loader_view.setVisibility(visibility);
    }

    /**
     * Exactly one of play and pause is shown. The play button gets the replay icon only when the
     * session is both replayed and marked for a replay poster.
     */
    protected final synchronized void updatePlayPauseButton(boolean playing, AdSession session) {
        this.rootView.findViewById(R.id.vtn_btn_play).setVisibility(!playing ? View.VISIBLE : View.GONE);
        this.rootView.findViewById(R.id.vtn_btn_pause).setVisibility(!playing ? View.GONE : View.VISIBLE);
        this.infoText = (TextView) this.rootView.findViewById(R.id.vtn_btn_play);
        if (session.replayed && session.replayPoster) {
            this.infoText.setText(Icon.REPLAY.toString());
        } else {
            this.infoText.setText(Icon.CENTERPLAY.toString());
        }
    }

    /**
     * Needs a loaded ad with a non-empty click-through URL. Playback is paused, the click is
     * tracked and an "interacted" ad event is sent before the view intent starts, so these happen
     * even when no activity can open the URL; that failure is caught and ends the call.
     */
    protected final void handleAdClick(PlayerController controller, AdSession session) {
        if (session.adLoaded && session.adResponse != null) {
            String clickUrl = session.adResponse.getClickThrough();
            VtnLog.verboseWithTag(this.logTag, "vtn_ad_click_through: " + clickUrl);
            if (clickUrl != null && !"".equals(clickUrl)) {
                controller.pause(true, false);
                session.tracker.trackClick(session, false);
                controller.dispatchEvent(SceneBase.sourceEventName(SourceType.AD, "interacted"));
                try {
                    controller.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(clickUrl)));
                } catch (NullPointerException e) {
                } catch (ActivityNotFoundException e2) {
                }
            }
        }
    }

    /**
     * The poster is hidden while session and player are both playing with a known duration, or
     * when paused partway through a session not marked for a replay poster; in every other case,
     * such as before playback starts, it is shown.
     */
    public final void toggleFallbackPoster(AdSession session, Playable playable) {
        boolean posterShown = false;
        if (session.playing && playable.getDuration() > 0 && playable.isPlaying()) {
            this.playerView.findViewById(R.id.vtn_fallback_poster).setVisibility(View.INVISIBLE);
        } else if (!session.playing && !session.replayPoster && playable.getDuration() > 0 && playable.getCurrentPosition() > 0) {
            this.playerView.findViewById(R.id.vtn_fallback_poster).setVisibility(View.INVISIBLE);
        } else {
            this.playerView.findViewById(R.id.vtn_fallback_poster).setVisibility(View.VISIBLE);
            posterShown = true;
        }
        VtnLog.verbose("toggleFallbackPoster: " + posterShown + ", " + session.playing + ", " + playable.isPlaying() + ", " + playable.getDuration() + ", " + playable.getCurrentPosition());
    }

    /**
     * Prepares the ad overlay for a new ad session. Without a response the click surface is hidden
     * and the ad progress and timer are cleared. With one the skip button starts hidden and, for a
     * positive skip offset, gets a SkipTouchListener; populateAdSkipButton later decides when it
     * shows.
     */
    protected final void populateAdViews(PlayerController controller, AdSession session) {
        if (session.mode == AdSession.SessionType.AD) {
            if (!session.pingEnabled) {
                this.overlayRoot.findViewById(R.id.vtn_ad_skip_ad).setVisibility(View.GONE);
            }
            if (session.adResponse == null) {
                this.rootView.findViewById(R.id.vtn_ad_click_through).setVisibility(View.GONE);
                this.adProgressBar = (ProgressBar) this.overlayRoot.findViewById(R.id.vtn_ad_progress_bar);
                this.adProgressBar.setProgress(0);
                this.adProgressBar.setMax(0);
                this.adProgressBar.setSecondaryProgress(0);
                this.infoText = (TextView) this.overlayRoot.findViewById(R.id.vtn_ad_timer_text);
                this.infoText.setText("");
            }
        }
        if (session.mode == AdSession.SessionType.AD) {
            if (session.adResponse != null) {
                VtnLog.verbose("populateAdViews");
                this.overlayRoot.findViewById(R.id.vtn_ad_skip_ad).setVisibility(View.GONE);
                int skipOffset = session.adResponse.getSkipOffsetSeconds();
                if (skipOffset > 0) {
                    this.overlayRoot.findViewById(R.id.vtn_ad_skip_ad).setOnTouchListener(new SkipTouchListener(this, skipOffset, session, controller));
                }
            }
        }
    }

    /**
     * Returns the flag given to the constructor, not whether the player is in fullscreen right
     * now.
     */
    protected final boolean isFullscreen() {
        return this.fullscreenEnabled;
    }

    protected final ViewGroup getOverlayRoot() {
        return this.overlayRoot;
    }

    /**
     * Only content sessions get seek handling, through a ProgressSeekListener bound to this
     * session and controller.
     */
    public final void setContentUserInteractions(PlayerController controller, AdSession session) {
        if (session.mode == AdSession.SessionType.CONTENT) {
            VtnLog.verbose("setContentUserInteractions");
            this.seekBar = (SeekBar) this.rootView.findViewById(R.id.vtn_seek_bar);
            this.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, session, controller));
        }
    }

    /**
     * Reverses showError: the holders reappear, the error bar and message are cleared, the tap
     * handler is removed and any pending retry is dropped.
     */
    protected final synchronized void clearError() {
        this.inError = false;
        refreshErrorViews();
        this.overlayRoot.findViewById(R.id.vtn_error_bar).setVisibility(View.INVISIBLE);
        this.infoText = (TextView) this.overlayRoot.findViewById(R.id.vtn_error_message);
        this.infoText.setText("");
        this.infoText.setOnTouchListener(null);
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops pending retries without changing the error views.
     */
    public final void cancelPendingMessages() {
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides play, pause and both ad bars, and resets both progress bars to empty with a maximum of
     * 100.
     */
    public final void resetProgressViews() {
        this.rootView.findViewById(R.id.vtn_btn_play).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.vtn_btn_pause).setVisibility(View.GONE);
        updateAdInfoBar(false, false);
        this.adProgressBar = (ProgressBar) this.overlayRoot.findViewById(R.id.vtn_ad_progress_bar);
        this.adProgressBar.setProgress(0);
        this.adProgressBar.setMax(100);
        this.adProgressBar.setSecondaryProgress(0);
        this.seekBar = (SeekBar) this.rootView.findViewById(R.id.vtn_seek_bar);
        this.seekBar.setMax(100);
        this.seekBar.setProgress(0);
        this.seekBar.setSecondaryProgress(0);
    }
}
