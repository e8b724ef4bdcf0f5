/*
 * Drives playback of an ordered list of content and ad scenes on one Playable and keeps the
 * control layer in step. initialize wires the media callbacks and buttons, then the subclass fills
 * scenes through createStoryboard. play and pause go through startScene and pauseScene,
 * onCompletion and onError advance with nextScene, and onPrepared seeks and restarts the head
 * scene. The head scene's playing flag, together with playWhenReady, decides whether the next
 * scene starts on its own. Two Handlers schedule the once-a-second pollUiLayer loop and the
 * delayed control hide, and pause and onViewDestroyed cancel both.
 */
package com.jalnelin.player.ads2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelin.ad.VtnAdListener;
import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.log.ErrorCode;
import com.jalnelin.log.VtnError;
import com.jalnelin.log.VtnLog;
import com.jalnelin.player.R;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.VtnVideoInfo;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.config.Playable;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnUiController;

import java.util.ArrayList;
import java.util.List;

/**
 * Main video player ui handling class
 */
abstract class PlayerController implements
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        PlayerUiListener {

    protected Context context; // android context
    protected Playable player; // VTN Player
    protected PlayerControls uiLayer;            // Player ui view
    protected Playlist videoSource;          // Video source
    protected VtnPlayerListener playerListener; // Player listener
    protected VtnAdListener adListener; // Ad listener

    /**
     * Simple name of the runtime subclass, used as the log tag here and by the surface listeners.
     */
    final String tag = getClass().getSimpleName();
    /**
     * Raw list read as AdSession everywhere; nextScene removes index 0 to advance, and an emptied
     * list is rebuilt by createStoryboard.
     */
    List scenes = new ArrayList(); // Scenes to play, current scene first
    private VtnFullscreenListener fullscreenListener;
    private VtnUiController uiController;
    /**
     * Holds the pending PollUiRunnable; pollUiLayer clears it before posting, so at most one poll
     * is queued.
     */
    private Handler uiHandler = new Handler();
    /**
     * Holds the pending HideUiRunnable that showUiLayer posts in fullscreen.
     */
    private Handler hideHandler = new Handler();
    /**
     * Compared with the player position on each poll, so progress work runs only when the position
     * has moved.
     */
    private int lastPosition = 0; // last video position to measure play resume
    /**
     * Set once startScene gets past its playing check; PlayClickListener reads it with userStarted
     * so play beacons are sent only on the first press.
     */
    boolean sceneActive = false;
    boolean userStarted = false;
    /**
     * Set by every play call and cleared by pause unless mutePlayState is true; nextScene starts
     * the new head scene only while it is true.
     */
    private boolean playWhenReady = false;

    /**
     * Initialize all class dependencies
     *
     * @param context            android context
     * @param playerSource       video source
     * @param videoPlayer        media player
     * @param playerUiLayer      video player surface & controls view
     * @param playerListener     VTN player event listener
     * @param fullscreenListener Fullscreen event listener
     * @param uiController       host UI controller
     * @param adListener         VTN ad event listener
     */
    public PlayerController(
            Context context,
            Playlist playerSource,
            Playable videoPlayer,
            PlayerControls playerUiLayer,
            VtnPlayerListener playerListener,
            VtnFullscreenListener fullscreenListener,
            VtnUiController uiController,
            VtnAdListener adListener
    ) {
        initialize(context, playerSource, videoPlayer, playerUiLayer, playerListener, fullscreenListener, uiController, adListener);
    }

    /**
     * Leaves every dependency null, so a subclass using it must call initialize before any other
     * method.
     */
    protected PlayerController() {
    }

    /**
     * Get the first scene of the storyboard
     *
     * @return the current scene, or null if there is none
     */
    private AdSession currentScene() {
        // Returns null on an empty list; the raw element is cast, so scenes must hold only
        // AdSession objects.
        return (scenes.size() == 0) ? null : (AdSession) scenes.get(0);
    }

    /**
     * Start first available scene
     *
     * @param userAction call started by user?
     */
    synchronized void startScene(boolean userAction) {
        VtnLog.verboseWithTag(tag, "startScene requested: isUser:" + userAction);
        if (scenes.size() == 0) {
            VtnLog.verboseWithTag(tag, "startScene: no scene available");
            return;
        }
        AdSession scene = (AdSession) scenes.get(0);
        // A user action may restart a paused scene; a non-user call leaves a paused scene paused
        // and returns at the next check.
        if (!scene.playing && userAction) {
            scene.playing = true; // Allow playing paused scene when ticked by user
        }
        if (scene == null || !scene.playing) {
            VtnLog.verboseWithTag(tag, "startScene skipped");
            return;
        }
        // From here the scene counts as active and playing, even when an ad still has to load.
        sceneActive = true;
        scene.playing = true;
        // An ad that is not yet loaded is requested with this controller as its callback while the
        // controls stay hidden; without network the error alert shows, and BackKeyHandler restarts
        // the scene once connectivity returns.
        if (scene.mode == AdSession.SessionType.AD && !scene.adLoaded) {
            if (DeviceInfoCollector.isNetworkAvailable(this.context)) {
                hideUiLayout();
                scene.requestAdWithCallback(this.context, this);
            } else {
                uiLayer.showNetworkError(new BackKeyHandler(this));
            }
        } else {
            // Loaded ads and content play at once: audio focus is requested, the scene runs on the
            // player and onSceneStarted hides the controls.
            requestAudioFocus();
            scene.runWhenReady(player);
            onSceneStarted();
        }
        VtnLog.verboseWithTag(tag, "startScene executed");
        refreshUiState();
    }

    /**
     * Pauses the player for the head scene; only a user pause clears the scene's playing flag, so
     * internal pauses from nextScene keep it and the following scene can inherit it.
     */
    private synchronized void pauseScene(boolean userAction) {
        VtnLog.verboseWithTag(tag, "pauseScene requested: isUser:" + userAction);
        if (scenes.size() == 0) {
            VtnLog.verboseWithTag(tag, "pauseScene: no scene available");
            return;
        }
        AdSession scene = (AdSession) scenes.get(0);
        if (scene == null) {
            return;
        }
        // The playing state is captured before a user pause clears it, so the position is still
        // saved for a scene that was playing.
        boolean play = scene.playing;
        if (userAction) {
            scene.playing = false;
        }
        this.player.pause();
        // The stored position is what onPrepared seeks back to when this scene's media is prepared
        // again.
        if (scene.matchesContent(this.player) && play) {
            scene.position = this.player.getCurrentPosition(); // Save the position as present on premature pause
        }
        VtnLog.verboseWithTag(tag, "paused at " + scene.position + ", scene play state: " + scene.playing + ", mPlayWhenReady: " + this.playWhenReady);
        resumeUi();
    }

    /**
     * Using storyboard, detect and play next scene
     *
     * @param sceneCompleted current scene playback completed?
     */
    private synchronized void nextScene(boolean sceneCompleted) {
        VtnLog.verboseWithTag(tag, "nextScene requested");
        if (scenes.size() > 0) {
            // mutePlayState is true here, so playWhenReady survives the scene change.
            pause(false, true);
            if (!sceneCompleted) {

                VtnLog.verboseWithTag(tag, "nextScene: current scene not completed");
                AdSession scene = currentScene();
                if (scene != null) {
                    // An unfinished content scene is not dropped while offline: its error flag is
                    // cleared and it is reloaded paused, so the user can resume it later.
                    if (!DeviceInfoCollector.isNetworkAvailable(this.context)) {
                        if (scene.mode == AdSession.SessionType.CONTENT) {
                            scene.errored = false;
                            pauseScene(true);
                            loadScene();
                            pause(false, true);
                            if (scene.matchesContent(this.player)) {
                                // If the reload put the player back at 0, resumeCount (the last
                                // moving position seen by pollUiLayer) wins when it is ahead; for
                                // example, resumeCount 30000 with position 12000 makes position
                                // 30000.
                                if ((this.player.getCurrentPosition() == 0) && (scene.resumeCount > 0) && (scene.resumeCount > scene.position)) {
                                    scene.position = scene.resumeCount;
                                }
                            }
                            VtnLog.verboseWithTag(tag, "nextScene: current content scene paused at " + scene.position);
                            return;
                        }

                    }
                }
            }
            // From here the head scene is removed for good, whether it finished, errored or was
            // skipped.
            AdSession scene = (AdSession) scenes.remove(0);

            // Completion is tracked and dispatched only for a completable scene that ended
            // normally; errored scenes and skipped ads report nothing.
            if (scene != null &&
                    sceneCompleted && scene.completable &&
                    !scene.errored && !(scene.skipped && scene.mode == AdSession.SessionType.AD)
                    ) {
                scene.tracker.trackComplete(scene);
                dispatchEvent(SceneBase.eventName(scene, "complete"));
            }

            // With auto play off, an ad marked finished stops the chain: it loses playing so the
            // following scene starts paused, and the controls show.
            if (scene != null && scene.mode == AdSession.SessionType.AD && scene.finished &&
                    !videoSource.getPlayerSettings().isAutoPlayEnabled()
                    ) {

                scene.finished = false;
                VtnLog.verboseWithTag(tag, "nextScene: content paused from auto play");
                scene.playing = false;
                showUiLayer();
            }
            // The removed scene's playing flag, plus its finished flag when playing, carries over
            // to the new head, so playback continues or stays stopped across the change.
            if (scene != null && scene.playing) {
                boolean finishedClone = scene.finished;
                if (scenes.size() > 0) {
                    AdSession mNextScene = (AdSession) scenes.get(0);
                    if (mNextScene != null) {
                        VtnLog.verboseWithTag(tag, "nextScene: play status transferred to next scene");
                        mNextScene.playing = true;
                        mNextScene.finished = finishedClone;
                    }
                }
            } else if (scene != null && !scene.playing) {
                VtnLog.verboseWithTag(tag, "mShouldIStopNextScenePlayState: next scene will be stoped since current scene is in stopped state");
                if (scenes.size() > 0) {
                    AdSession mNextScene = (AdSession) scenes.get(0);
                    if (mNextScene != null) {
                        VtnLog.verboseWithTag(tag, "mShouldIStopNextScenePlayState: NEXT SCENE STOP FLAG ADDED");
                        mNextScene.playing = false;
                    }
                }
            }
        }
        // An emptied list is rebuilt through createStoryboard(false); otherwise the new head is
        // loaded and started only if it is playing and playWhenReady holds.
        if (scenes.size() == 0) {
            VtnLog.verboseWithTag(tag, "nextScene: storyboard re-created");
            createStoryboard(false);
        } else {

            loadScene();
            AdSession scene = currentScene();
            if (scene != null && scene.playing && this.playWhenReady) {
                VtnLog.verboseWithTag(tag, "nextScene: start called, mPlayWhenReady: " + this.playWhenReady);
                play(false, true);
            }
        }
    }

    /**
     * Populate UI for active scene
     */
    private synchronized void syncUi() {
        AdSession scene = currentScene();
        if (scene == null) {
            return;
        }
        if (scene.mode == AdSession.SessionType.AD && scene != null) {
            // Ad-specific views are filled only for ad scenes.
            uiLayer.populateAdViews(this, scene);
        }
        if (scene.playing) {
            hideUiLayout();
        } else {
            showUiLayer();
        }
        // Fullscreen buttons reset to the windowed state once the scene has media to show:
        // content, or an ad that has loaded.
        if (scene.mode == AdSession.SessionType.CONTENT || (scene.mode == AdSession.SessionType.AD && scene.adLoaded)) {
            uiLayer.updateFullscreenButtons(false);
        }
        refreshUiState();
    }

    /**
     * Populate UI for active scene
     */
    private synchronized void updateUiState() {
        refreshUiState();
        AdSession scene = currentScene();
        if (scene == null) {
            return;
        }
        // Sets the ad info bar, click-through and content interactions for the head scene;
        // onPrepared calls this once media is ready.
        boolean isAd = scene.mode == AdSession.SessionType.AD;
        uiLayer.updateAdInfoBar(isAd, scene.playing);
        uiLayer.setupAdClickThrough(this, scene);
        uiLayer.setContentUserInteractions(this, scene);
        if (scene.playing) {
            hideUiLayout();
        }
    }

    /**
     * Refresh the UI state and show the UI layer after a pause
     */
    private synchronized void resumeUi() {
        refreshUiState();
        showUiLayer();
    }

    /**
     * Redraws the control bars, play/pause button and poster for the head scene, and runs
     * pollUiLayer, which restarts the once-a-second poll while the scene plays.
     */
    private synchronized void refreshUiState() {
        AdSession scene = currentScene();
        if (scene == null) {
            return;
        }
        boolean isAd = scene.mode == AdSession.SessionType.AD;
        uiLayer.updateControlBars(isAd, scene);
        uiLayer.updatePlayPauseButton(scene.playing, scene);
        pollUiLayer();
        uiLayer.toggleFallbackPoster(scene, this.player);
    }

    /**
     * Marks the current ad as skippable once its skip offset is reached, called from pollUiLayer()
     *
     * @see #pollUiLayer()
     */
    private synchronized void updateSkipState() {
        if (scenes.size() == 0) {
            return;
        }
        AdSession scene = (AdSession) scenes.get(0);
        // Nothing to do unless the head is an ad with a positive skip offset that is not yet
        // skippable and its media has moved past position 0.
        if (scene == null || scene.mode != AdSession.SessionType.AD || scene.pingEnabled
                || scene.adResponse == null || scene.adResponse.getSkipOffsetSeconds() <= 0) {
            return;
        }
        if (!scene.matchesContent(this.player) || this.player.getCurrentPosition() <= 0) {
            return;
        }
        // With a percent offset, the value from getSkipOffsetSeconds is compared with the percent
        // played; for example, position 7500 of duration 30000 is 25 percent, so an offset of 25
        // enables skipping.
        if (scene.adResponse.hasSkipOffsetPercent()) {
            if (this.player.getCurrentPosition() <= 0 || this.player.getDuration() <= 0) {
                return;
            }
            double cPosition = this.player.getCurrentPosition();
            double totalDuration = this.player.getDuration();
            if (totalDuration <= 0) {
                return;
            }
            if (cPosition < totalDuration) {
                double percentCompleted = (cPosition * 100) / totalDuration;
                if (percentCompleted > 0 && percentCompleted <= 100) {
                    try {
                        if (percentCompleted >= scene.adResponse.getSkipOffsetSeconds()) {
                            scene.pingEnabled = true;
                        }
                    } catch (ArithmeticException ae) {
                    }
                }
            }
        } else {
            // Otherwise the player position is compared directly with the offset value, and
            // reaching it sets pingEnabled, which skipAd requires.
            if (this.player.getCurrentPosition() >= scene.adResponse.getSkipOffsetSeconds()) {
                scene.pingEnabled = true;
            }
        }
    }

    /**
     * Each run toggles the loader, updates progress, fires start tracking once, sends progress
     * triggers and updates the ad skip state, then re-posts itself through uiHandler while the
     * scene plays.
     */
    final synchronized void pollUiLayer() {
        VtnLog.verbose("pollUiLayerForUpdates");
        // Update roughly once a second unless asked
        AdSession scene = currentScene();

        if (scene != null) {

            if (scene.playing) {

                // The loader shows while the scene's media is not playing, while an ad is still
                // loading, or after more than 3000 ms without position movement.
                uiLayer.setLoaderVisible(
                        (scene.matchesContent(this.player) && !this.player.isPlaying()) || (scene.mode == AdSession.SessionType.AD && !scene.adLoaded) || scene.isDelayElapsed(false)
                );
                uiLayer.toggleFallbackPoster(scene, this.player);
                uiLayer.updateProgressView(scene.mode, this.player);
                if (scene.matchesContent(this.player)) {
                    // This work runs only when the position has moved since the last poll, and
                    // refreshing lastCheckTime here resets the stall timer that isDelayElapsed
                    // measures.
                    if (this.player.getCurrentPosition() > 0 && this.player.getCurrentPosition() != lastPosition) {
                        scene.lastCheckTime = System.currentTimeMillis();
                        uiLayer.setLoaderVisible(
                                !((!scene.matchesContent(this.player) || this.player.isPlaying()) && !scene.isDelayElapsed(false))
                        );

                        if (scene.matchesContent(this.player)) {
                            lastPosition = this.player.getCurrentPosition();
                            // resumeCount keeps the last moving position; nextScene and onError
                            // read it when content has to restart.
                            scene.resumeCount = lastPosition;
                        }
                        if (scene.matchesContent(this.player) && this.player.getCurrentPosition() > 0) {
                            // Start is tracked on the first poll with a moving position, not when
                            // play is requested; a scene started with finished set is also tracked
                            // as autoplay.
                            if (!scene.started) {
                                scene.started = true;
                                scene.tracker.trackStart(scene);
                                dispatchEvent(SceneBase.eventName(scene, "start"));
                                if (scene.finished) {
                                    scene.tracker.trackAutoplay(scene);
                                }
                                scene.replayed = false;
                                refreshUiState();
                            }

                            // Progress triggers are not sent for HLS streams.
                            if (!player.isHls()) {
                                uiLayer.sendProgressTriggers(scene, this.player, this);
                            }
                        }
                        // While an ad is not yet skippable, each poll re-checks the skip offset
                        // and refreshes the skip button.
                        if (scene.mode == AdSession.SessionType.AD && !scene.pingEnabled) {
                            if (scene.adResponse != null && scene.adResponse.getSkipOffsetSeconds() > 0 && scene.matchesContent(this.player) && this.player.getCurrentPosition() > 0) {
                                this.updateSkipState();
                            }
                            // Update ad counter
                            uiLayer.populateAdSkipButton(scene, this.player);
                        }
                    }
                }
            } else {
                uiLayer.setLoaderVisible(false);
                uiLayer.toggleFallbackPoster(scene, this.player);
            }

            // All pending polls are dropped before at most one new one is posted, so repeated
            // calls from refreshUiState never stack timers.
            uiHandler.removeCallbacksAndMessages(null);

            if (scene.playing) {
                // A paused scene ends the loop; the next refreshUiState with a playing scene
                // starts it again.
                uiHandler.postDelayed(new PollUiRunnable(this), 1000);
            }
        }

    }

    final synchronized void hideUiLayout() {
        AdSession scene = currentScene();
        // Hides only when the head scene plays or no scene exists: outside fullscreen the host
        // hides the view, and in fullscreen the root view becomes INVISIBLE.
        if (scene == null || scene.playing) {
            VtnLog.traceWithTag(tag, "hideUiLayout");
            uiLayer.updateFullscreenButtons(this.fullscreenListener.isVtnVideoInFullscreen());
            if (!uiLayer.isFullscreen()) {
                uiController.hideVtnUiView();
            } else {
                if (uiLayer.isFullscreen()) {
                    this.uiLayer.getRootView().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void requestAudioFocus() {
        VtnLog.debugWithTag("onAudioFocusChange", "requestAudioFocus");
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // A refused request is only logged, and playback goes on without focus.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            VtnLog.debugWithTag("onAudioFocusChange", "Audio channel busy");
        }
    }

    /**
     * Post-process after scene started
     */
    protected synchronized void onSceneStarted() {
        AdSession scene = currentScene();
        if (scene != null) {
            uiLayer.updateFullscreenButtons(false);
            scene.ready = false;
            if (scene.mode == AdSession.SessionType.AD) {
                scene.replayed = false;
                // The ad info bar is shown only once the player reports a positive duration.
                if (this.player.getDuration() > 0) {
                    uiLayer.updateAdInfoBar(true, scene.playing);
                }
            }
            if (scene.playing) {
                this.hideUiLayout();
            }
        }
        refreshUiState();
    }

    /**
     * Seek the current content scene to the given position
     */
    protected final synchronized void seekTo(int position) {
        // Only content scenes whose media is on the player are seeked; storing the position first
        // means a later prepare returns to the same spot.
        if (this.scenes != null) {
            AdSession scene = currentScene();
            if (scene != null && scene.mode == AdSession.SessionType.CONTENT) {
                if (scene.matchesContent(this.player)) {
                    scene.position = position;
                    this.player.seekTo(scene.position);
                }
            }
        }
    }

    /**
     * Initialize all class dependencies and set up the player UI
     */
    protected final void initialize(
            Context context,
            Playlist playerSource,
            Playable videoPlayer,
            PlayerControls playerUiLayer,
            VtnPlayerListener playerListener,
            VtnFullscreenListener fullscreenListener,
            VtnUiController uiController,
            VtnAdListener adListener
    ) {

        this.context = context;
        this.videoSource = playerSource;
        this.player = videoPlayer;
        // The player is stopped and reset before this controller's listeners are attached.
        this.player.stop();
        this.player.reset();
        this.uiLayer = playerUiLayer;
        this.playerListener = playerListener;
        this.fullscreenListener = fullscreenListener;
        this.uiController = uiController;

        this.adListener = adListener;

        // Completion, error and prepared callbacks land here and drive nextScene and startScene.
        this.player.setOnErrorListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnPreparedListener(this);

        this.player.setPlaybackListener(this);

        VtnLog.verboseWithTag(tag, "produceUI");
        ViewGroup rootView = uiLayer.getRootView();
        rootView.findViewById(R.id.vtn_btn_play).setOnClickListener(new PlayClickListener(this));
        rootView.findViewById(R.id.vtn_btn_pause).setOnClickListener(new PauseClickListener(this));
        uiLayer.setupFullscreenButtons(this, this.fullscreenListener);

        uiLayer.getPlayerView().setOnTouchListener(new SurfaceTouchListener(this));
        uiLayer.getPlayerView().setOnClickListener(new SurfaceClickListener(this));

        uiLayer.setFallbackPoster(this.context, playerSource);
        // Scenes are built by the subclass only after the controls and surface listeners are
        // wired.
        this.createStoryboard(true);


        // Beacons under the key "userinfogif" are passed to DeviceInfoCollector.encode once per
        // initialize.
        DeviceInfoCollector.encode(playerSource.getBeacons("userinfogif"));


        VtnVideoInfo vtnVideoInfo = new VtnVideoInfo();

        vtnVideoInfo.id = playerSource.onAdScheduled();
        vtnVideoInfo.key = playerSource.onAdStarted();
        vtnVideoInfo.title = playerSource.onAdEnded();
        vtnVideoInfo.description = playerSource.getDescription();
        vtnVideoInfo.category = playerSource.getCategory();
        vtnVideoInfo.keywords = playerSource.getKeywords();
        vtnVideoInfo.posterURL = playerSource.getPosterUrl();
        vtnVideoInfo.duration = playerSource.getDuration();
        vtnVideoInfo.mimeType = playerSource.getMimeType();
        vtnVideoInfo.deliveryType = playerSource.getDeliveryType();


        // The player listener receives the video info only after the storyboard exists.
        this.playerListener.onVtnVideoReady(vtnVideoInfo);


    }

    /** A task for the UI thread that dispatches the scene's event. */
    final Runnable buildEvent(final AdSession scene, final String value) {
        // The event name is computed when the runnable runs, so it reflects the scene's mode at
        // that moment.
        return new Runnable() {
            @Override
            public void run() {
                dispatchEvent(SceneBase.eventName(scene, value));
            }
        };
    }

    protected final void postOnUi(Runnable runnable) {
        // View.post queues the runnable on the view's message queue, so it runs on the UI thread.
        this.uiLayer.getRootView().post(runnable);
    }

    /**
     * Send event to listener
     *
     * @param eventName
     */
    final void dispatchEvent(String eventName) {
        // Every event reaches the player listener, and names starting with "ad_" also reach the ad
        // listener; for example, "ad_skip" goes to both while "video_pause" goes only to the
        // first.
        this.playerListener.onVtnVideoEvent(eventName);
        if (eventName != null && eventName.startsWith("ad_")) {
            this.adListener.onVtnAdEvent(eventName);
        }
    }

    /**
     * Fills scenes: initial is true when called from initialize and false when nextScene finds the
     * list empty.
     */
    protected abstract void createStoryboard(boolean initial);

    protected final synchronized void play(boolean userAction, boolean autoPlay) {
        // Set on every call, so nextScene keeps starting the following scenes until a pause clears
        // it.
        this.playWhenReady = true;
        // A call that is both user and auto play marks a paused head scene as finished before
        // starting it.
        if (autoPlay && userAction) {
            AdSession scene = currentScene();
            if (scene != null && !scene.playing) {
                scene.finished = true;
            }
        }

        startScene(userAction);
        // Only a direct user play is tracked, as a resume after a user pause or otherwise as a
        // play click; finished is cleared so the start is not tracked as autoplay.
        if (!autoPlay && userAction) {

            AdSession scene = currentScene();
            if (scene == null) {
                return;
            }
            scene.finished = false;
            if (scene.resumed) {
                scene.tracker.trackResume(scene);
                dispatchEvent(SceneBase.eventName(scene, "resume"));
            } else {
                scene.tracker.trackPlayClicked(scene);
            }
        }
    }

    /**
     * Compares by identity with the head scene and returns false when the list is empty.
     */
    protected final synchronized boolean isCurrent(AdSession scene) {
        AdSession mAdScene = currentScene();
        if (mAdScene != null) {
            return (mAdScene == scene);
        }
        return false;
    }

    /**
     * Tracks and dispatches the fullscreen change for the head scene, and does nothing when there
     * is none.
     */
    public synchronized void setFullscreen(boolean mIsFullscreen) {
        AdSession scene = currentScene();
        if (scene == null) {
            return;
        }
        if (mIsFullscreen) {
            scene.tracker.trackFullscreen(scene);
            dispatchEvent(SceneBase.eventName(scene, "fullscreen"));
        } else {
            scene.tracker.trackExitFullscreen(scene);
            dispatchEvent(SceneBase.eventName(scene, "exitFullscreen"));
        }
    }

    protected final synchronized void pause(boolean userAction, boolean mutePlayState) {

        // mutePlayState keeps playWhenReady, which nextScene and audio focus loss rely on so
        // playback can resume.
        if (!mutePlayState) {
            this.playWhenReady = false;
        }

        pauseScene(userAction);

        // A user pause marks the scene resumed, so the next user play is tracked as a resume.
        if (userAction) {
            AdSession scene = currentScene();
            if (scene != null) {
                scene.resumed = true;
                scene.tracker.trackPause(scene);

                dispatchEvent(SceneBase.eventName(scene, "pause"));
            }
        }

        // Pending polls, hide timers and UI messages are cancelled, which stops the once-a-second
        // loop.
        uiHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
        uiLayer.cancelPendingMessages();

    }

    /**
     * Resets the player and gives up audio focus; the timers are cancelled separately by pause or
     * onViewDestroyed.
     */
    public void release() {
        if (this.player != null) {
            this.player.reset();
        }
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public synchronized void showUiLayer() {
        boolean mIsFullscreen = this.fullscreenListener.isVtnVideoInFullscreen();
        VtnLog.traceWithTag(tag, "showUiLayoutAndAutoHide");
        uiLayer.updateFullscreenButtons(mIsFullscreen);

        // Outside fullscreen the host shows the view; in fullscreen the root view becomes visible
        // and, while the scene's media plays, is hidden again after 2500 ms.
        if (!uiLayer.isFullscreen()) {
            uiController.showVtnUiView();
        } else {

            uiLayer.getRootView().setVisibility(View.VISIBLE);

            // Any earlier hide timer is dropped first, so each touch restarts the 2500 ms count.
            hideHandler.removeCallbacksAndMessages(null);
            AdSession session = currentScene();
            if (session == null) {
                return;
            }
            if (session.playing) {
                if (session.matchesContent(this.player) && this.player.isPlaying()) {
                    hideHandler.postDelayed(new HideUiRunnable(this), 2500);
                }
            }
        }
    }

    /**
     * Cancels the poll and hide timers and pending UI messages, so nothing runs against the
     * destroyed view.
     */
    public void onViewDestroyed() {
        VtnLog.trace("VIEW_DESTROYED");
        uiHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
        uiLayer.cancelPendingMessages();
    }

    /**
     * Event called when surface clicked by user
     */
    @Override
    public void onSurfaceClicked() {
        // If this is an ad, maybe go to the ad's URL
        AdSession scene = this.currentScene();
        if (scene != null) {
            if (scene.mode == AdSession.SessionType.AD) {
                uiLayer.handleAdClick(this, scene);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onAdSkipped() {
        VtnLog.verbose("adSkippedByAdPlugin");
        AdSession mAdScene = this.currentScene();
        if (mAdScene != null) {
            if (mAdScene.mode == AdSession.SessionType.AD) {
                // An ad that is already skippable is skipped at once; otherwise only a loaded ad
                // whose player reports isGoogleIma is made skippable and skipped.
                if (mAdScene.pingEnabled) {
                    this.skipAd();
                } else {
                    if (mAdScene.adLoaded && mAdScene.adPlayer != null) {
                        if (mAdScene.adPlayer.isGoogleIma()) {
                            mAdScene.pingEnabled = true;
                            this.skipAd();
                        }
                    }
                }
            }
        }
    }

    /**
     * Refresh player and UI with active scene
     */
    protected final synchronized void loadScene() {
        if (scenes.size() == 0) {
            return;
        }
        VtnLog.verboseWithTag(tag, "loadScene");
        // The subclass hook runs before the head scene is read.
        prepareScene();
        AdSession scene = (AdSession) scenes.get(0);
        if (scene != null) {
            // Media is loaded for content or a loaded ad; an ad that is not loaded only gets its
            // controls refreshed until startScene requests it.
            if (scene.mode != AdSession.SessionType.AD || scene.adLoaded) {
                this.player.load(scene.contentId, scene.adPlayer);
                syncUi();
            }
            refreshUiState();
            if (scene.playing) {
                hideUiLayout();
            } else {
                showUiLayer();
            }
        }
    }

    /**
     * Override this method to perform specific changes
     */
    protected synchronized void prepareScene() {
    }

    /**
     * Move past leading ad scenes that are flagged as live breaks
     */
    protected final synchronized void skipAds() {
        // Each leading live-break ad is removed through nextScene(false), and the check repeats on
        // the new head.
        AdSession scene = currentScene();
        if (scene != null &&
                scene.mode == AdSession.SessionType.AD &&
                scene.liveBreak
                ) {
            nextScene(false);
            this.skipAds();
        }
    }

    protected final void skipAd() {
        AdSession scene = currentScene();

        if (null != scene &&
                scene.mode == AdSession.SessionType.AD
                ) {

            // The ad is skipped only once pingEnabled has been set by updateSkipState or
            // onAdSkipped; otherwise the call does nothing.
            if (null == scene || !scene.pingEnabled) {
                return;
            }

            // skipped stops nextScene from tracking completion for this ad, while nextScene(true)
            // still advances as if the ad had finished.
            scene.skipped = true;
            scene.tracker.trackSkip(scene);
            dispatchEvent(SceneBase.eventName(scene, "skip"));


            nextScene(true); //user skip
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Regaining focus auto-plays unless the scene's media is already playing.
            case AudioManager.AUDIOFOCUS_GAIN: // resume playback
                VtnLog.debugWithTag("onAudioFocusChange", "AUDIOFOCUS_GAIN");
                AdSession mAdSession = this.currentScene();
                boolean isCurrent = mAdSession != null && mAdSession.matchesContent(this.player);
                if (!isCurrent || !this.player.isPlaying()) {
                    this.play(false, true);
                }
                break;
            // A loss pauses as a user action but keeps playWhenReady, and only after playback has
            // moved past position 0; ducking is only logged.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (this.player != null && this.player.getCurrentPosition() > 0) {
                    VtnLog.debugWithTag("onAudioFocusChange", "AUDIOFOCUS_LOSS");
                    this.pause(true, true);
                } else {
                    VtnLog.debugWithTag("onAudioFocusChange", "AUDIOFOCUS_LOSS SKIPPED");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (this.player != null && this.player.getCurrentPosition() > 0) {
                    VtnLog.debugWithTag("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT");
                    this.pause(true, true);
                } else {
                    VtnLog.debugWithTag("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT SKIPPED");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                VtnLog.debugWithTag("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AdSession scene = this.currentScene();
        // A scene that is not completable ignores completion, but with a null mp the check is
        // bypassed and the list advances anyway.
        if (!(scene != null && scene.completable) && mp != null) {
            VtnLog.verboseWithTag(tag, "onCompletion skipped");
            return;
        }
        VtnLog.verboseWithTag(tag, "onCompletion");
        this.nextScene(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdSession scene = this.currentScene();
        // errored keeps a scene from being reported twice, and it is set before tracking.
        if (scene != null && !scene.errored) {

            VtnLog.verboseWithTag(tag, "onError");
            scene.errored = true;
            VtnError vtnError;

            // Content errors are always EC_900; for ads, later checks on extra override earlier
            // ones, and an IO error maps to EC_401 only before any playback progress (resumeCount
            // <= 0).
            if (scene.mode == AdSession.SessionType.CONTENT) {
                vtnError = VtnError.from(ErrorCode.EC_900);
            } else {
                vtnError = VtnError.from(ErrorCode.EC_900);
                if (mp != null) {

                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        vtnError = VtnError.from(ErrorCode.EC_900);
                    }
                    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        vtnError = VtnError.from(ErrorCode.EC_900).withDetail("Media server died.");
                    }
                    if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                        vtnError = VtnError.from(ErrorCode.EC_405).withDetail("Bitstream is not conforming to the related coding standard or file spec.");
                    }
                    if (extra == MediaPlayer.MEDIA_ERROR_IO && scene.resumeCount <= 0) {
                        vtnError = VtnError.from(ErrorCode.EC_401).withDetail("File or network related operation errors.");
                    }
                    if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                        vtnError = VtnError.from(ErrorCode.EC_405).withDetail("Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");
                    }
                    if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        vtnError = VtnError.from(ErrorCode.EC_402).withDetail("Some operation takes too long to complete.");
                    }

                }
            }
            VtnLog.verboseWithTag(tag, "onError: trackers trigger: " + vtnError);

            scene.tracker.trackError(scene, vtnError);

            if (scene.mode == AdSession.SessionType.AD) {
                adListener.onVtnAdError();
            }
            // After reporting, nextScene(false) moves on, except that content offline is reloaded
            // paused instead.
            nextScene(false);
        } else {
            VtnLog.verboseWithTag(tag, "onError skipped");
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        VtnLog.verboseWithTag(tag, "onPrepared");
        if (scenes.size() == 0) {
            return;
        }
        AdSession scene = (AdSession) scenes.get(0);
        if (scene != null) {

            VtnLog.verboseWithTag(tag, "onPrepared starts at " + scene.position);

            // A saved position from a pause, seek or offline reload is restored once the media is
            // ready.
            if (scene.position > 0) {
                if (scene.matchesContent(this.player)) {
                    this.player.seekTo(scene.position);
                }
            }

            if (scene.playing) {
                this.requestAudioFocus();
            }

            this.updateUiState();

            // A scene still flagged playing starts right away; a paused one waits for play.
            if (scene.playing) {
                startScene(false);
            }
        }
    }
}
