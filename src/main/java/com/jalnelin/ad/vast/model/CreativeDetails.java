/*
 * Abstracts a linear creative's click data, so code that reads it need not depend on one
 * particular VAST model class.
 */
package com.jalnelin.ad.vast.model;

import java.util.List;

/**
 * What AdUnit reads of a linear creative's clicks: the click-through URL, the click-tracking
 * URLs and the custom-click URLs.
 */
public interface CreativeDetails {

    String getClickThrough();

    List getClickTracking();

    List getCustomClicks();
}
