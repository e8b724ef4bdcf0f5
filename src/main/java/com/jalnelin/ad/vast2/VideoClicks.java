/*
 * Holds one linear creative's click data and exposes it through CreativeDetails. There are no
 * setters, so the fields are written directly, which their protected access allows only from this
 * package.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.ad.vast.model.CreativeDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear creative's VideoClicks: ClickThrough, and the ClickTracking and CustomClick URLs in
 * document order.
 */
public final class VideoClicks implements CreativeDetails {

  protected String clickThrough;
  /**
   * Both lists start empty rather than null, so readers can iterate them when a creative has no
   * tracking or custom-click URLs.
   */
  protected List clickTracking = new ArrayList();
  protected List customClicks = new ArrayList();

  @Override
  public final String getClickThrough() {
    return clickThrough;
  }

  @Override
  public final List getClickTracking() {
    return clickTracking;
  }

  @Override
  public final List getCustomClicks() {
    return customClicks;
  }

  @Override
  public final String toString() {
    return clickThrough + ";" + clickTracking + ";" + customClicks;
  }
}
