/*
 * Plain WebView subclass with only the inflation constructor, so it can be declared in layouts and
 * handed to the chrome client.
 */
package com.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of embedded videos; its VideoEnabledWebChromeClient takes a page's video to full
 * screen and back.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
