/*
 * Handles a successful config response: reads the object under CONFIG_ID, stores each base URL
 * that is non-empty and starts with http, records a fresh validity window, then reports success.
 * Without that object nothing is stored and onFailure is called.
 */
package com.jalnelin.config;

import android.content.Context;

import com.android.volley.Response;

import com.jalnelin.ad.display.AdController;
import com.jalnelin.log.VtnLog;

import java.util.Date;

import org.json.JSONObject;

final class ServerConfigResponseListener implements Response.Listener {

	private final Context context;
	private final ConfigFetcher.ConfigCallback callback;
	
	ServerConfigResponseListener(Context context, ConfigFetcher.ConfigCallback configCallback) {
	
		this.context  = context;
		this.callback = configCallback;
	}
	
	@Override
	public final void onResponse(Object response) {
	
		// The raw Listener receives the JSONObject that JsonObjectRequest delivers.
		JSONObject jsonResponse = (JSONObject) response;
		VtnLog.traceWithTag("VtnServerConfig", "ACME SERVER RESPONSE : " + jsonResponse);
		JSONObject jsonConfig = jsonResponse.optJSONObject(ConfigFetcher.CONFIG_ID);
		if(jsonConfig != null) {
			VtnLog.traceWithTag("VtnServerConfig", "ACME SERVER CONFIGURATION : " + jsonConfig);
			String playlistBaseUrl = jsonConfig.optString("PLAYLIST_BASE_URL", "");
			// An absent or non-http value leaves the previously stored URL in place.
			if(playlistBaseUrl != null && !"".equals(playlistBaseUrl) && playlistBaseUrl.toLowerCase().startsWith("http")) {
				VtnLog.traceWithTag("VtnServerConfig", "ACME SERVER CONFIGURATION PLAYLIST_BASE_URL : " + playlistBaseUrl);
				AdController.putStringPreference(context, "PLAYLIST_BASE_URL", playlistBaseUrl);
			}
			String adBaseUrl = jsonConfig.optString("AD_BASE_URL", "");
			if(adBaseUrl != null && !"".equals(adBaseUrl) && adBaseUrl.toLowerCase().startsWith("http")) {
				VtnLog.traceWithTag("VtnServerConfig", "ACME SERVER CONFIGURATION AD_BASE_URL : " + adBaseUrl);
				AdController.putStringPreference(context, "AD_BASE_URL", adBaseUrl);
			}
			// Clamp the expiry to between 10 minutes and 6 hours
			int expirySecs = Math.min(6 * 60 * 60, Math.max(10 * 60, jsonConfig.optInt("EXPIRY_IN_SECS", 10 * 60)));
			if(expirySecs >= 10 * 60 && expirySecs <= 6 * 60 * 60) {
				long expiryStart = System.currentTimeMillis();
				// A missing EXPIRY_IN_SECS defaults to 600 s, so the window ends 600000 ms from
				// now; 100000 s clamps to 21600 s, and the int product stays at most 21600000.
				long expiryEnd   = System.currentTimeMillis() + expirySecs * 1000;
				AdController.putLongPreference(context, ConfigFetcher.EXPIRY_START_KEY, expiryStart);
				AdController.putLongPreference(context, ConfigFetcher.EXPIRY_END_KEY,   expiryEnd);
				VtnLog.traceWithTag("VtnServerConfig", "EXPIRY AT: " + new Date(expiryEnd));
			} else {
				VtnLog.traceWithTag("VtnServerConfig", "INVALID EXPIRY_IN_SECS: " + expirySecs);
			}
			// Called even when neither URL was stored, so the callback may read an old or empty
			// preference.
			callback.onSuccess();
		} else {
			VtnLog.traceWithTag("VtnServerConfig", "INVALID ACME SERVER CONFIGURATION");
			callback.onFailure();
		}
	}
}
