/*
 * Holds the URLs from an ad's Extension elements: AdProcessStart URLs, which VastParser pings
 * before validating the ad, and Viewability URLs, which are reached here only through toString.
 */
package com.jalnelin.ad.vast2;

import java.util.ArrayList;
import java.util.List;

final class Extensions {

  protected List adProcessStarts;
  protected List viewabilityTrackers;

  protected Extensions() {
    adProcessStarts = new ArrayList();
    viewabilityTrackers = new ArrayList();
  }

  public final List getAdProcessStarts() {
    return adProcessStarts;
  }

  @Override
  public final String toString() {
    return "{" + adProcessStarts + "," + viewabilityTrackers + "}";
  }
}
