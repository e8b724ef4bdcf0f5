/*
 * A player view that implements the ad API by forwarding each call either to the inherited
 * mVtnVideoPlayerController or to the base view. buildAdView lays out the player and registers the
 * listener on that controller. setUiController and setFullscreenListener configure the same
 * controller, and loadAd hands the type and metadata to its playAd. destroyAd works only on the
 * controller's playback, while destroy goes to the base view.
 */
package com.jalnelin.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelin.player.view.VtnBasePlayerView;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

public final class VtnAdView extends VtnBasePlayerView implements VtnAdApi {

    public VtnAdView(Context context) {
        super(context);
    }

    public VtnAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VtnAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VtnAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void buildAdView(final String adId, final VtnAdUiView vtnAdUiView, final VtnAdInfoView vtnAdInfoView, final VtnAdListener mVtnAdListener) {
        // The layout is built from the given views first, and only then is the listener set on the
        // controller.
        super.buildPlayerLayout(adId, vtnAdUiView, vtnAdInfoView);
        mVtnVideoPlayerController.setAdListener(mVtnAdListener);
    }

    @Override
    public final void setFullscreenListener(VtnFullscreenListener mVtnFullscreenListener) {
        this.mVtnVideoPlayerController.setFullscreenListener(mVtnFullscreenListener);
    }

    @Override
    public final void setUiController(VtnUiController vtnUiController) {
        this.mVtnVideoPlayerController.setUiController(vtnUiController);
    }

    @Override
    public final void loadAd(final VtnAdType type, VtnMeta vtnMeta) {
        this.mVtnVideoPlayerController.playAd(type, vtnMeta);
    }

    @Override
    public final void destroy() {
        super.destroy();
    }

    @Override
    public final void destroyAd() {
        // Marks the controller inactive, then stops playback, then releases it. The view itself is
        // not destroyed here, unlike in destroy.
        this.mVtnVideoPlayerController.setActive(false);
        this.mVtnVideoPlayerController.stopPlayback(false);
        this.mVtnVideoPlayerController.releasePlayback();
    }

    /**
     * The four lifecycle overrides exist to meet VtnAdApi. Each one only calls the base view's
     * method of the same name.
     */
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
