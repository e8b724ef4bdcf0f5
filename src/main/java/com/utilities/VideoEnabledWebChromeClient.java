/*
 * Swaps the activity between its normal content and a container holding the page's full-screen
 * video view. The WebView hands over a view and a callback on show. Hiding reverses every step and
 * signals the callback. pause goes through the same path, and the stored view doubles as the flag
 * for whether full screen is active.
 */
package com.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video in the activity's video layout, hiding the rest of the
 * activity, and puts everything back when the page leaves full screen or the screen pauses.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	private final View activityNonVideoView;
	private final ViewGroup activityVideoView;
	private final View loadingView;
	private final VideoEnabledWebView webView;
	private View videoView;
	private CustomViewCallback videoViewCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoViewCallback = callback;
		activityNonVideoView.setVisibility(View.INVISIBLE);
		// The video view fills the container, so it covers the whole video area.
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideCustomView() {
		// Nothing is showing, so repeated hides, including those from pause, do nothing.
		if (videoView == null) {
			return;
		}
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		videoView = null;
		if (videoViewCallback != null) {
			// Tells the WebView that full screen has ended; clearing it afterwards means one view
			// is never signalled twice.
			videoViewCallback.onCustomViewHidden();
			videoViewCallback = null;
		}
		webView.requestFocus();
	}

	@Override
	public View getVideoLoadingProgressView() {
		// The WebView shows this while a video loads; it is whatever view the activity passed in,
		// possibly null.
		return loadingView;
	}

	/** Leaves full screen, as a paused screen shows no video. */
	public void pause() {
		onHideCustomView();
	}
}
