/*
 * Holds the fields of one playlist item together with two maps from event name to URL list, one
 * for beacons and one for tracker events. PlaylistParser fills the fields and the maps, and
 * subclasses read them through the getters. A new instance has id 0, duration 0, an empty ads list
 * and a default PlaybackSettings.
 */
package com.jalnelin.player.playlist.model;

import com.jalnelin.player.playlist.PlaybackSettings;
import com.jalnelin.player.ads.PlayerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PlaylistBase
{
  protected long                id                     = 0L;
  protected String              key;
  protected String              title;
  protected String              category;
  protected String              keywords;
  protected int                 duration               = 0;
  protected String              mimeType;
  protected String              deliveryType;
  protected String              streamType;
  protected String              mediaUrl;
  protected String              posterUrl;
  protected String              description;

  private HashMap beacons          = new HashMap();
  private HashMap trackerEvents    = new HashMap();

  protected List                 ads;
  protected PlayerSettings      adBreak;
  protected PlaybackSettings     playerSettings;

  protected PlaylistBase() {
    this.ads              = new ArrayList();
    this.playerSettings   = new PlaybackSettings();
  }

  /**
   * Appends to the event's list, creating the list on first use, so order and duplicates are kept:
   * adding u1 and then u2 for start gives [u1, u2].
   */
  protected final synchronized void addTrackerEvent(String event, String url) {
    List list = (List)this.trackerEvents.get(event);
    if (list == null) {
      list = new ArrayList();
    }
    list.add(url);
    this.trackerEvents.put(event, list);
  }
  
  /**
   * A missing event yields a new empty list that is not stored; an existing event's list is
   * returned itself, not a copy.
   */
  protected final List getTrackerEvents(String event)
  {
    List list = (List)this.trackerEvents.get(event);

    if (list == null) {
      return new ArrayList();
    }
    return list;
  }
  
  public final void addBeacon(String event, String url) {
    List list = (List)this.beacons.get(event);
    if (list == null) {
      list = new ArrayList();
    }
    list.add(url);
    this.beacons.put(event, list);
  }

  protected final List getBeaconList(String event)
  {
    List list = (List)this.beacons.get(event);

    if (list == null) {
      return new ArrayList();
    }
    return list;
  }

}
