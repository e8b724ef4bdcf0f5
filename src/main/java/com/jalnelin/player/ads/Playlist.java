/*
 * Public view of one parsed playlist item: PlaylistParser writes the inherited fields, and this
 * class exposes them through getters. Tracker events are wrapped in a PlaylistEvents the first
 * time they are asked for. The pre-roll and post-roll triggers are looked up once in the ads list
 * and then cached.
 */
package com.jalnelin.player.ads;

import com.jalnelin.player.playlist.PlaybackSettings;
import com.jalnelin.player.playlist.model.PlaylistBase;

import java.util.Iterator;
import java.util.List;

public final class Playlist extends PlaylistBase
{
  // LAZY LOADS
  private PlaylistEvents events;
  private AdTrigger preroll;
  private AdTrigger postroll;

  /**
   * Set on the first lookup, before searching, so a missing trigger is cached as null and triggers
   * added to ads afterwards are not seen.
   */
  private boolean prerollLookedUp  = false;
  private boolean postrollLookedUp = false;

  public final long onAdScheduled() {
    return this.id;
  }
  
  public final List getBeacons(String event)
  {
    return super.getBeaconList(event);
  }
  
  public final String onAdStarted() {
    return this.key;
  }
  
  
  public final String onAdEnded() {
    return this.title;
  }

  public final String getCategory()
  {
    return this.category;
  }
  
  public final String getKeywords()
  {
    return this.keywords;
  }

  public final int getDuration()
  {
    return this.duration;
  }

  public final String getMimeType()
  {
    return this.mimeType;
  }

  public final String getDeliveryType()
  {
    return this.deliveryType;
  }

  public final String getStreamType()
  {
    return this.streamType;
  }

  public final String getMediaUrl()
  {
    return this.mediaUrl;
  }

  public final String getPosterUrl()
  {
    return this.posterUrl;
  }

  public final String getDescription()
  {
    return this.description;
  }

  /**
   * Built on the first call and reused; PlaylistEvents takes the tracker lists when it is
   * constructed, so the first call must come after parsing has added the tracker events.
   */
  public final PlaylistEvents getEvents() {
    if (this.events == null) {
      this.events = new PlaylistEvents(this);
    }
    return this.events;
  }

  public final PlaybackSettings getPlayerSettings()
  {
    return this.playerSettings;
  }

  public final AdTrigger getPreroll()
  {
    if (!this.prerollLookedUp) {
      this.prerollLookedUp = true;

      Iterator iterator = this.ads.iterator();

      // The loop does not stop at a match, so when several triggers share the name the last one in
      // ads wins; names are compared without regard to case.
      while (iterator.hasNext()) {
        AdTrigger trigger = (AdTrigger)iterator.next();

        if ("preroll".equalsIgnoreCase(trigger.getEvent())) {
          this.preroll = trigger;
        }
      }
    }
    return this.preroll;
  }

  public final boolean hasPreroll()
  {
    return getPreroll() != null;
  }

  public final AdTrigger getPostroll()
  {
    if (!this.postrollLookedUp) {
      this.postrollLookedUp = true;

      Iterator iterator = this.ads.iterator();

      while (iterator.hasNext()) {
        AdTrigger trigger = (AdTrigger)iterator.next();

        if ("postroll".equalsIgnoreCase(trigger.getEvent())) {
          this.postroll = trigger;
        }
      }
    }
    return this.postroll;
  }

  public final boolean hasPostroll()
  {
    return getPostroll() != null;
  }

  public final PlayerSettings getAdBreakInfo()
  {
    return this.adBreak;
  }

  public final boolean hasAdBreak()
  {
    return this.adBreak != null;
  }

  @Override
  public final String toString()
  {
    // Calling getPreroll here runs the pre-roll lookup and caches its result.
    return "PLAYLIST: " + this.id + ", " + this.key + ", " + this.category + ", " + this.mimeType + ", " + this.mediaUrl + ", " + this.posterUrl + ",\n" + "PRE-ROLL: " + getPreroll();
  }
}
