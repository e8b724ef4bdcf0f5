/*
 * Volley string request for the playlist that sends the given map as the form-encoded body, with
 * high priority in the request queue.
 */
package com.jalnelin.player.ads;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class PlaylistRequest extends StringRequest
{
  private final Map params;

  PlaylistRequest(PlaylistLoader loader, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params)
  {
    // Always sent as method 1, which is Volley's POST, so the map returned by getParams becomes
    // the body.
    super(1, url, listener, errorListener);

    this.params = params;
  }

  @Override
  protected final Map getParams()
  {
    if (this.params != null) {
      return this.params;
    }
    return new HashMap();
  }

  @Override
  public final Request.Priority getPriority()
  {
    return Request.Priority.HIGH;
  }
}
