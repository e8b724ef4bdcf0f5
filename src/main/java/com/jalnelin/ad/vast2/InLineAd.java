/*
 * Represents an inline ad, whose validate decides whether VastParser keeps it: it passes when any
 * creative holds a playable media file, and otherwise keeps a failure as a VastError for error
 * tracking.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.ad.vast.VastError;
import com.jalnelin.log.ErrorCode;

import java.util.List;

public final class InLineAd extends AdBase implements VastNode {

  private VastError error;
  protected String adTitle;
  protected String description;

  /**
   * Starts from EC_401 for no creatives. Once one creative has failed, later creatives without a
   * Linear are skipped so they can't overwrite its error. For example, a creative with only an
   * unplayable type followed by one with no Linear ends with EC_403 from the first.
   */
  public final boolean validate() {
    error = VastError.create(ErrorCode.EC_401).setDetail("Creative tag unavailable");

    if (creatives.size() > 0) {
      boolean hasLinearCreative = false;

      for (Creative creative : (List<Creative>) creatives) {
        if (hasLinearCreative && creative.linear == null) {
          continue;
        }

        if (creative.validate()) {
          error = null;

          return true;
        }

        error = creative.getError();
        hasLinearCreative = true;
      }
    }

    return false;
  }

  protected final VastError getError() {
    if (error == null) {
      validate();
    }

    return error;
  }

  public final String getAdTitle() {
    return adTitle;
  }

  @Override
  public final String toString() {
    String creativeXML = "AdSystem: " + adSystem + ", AdTitle: " + adTitle + ", Description: " +
        description + "\n, Error: " + errors + "\n, Impression: " + impressions;
    creativeXML += "\n, Creatives: [";

    for (Creative creative : (List<Creative>) creatives) {
      creativeXML += "\n, " + creative.toString();
    }

    creativeXML += "]";

    return creativeXML;
  }
}
