/*
 * Playback options with their defaults: autoplay on, content playback on, ad replay off, up to 4
 * wrapper redirects, a timeout of 10 and an empty user tracking URL list.
 */
package com.jalnelin.player.playlist.model;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayerSettingsBase
{
  protected boolean autoPlay               = true;
  protected int     maxWrapperRedirects    = 4;
  protected int     timeOut                = 10;
  protected boolean playContent            = true;
  protected boolean replayAds              = false;

  protected List    userTrackingUrls       = new ArrayList();
}
