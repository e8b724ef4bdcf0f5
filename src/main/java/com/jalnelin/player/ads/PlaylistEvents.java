/*
 * Groups a playlist's tracker URL lists by event name, taking them from the playlist once, when
 * EventListBase is constructed, and exposes each list through a getter. Each getter returns the
 * same list object every time. For an event with no tracker URLs that object is an empty list not
 * linked to the playlist, so adding to it changes nothing stored.
 */
package com.jalnelin.player.ads;

import com.jalnelin.player.playlist.model.EventListBase;
import com.jalnelin.player.playlist.model.PlaylistBase;

import java.util.List;

public final class PlaylistEvents extends EventListBase
{
 public PlaylistEvents(PlaylistBase playlist) {
    super(playlist);
  }

  public final List getAutoplay() {
    return this.autoplayEvents;
  }

  public final List getComplete()
  {
    return this.completeEvents;
  }

  public final List getError() {
    return this.errorEvents;
  }

  public final List getFirstQuartile() {
    return this.firstQuartileEvents;
  }

  public final List getMidpoint() {
    return this.midpointEvents;
  }

  public final List getPlayClicked() {
    return this.playClickedEvents;
  }

  public final List getReplay() {
    return this.replayEvents;
  }

  public final List getStart() {
    return this.startEvents;
  }

  public final List getThirdQuartile() {
    return this.thirdQuartileEvents;
  }

  public final List getViewed() {
    return this.viewedEvents;
  }
  
  public final List getPause() {
	    return this.pauseEvents;
  }
  
  public final List getResume() {
	    return this.resumeEvents;
  }
  
  public final List getFullscreen() {
	    return this.fullscreenEvents;
  }

  public final List getExitFullscreen() {
    return this.exitFullscreenEvents;
  }
}
