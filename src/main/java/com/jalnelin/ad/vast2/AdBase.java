/*
 * Holds what inline ads share: an ad-system string, non-null lists of error URLs, impression URLs
 * and creatives, and extensions, which stays null until an Extensions element is parsed.
 */
package com.jalnelin.ad.vast2;

import java.util.ArrayList;
import java.util.List;

class AdBase {

  protected String adSystem;
  protected List errors;
  protected List impressions;
  protected List creatives;
  protected Extensions extensions;

  protected AdBase() {
    errors = new ArrayList();
    impressions = new ArrayList();
    creatives = new ArrayList();
  }

  public List getImpressions() {
    return impressions;
  }

  public Extensions getExtensions() {
    return extensions;
  }

  public List getErrors() {
    return errors;
  }

  public List getCreatives() {
    return creatives;
  }
}
