/*
 * Config callback that ignores both outcomes, used for background refreshes.
 */
package com.jalnelin.config;

final class NoopConfigCallback implements ConfigFetcher.ConfigCallback {

	@Override
	public final void onSuccess() {
	}
	
	@Override
	public final void onFailure() {
	}
}
