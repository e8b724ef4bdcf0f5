/*
 * Receives the outcome of a PlaylistLoader: onLoaded with the parsed playlist, or onError.
 */
package com.jalnelin.player.ads;

import com.jalnelin.log.SdkError;

public interface PlaylistListener
{
  public abstract void onLoaded(Playlist playlist);

  public abstract void onError(SdkError error);
}
