/*
 * Holds a linear creative's media files, click data, tracking map and skip offset, and validates
 * that at least one media file is playable, keeping the failure otherwise.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.ad.vast.VastError;
import com.jalnelin.log.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public final class Linear {

  private VastError error;

  protected String skipOffset;
  protected VideoClicks videoClicks;
  protected StringListMap trackingEvents;

  protected List mediaFiles;

  public Linear() {
    mediaFiles = new ArrayList();
  }

  /**
   * Succeeds on the first MediaFile that validates; otherwise the error is the last file's. For
   * example, files of a playable type with an empty URL followed by an unplayable type with a URL
   * end with EC_403. An empty list gives EC_401.
   */
  protected final boolean validate() {
    error = VastError.create(ErrorCode.EC_401).setDetail("MediaFile Tag unavailable");

    for (MediaFile file : (List<MediaFile>) mediaFiles) {
      if (file.validate()) {
        error = null;
        return true;
      }

      error = file.getError();
    }

    return false;
  }

  protected final VastError getError() {
    if (error == null) {
      validate();
    }

    return error;
  }

  /**
   * Looks only at the type, unlike validate, which also needs a non-empty URL; returns null when
   * no type matches.
   */
  public final MediaFile getPlayableFile() {
    for (MediaFile mf : (List<MediaFile>) mediaFiles) {
      if (mf.isPlayable()) {
        return mf;
      }
    }

    return null;
  }

  public final String getSkipOffset() {
    return skipOffset;
  }

  public final VideoClicks getVideoClicks() {
    return videoClicks;
  }

  public final StringListMap getTrackingEvents() {
    return trackingEvents;
  }

  @Override
  public final String toString() {
    String linearXML = "\n" + mediaFiles;

    if (videoClicks != null) {
      linearXML += "\n;;;" + videoClicks;
    }

    if (trackingEvents != null) {
      linearXML += "\n;;;" + trackingEvents;
    }

    return linearXML;
  }
}
