/*
 * Handles the playlist HTTP response by parsing the body as JSON. A response with a media object
 * goes to PlaylistParser, and the resulting Playlist is passed to onLoaded. Every other case is
 * reported as an EC_900 error through onError, so each call ends in exactly one listener call.
 */
package com.jalnelin.player.ads;

import com.android.volley.Response;
import com.jalnelin.log.ErrorCode;
import com.jalnelin.log.VtnError;
import com.jalnelin.log.VtnLog;
import com.jalnelin.player.playlist.model.PlaylistParser;

import org.json.JSONException;
import org.json.JSONObject;

final class PlaylistResponseListener implements Response.Listener
{
  private PlaylistLoader loader;

  PlaylistResponseListener(PlaylistLoader loader)
  {this.loader = loader;

  }

  @Override
  public final void onResponse(Object response) {
    JSONObject responseJson = null;
    // The cast holds because PlaylistRequest is a StringRequest.
    String body = (String)response;
    VtnLog.verboseWithTag(this.loader.logTag, String.valueOf(body));
    String parseError = null;
    try
    {
      responseJson = new JSONObject(body);
    } catch (JSONException e) {
      // Keeps the parser's message so that the error detail says why the body was not JSON.
      parseError = e.getLocalizedMessage();
    }

    if (responseJson != null) {
      VtnLog.traceWithTag(this.loader.logTag, "loadPlaylist <<< Response received");

      JSONObject json = responseJson.optJSONObject("media");;
      // The media object must be present; PlaylistParser reads it again from the full response,
      // not from this object.
      if (json != null)
      {
        
        Playlist playlist;
        PlaylistParser parser = new PlaylistParser(responseJson);
        
        playlist = parser.parse();

        this.loader.listener.onLoaded(playlist);
      } else {
        VtnError error = VtnError.from(ErrorCode.EC_900).withDetail("No item found");

        // A response without media may carry an error object, whose type is also passed as detail.
        JSONObject errorJson = responseJson.optJSONObject("error");
        if (errorJson != null) {
          error.withDetail(errorJson.optString("type"));
        }

        this.loader.listener.onError(error);
      }
    } else {
    	VtnError error;
      VtnLog.traceWithTag(this.loader.logTag, "loadPlaylist <<< Error Response: Unable to parse playlist");
      error = VtnError.from(ErrorCode.EC_900).withDetail(
    		  	(parseError == null ? "Unable to parse playlist" : parseError));

       this.loader.listener.onError(error);
    }
  }
}
