/*
 * Read-only accessors over PlayerSettingsBase's fields under other names. Numbers come back
 * unchanged, and getPlayBeacons returns the stored list itself, not a copy.
 */
package com.jalnelin.player.playlist;

import com.jalnelin.player.playlist.model.PlayerSettingsBase;

import java.util.List;

/**
 * The playlist's player_settings.
 */
public final class PlaybackSettings extends PlayerSettingsBase
{
  public final boolean isAutoPlayEnabled()
  {
    return this.autoPlay;
  }

  public final boolean isReplayAds()
  {
    return this.replayAds;
  }

  public final int getMaxWrapperDepth()
  {
    return this.maxWrapperRedirects;
  }

  public final int getAdTimeoutSeconds()
  {
    return this.timeOut;
  }

  public final List getPlayBeacons()
  {
    return this.userTrackingUrls;
  }
}
