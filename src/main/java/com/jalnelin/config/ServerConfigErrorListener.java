/*
 * Volley error listener for the config request: once the request's retries are exhausted it logs
 * the failure and reports it through the wrapped callback's onFailure.
 */
package com.jalnelin.config;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.jalnelin.log.VtnLog;

final class ServerConfigErrorListener implements Response.ErrorListener {

	private final ConfigFetcher.ConfigCallback callback;
	
	ServerConfigErrorListener(ConfigFetcher.ConfigCallback configCallback) {
	
		this.callback = configCallback;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
	
		VtnLog.traceWithTag("VtnServerConfig", "UNABLE TO FETCH ACME SERVER CONFIGURATION");
		
		callback.onFailure();
	}
}
