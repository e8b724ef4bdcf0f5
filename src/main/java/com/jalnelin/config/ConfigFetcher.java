/*
 * Resolves the playlist and ad base URLs from stored preferences, refreshing them from the config
 * server with a Volley GET. A stored http URL is returned at once while an unforced refresh runs
 * in the background; otherwise a forced fetch runs and a ConfigCallback reports the URL after the
 * response listeners store new values.
 */
package com.jalnelin.config;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.jalnelin.ad.display.AdController;
import com.jalnelin.log.VtnLog;
import com.jalnelin.volley.RequestManager;

import java.util.Date;

public final class ConfigFetcher {
	
	interface ConfigCallback {
		
		public void onSuccess();
		public void onFailure();
	}
	
	public static interface UrlCallback {
		
		public void onUrl(String url);
	}
	
	/**
	 * Millisecond bounds of the cached config's validity window, written by
	 * ServerConfigResponseListener.
	 */
	static String EXPIRY_START_KEY	= "com.jalnelin.vtnconfig.VtnServerConfig.__CONF_EXP_START_MILLIS";
	static String EXPIRY_END_KEY	= "com.jalnelin.vtnconfig.VtnServerConfig.__CONF_EXP_END_MILLIS";
	/**
	 * Sent as the config_id query value and read back as the top-level key of the response object.
	 */
	static String CONFIG_ID 		= "ANDROID_PLAYER_SDK_V1";
	// A run points the SDK at another config server through this system property.
	private static String SERVER_CONFIG_URL = System.getProperty("jalnelin.config.url",
			"https://config-server.example/api/publisher/getAppRequest.php");
	
	// Unless forced, no new fetch is attempted before this time
	private static long lastFetchMillis = 0;
	private static void fetchConfig(Context context) {
	
		fetchConfigCallback(context, new NoopConfigCallback(), false);
	}
	
	private static void fetchConfigCallback(Context context, ConfigCallback configCallback, boolean force) {
	
		if(lastFetchMillis >= System.currentTimeMillis() && !force) {
			configCallback.onSuccess();
			return;
		}
		// Set before the request, so failures throttle too: an attempt at time T makes unforced
		// calls report success without a request until T + 300000 ms.
		lastFetchMillis = System.currentTimeMillis() + (5 * 60 * 1000);
		// Force only bypasses the throttle: a window that is still open, start < now < end, reuses
		// the cache; with no stored window both values default to 0 and a request follows.
		if(AdController.getLongPreference(context, EXPIRY_START_KEY, 0L) < System.currentTimeMillis()
			&& AdController.getLongPreference(context, EXPIRY_END_KEY, 0L) > System.currentTimeMillis()) {
			VtnLog.traceWithTag("VtnServerConfig", 
				"REUSING CACHED ACME SERVER CONFIGURATION AT " + 
				new Date() + 
				", EXPIRY AT " + 
				new Date(AdController.getLongPreference(context, EXPIRY_END_KEY, 0L))
			);
			configCallback.onSuccess();
			return;
		}
		VtnLog.traceWithTag("VtnServerConfig", "UPDATING ACME SERVER CONFIGURATION AT " + new Date());
		{
			String url = SERVER_CONFIG_URL + "?" + "config_id=" + CONFIG_ID;
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, 
				url, 
				null,
				new ServerConfigResponseListener(context, configCallback), 
				new ServerConfigErrorListener(configCallback)
			);
			// 20000 ms timeout with 2 retries and Volley's default backoff multiplier.
			jsonObjReq.setRetryPolicy(
				new DefaultRetryPolicy(
					20000,
					2,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
				)
			);
			RequestManager.getInstance(context).addToRequestQueue(jsonObjReq);
		}
	}
	
	public static void loadPlaylistBaseUrl(Context context, UrlCallback urlCallback) {
		
		final String url = AdController.getStringPreference(context, "PLAYLIST_BASE_URL", "");
		if(url == null || "".equals(url) || !url.toLowerCase().startsWith("http")) {
			fetchConfigCallback(context, new PlaylistConfigCallback(context, urlCallback), true);
		} else {
			fetchConfig(context);
			urlCallback.onUrl(url);
		}
	}
	
	public static void loadAdBaseUrl(Context context, UrlCallback urlCallback) {
	
		final String url = AdController.getStringPreference(context, "AD_BASE_URL", "");
		if(url == null || "".equals(url) || !url.toLowerCase().startsWith("http")) {
			fetchConfigCallback(context, new AdConfigCallback(context, urlCallback), true);
		} else {
			fetchConfig(context);
			urlCallback.onUrl(url);
		}
	}
	
	/**
	 * Static fields initialize in textual order, so SERVER_CONFIG_URL is already set here; the
	 * trailing path parameter is left empty.
	 */
	static String CONFIG_ERROR_URL = SERVER_CONFIG_URL + "?config_id=ERROR" + "&path=";
}
