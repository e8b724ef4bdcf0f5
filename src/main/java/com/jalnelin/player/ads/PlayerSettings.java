/*
 * Each getter returns an inherited generic field under the name of what it holds. Values come back
 * exactly as stored, with no conversion, so the duration is whatever integer width holds.
 */
package com.jalnelin.player.ads;

import com.jalnelin.player.playlist.model.AssetInfoBase;

/**
 * The live ad-break settings of a playlist's cuePoints: url is the socket endpoint, name the ad
 * break's VAST tag, width the longest break in seconds, height the video id.
 */
public final class PlayerSettings extends AssetInfoBase
{
  public final String getAdTagUrl()
  {
    return this.name;
  }

  public final String getSocketUrl()
  {
    return this.url;
  }

  public final int getVideoId()
  {
    return this.height;
  }

  public final int getDurationSeconds()
  {
    return this.width;
  }
}
