/*
 * Turns any Volley failure of the playlist request, such as a timeout after the retries or an HTTP
 * error, into an EC_900 error for the loader's listener, with the Volley message as detail.
 */
package com.jalnelin.player.ads;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnelin.log.ErrorCode;
import com.jalnelin.log.VtnError;
import com.jalnelin.log.VtnLog;

final class PlaylistErrorListener implements Response.ErrorListener
{
	private PlaylistLoader loader;

  PlaylistErrorListener(PlaylistLoader loader) {
    this.loader = loader;
  }

  @Override
  public final void onErrorResponse(VolleyError volleyError) {
    VtnLog.traceWithTag(this.loader.logTag, "loadPlaylist <<< Error Response: " + volleyError);

    this.loader.listener.onError(
    		VtnError.from(ErrorCode.EC_900)
    			.withDetail(volleyError.getMessage()));
  }
}
