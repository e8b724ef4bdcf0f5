/*
 * Turns a config fetch outcome into a playlist base URL for a UrlCallback: success reads the
 * stored PLAYLIST_BASE_URL preference, which may be empty, and failure passes the config server's
 * error URL.
 */
package com.jalnelin.config;

import android.content.Context;

import com.jalnelin.ad.display.AdController;

final class PlaylistConfigCallback implements ConfigFetcher.ConfigCallback {

	private final Context context;
	private final ConfigFetcher.UrlCallback listener;

	PlaylistConfigCallback(Context context, ConfigFetcher.UrlCallback listener) {
	
		this.context  = context;
		this.listener = listener;
	}
	
	@Override
	public final void onSuccess() {
	
		final String url = AdController.getStringPreference(context, "PLAYLIST_BASE_URL", "");
		listener.onUrl(url);
	}
	
	@Override
	public final void onFailure() {
	
		listener.onUrl(ConfigFetcher.CONFIG_ERROR_URL);
	}
}
