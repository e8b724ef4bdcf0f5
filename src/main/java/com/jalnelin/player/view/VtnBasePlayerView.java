/*
 * Abstract RelativeLayout that hosts the video player: construction creates a PlayerManager and
 * inflates the root layout, and a subclass then calls buildPlayerLayout to wire the manager to the
 * inflated views. buildPlayerLayout gives the manager a VideoController over the regular and live
 * VideoViews, then a PlayerControls driving either caller-supplied UI and info views or fallback
 * wrappers inflated into the root's containers. Lifecycle methods forward to the manager: pause
 * stops playback, resume turns autoplay off, and detaching or destroy call restartPlayback.
 */
package com.jalnelin.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.player.R;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.VtnVideoInfoView;
import com.jalnelin.player.VtnVideoUiView;
import com.jalnelin.player.ads2.PlayerControls;
import com.jalnelin.player.ads2.PlayerManager;
import com.jalnelin.player.config.VideoController;

/**
 * Base for player views. Every constructor creates the PlayerManager and inflates the player root,
 * so subclasses only need to call buildPlayerLayout.
 */
public abstract class VtnBasePlayerView extends RelativeLayout {

    /**
     * Set by every constructor through initPlayer, so it is non-null before any subclass
     * constructor body runs.
     */
    protected PlayerManager mVtnVideoPlayerController;
    protected String JALNELIN_APP_KEY = null;

    public VtnBasePlayerView(Context context) {
        super(context);
        this.initPlayer(context);
    }

    public VtnBasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPlayer(context);
    }

    public VtnBasePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPlayer(context);
    }

    public VtnBasePlayerView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        this.initPlayer(context);
    }

    /**
     * Inflates vtn_player_root straight into this view with attachToRoot true, which the
     * findViewById lookups in buildPlayerLayout depend on; cookie setup is given the application
     * context, not the view's context.
     */
    private void initPlayer(Context context) {
        mVtnVideoPlayerController = new PlayerManager(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.vtn_player_root, this, true);
        DeviceInfoCollector.setupCookies(context.getApplicationContext());
    }

    /**
     * Always returns null, so buildPlayerLayout sets a null listener on the manager.
     */
    private VtnPlayerListener getPlayerListener() {
        return null;
    }

    /**
     * Must run after construction because it looks up views inside the inflated root. A null
     * vUIView or vInfoView selects the fallback wrapper for that slot; both containers are emptied
     * first so repeated calls do not stack inflated copies.
     */
    protected void buildPlayerLayout(
            String vtnApiKey,
            VtnVideoUiView vUIView,
            VtnVideoInfoView vInfoView
    ) {

        this.JALNELIN_APP_KEY = vtnApiKey;
        // The key is kept on the view and forwarded to the manager before the content player and
        // controls are set.
        mVtnVideoPlayerController.setAppKey(this.JALNELIN_APP_KEY);

        View playerHolder = this.findViewById(R.id.vtn_player_hld);
        VideoView videoView = (VideoView) this.findViewById(R.id.vtn_player);
        View livePlayerHolder = this.findViewById(R.id.vtn_live_player_hld);
        VideoView liveVideoView = (VideoView) this.findViewById(R.id.vtn_live_player);

        VideoController videoController = new VideoController(
                playerHolder
                , videoView
                , livePlayerHolder
                , liveVideoView
        );
        mVtnVideoPlayerController.setPlayerListener(getPlayerListener());
        mVtnVideoPlayerController.setContentPlayer(videoController);

        final ViewGroup uiContainer = ((ViewGroup) findViewById(R.id.vtn_player_fallback_ui_container));
        uiContainer.removeAllViews();

        final ViewGroup infoContainer = ((ViewGroup) findViewById(R.id.vtn_player_fallback_info_container));
        infoContainer.removeAllViews();

        /*
         * When no UI view is given, the fallback UI is inflated into its
         * container; otherwise the fallback container is hidden.
         */
        if (vUIView == null) {
            LayoutInflater inflater =(LayoutInflater)this.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.vtn_videoui_wrapper_view, uiContainer, true);
            uiContainer.setVisibility(VISIBLE);
        } else {
            uiContainer.setVisibility(GONE);
        }

        if (vInfoView == null) {
            LayoutInflater inflater =(LayoutInflater)this.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.vtn_videoinfo_wrapper_view, infoContainer, true);
            infoContainer.setVisibility(VISIBLE);
        } else {
            infoContainer.setVisibility(GONE);
        }

        // The fallback container itself is passed when no view was supplied; the boolean is true
        // only when vUIView is null, telling PlayerControls the fallback UI is in use.
        PlayerControls ui_controls = new PlayerControls(
                (vUIView == null) ? uiContainer : vUIView,
                this,
                (vUIView == null) ? true : false,
                (vInfoView == null) ? infoContainer : vInfoView
        );
        mVtnVideoPlayerController.setPlayerControls(ui_controls);
    }

    /**
     * Resets playback through the same restartPlayback call used on detach.
     */
    public void destroy() {
        mVtnVideoPlayerController.restartPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVtnVideoPlayerController.restartPlayback();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void onStop() {

    }

    public void onStart() {

    }

    /**
     * A View gets no pause or resume callbacks from the framework, so the host must forward its
     * own lifecycle calls here.
     */
    public void onPause() {
        mVtnVideoPlayerController.stopPlayback(true);
    }

    public void onResume() {
        mVtnVideoPlayerController.setAutoPlay(false);
    }
}
