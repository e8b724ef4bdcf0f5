/*
 * Receives the playlist base URL from ConfigFetcher and sends the playlist request. It appends the
 * loader's suffix to the URL, merges the user meta parameters and the collected device info into
 * the POST body, and queues a PlaylistRequest whose response and error listeners report back
 * through the same loader.
 */
package com.jalnelin.player.ads;

import com.android.volley.DefaultRetryPolicy;
import com.jalnelin.config.ConfigFetcher;
import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.log.VtnLog;
import com.jalnelin.volley.RequestManager;

import java.util.HashMap;

final class LoaderCallback implements ConfigFetcher.UrlCallback
{
  private PlaylistLoader loader;

  LoaderCallback(PlaylistLoader loader)
  {
    this.loader = loader;
  }

  @Override
  public final void onUrl(String baseUrl)
  {
    String str = baseUrl;

    if (this.loader.urlSuffix != null)
    {
      str = str + this.loader.urlSuffix;
    }

    HashMap postData = new HashMap();

    if (this.loader.meta != null) {
      HashMap meta = PlaylistLoader.getMetaParams(this.loader.meta);

      if (meta != null) {
        postData.putAll(meta);
      }
    }

    VtnLog.verbose("POST_USER_DATA: " + postData);

    // Device info is merged after meta, so a key present in both ends up with the device value;
    // for example, meta a=1 and device a=2 send a=2.
    HashMap params = new DeviceInfoCollector(this.loader.context).collect();
    if (params != null) {
      postData.putAll(params);
    }

    VtnLog.verbose("POST_DATA: " + postData);

    VtnLog.traceWithTag(this.loader.logTag, "loadPlaylist >>> " + str);

    PlaylistRequest playlistRequest = 
    		new PlaylistRequest(
    				this.loader,
    				1, 
    				str, 
    				new PlaylistResponseListener(this.loader),
    				new PlaylistErrorListener(this.loader), 
    				postData);

    // The first attempt waits 10 s and there are 2 retries; Volley grows the timeout by itself
    // times the 1.0 multiplier, so the attempts wait 10 s, 20 s and 40 s.
    playlistRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0F));

    RequestManager.getInstance(this.loader.context).addToRequestQueue(playlistRequest);
  }
}
