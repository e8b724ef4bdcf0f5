/*
 * Read-only view of one ad trigger: PlaylistParser fills the inherited event and url fields, and
 * Playlist reads them to find the pre-roll and post-roll.
 */
package com.jalnelin.player.ads;

import com.jalnelin.player.playlist.model.AdTriggerBase;

public final class AdTrigger extends AdTriggerBase
{
  public final String getEvent()
  {
    return this.event;
  }

  public final String getUrl()
  {
    return this.url;
  }

  @Override
  public final String toString()
  {
    return "TRIGGER: " + ", " + this.event + ", " + this.url;
  }
}
