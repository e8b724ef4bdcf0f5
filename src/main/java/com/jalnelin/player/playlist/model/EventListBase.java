/*
 * Copies a playlist's tracker URL lists, one per known event name, into final fields when it is
 * constructed. Each name is looked up as an exact, case-sensitive key in the map filled by
 * PlaylistBase.addTrackerEvent. Tracker keys in the JSON must therefore be lowercase to match, for
 * example "firstquartile".
 */
package com.jalnelin.player.playlist.model;

import java.util.List;

public abstract class EventListBase
{
  protected final List autoplayEvents            ;
  protected final List completeEvents            ;
  protected final List errorEvents               ;
  protected final List firstQuartileEvents       ;
  protected final List midpointEvents            ;
  protected final List playClickedEvents         ;
  protected final List replayEvents              ;
  protected final List startEvents;
  protected final List thirdQuartileEvents       ;
  protected final List viewedEvents              ;
  protected final List pauseEvents;
  protected final List resumeEvents;
  protected final List fullscreenEvents;
  protected final List exitFullscreenEvents;

  /**
   * Lists that exist at this point are shared with the playlist, so URLs added later for those
   * events still show. An event absent here gets a detached empty list, and URLs added for it
   * later are never seen.
   */
  public EventListBase(PlaylistBase playlist)
  {
    playlist.getTrackerEvents("abort");
    this.autoplayEvents         = playlist.getTrackerEvents("autoplay");
    this.completeEvents         = playlist.getTrackerEvents("complete");
    this.errorEvents            = playlist.getTrackerEvents("error");
    this.firstQuartileEvents    = playlist.getTrackerEvents("firstquartile");

    playlist.getTrackerEvents("loadtime");
    this.midpointEvents        = playlist.getTrackerEvents("midpoint");
    playlist.getTrackerEvents("onreplay");
    playlist.getTrackerEvents("ontouch");
    this.playClickedEvents     = playlist.getTrackerEvents("playclicked");

    this.replayEvents           = playlist.getTrackerEvents("replay");
    playlist.getTrackerEvents("stalled");
    this.startEvents            = playlist.getTrackerEvents("start");
    this.thirdQuartileEvents    = playlist.getTrackerEvents("thirdquartile");
    this.viewedEvents           = playlist.getTrackerEvents("viewed");
    playlist.getTrackerEvents("waiting");
    this.pauseEvents           = playlist.getTrackerEvents("pause");
    this.resumeEvents           = playlist.getTrackerEvents("resume");
    
    this.fullscreenEvents     = playlist.getTrackerEvents("fullscreen");
    this.exitFullscreenEvents = playlist.getTrackerEvents("exitfullscreen");
  }
}
