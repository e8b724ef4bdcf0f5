/*
 * Public player view that joins VtnBasePlayerView with VtnVideoApi. Lifecycle calls and destroy
 * forward to the base class, while build, loading, playback and listener calls go to the inherited
 * mVtnVideoPlayerController. buildPlayer lays out the views before it sets the listener on that
 * controller.
 */
package com.jalnelin.player;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelin.player.view.VtnBasePlayerView;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

public final class VtnVideoPlayer extends VtnBasePlayerView implements VtnVideoApi {

	public VtnVideoPlayer(Context context) {
	
		super(context);
	}

	public VtnVideoPlayer(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}

	public VtnVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
	}

	public VtnVideoPlayer(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public final void buildPlayer(String playerId, VtnVideoUiView vtnVideoUiView, VtnVideoInfoView vtnVideoInfoView, VtnPlayerListener listener) {
	
		// Every controller call in this class dereferences mVtnVideoPlayerController, so that
		// field must be set before any of them run.
		super.buildPlayerLayout(playerId, vtnVideoUiView, vtnVideoInfoView);
		this.mVtnVideoPlayerController.setPlayerListener(listener);
	}
	
	@Override
	public final void destroy() {
	
		super.destroy();
	}
	
	@Override
	public final void loadVideoByEditorialReferenceKey(String editorialReferenceKey, VtnMeta vtnMeta, boolean autoPlay) {
	
		// autoPlay is passed through unchanged together with the key and metadata.
		this.mVtnVideoPlayerController.playEditorial(editorialReferenceKey, vtnMeta, autoPlay);
	}
	
	@Override
	public final void loadVideoByKey(String videoKey) {
	
		this.mVtnVideoPlayerController.playVideoKey(videoKey);
	}
	
	@Override
	public final void loadVideoByMeta(VtnMeta vtnMeta) {
	
		this.mVtnVideoPlayerController.playMeta(vtnMeta);
	}
	
	@Override
	public final void loadVideoByUrl(String videoUrl, VtnMeta vtnMeta) {
	
		// Hands the raw URL and its metadata to playExternal.
		this.mVtnVideoPlayerController.playExternal(videoUrl, vtnMeta);
	}
	
	@Override
	public final void onPause() {
	
		// Each lifecycle override only calls the matching VtnBasePlayerView method.
		super.onPause();
	}
	
	@Override
	public final void onResume() {
	
		super.onResume();
	}
	
	@Override
	public final void onStart() {
	
		super.onStart();
	}
	
	@Override
	public final void onStop() {
	
		super.onStop();
	}
	
	@Override
	public final void pause() {
	
		this.mVtnVideoPlayerController.pause(true);
	}
	
	@Override
	public final void setFullscreenListener(VtnFullscreenListener vtnFullscreenListener) {
	
		this.mVtnVideoPlayerController.setFullscreenListener(vtnFullscreenListener);
	}
	
	@Override
	public final void setUiController(VtnUiController vtnUiController) {
	
		this.mVtnVideoPlayerController.setUiController(vtnUiController);
	}
	
	@Override
	public final void start() {
	
		this.mVtnVideoPlayerController.start(true);
	}
}
