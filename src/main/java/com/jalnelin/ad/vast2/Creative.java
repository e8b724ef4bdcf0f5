/*
 * Represents one parsed creative, holding its attributes and an optional Linear, and validates it
 * into a VastError that InLineAd reads back when the creative fails.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.ad.vast.VastError;
import com.jalnelin.log.ErrorCode;

public final class Creative {

  protected String id;
  protected String sequence;
  protected String adId;
  protected String apiFramework;

  protected Linear linear;

  private VastError error;

  /**
   * Assumes failure first (EC_401, no Linear). It clears the error if the Linear validates, or
   * takes over the Linear's more specific error.
   */
  public final boolean validate() {
    error = VastError.create(ErrorCode.EC_401).setDetail("Linear tag unavailable");
    if (linear == null) {
      return false;
    }

    if (linear.validate()) {
      error = null;
      return true;
    }

    error = linear.getError();
    return false;
  }

  public final boolean hasBothLinears(Creative processedCreative) {
    if (processedCreative != null && linear != null && processedCreative.linear != null) {
      return true;
    }
    return false;
  }

  /**
   * A null error means either not yet validated or valid; rerunning validate settles both cases
   * and leaves null after a success.
   */
  protected final VastError getError() {
    if (error == null) {
      validate();
    }

    return error;
  }

  public final Linear getLinear() {
    return linear;
  }

  public final String getId() {
    return id;
  }

  public final String getAdId() {
    return adId;
  }

  @Override
  public final String toString() {
    String creativeXML = "\n\nid:" + id + ",seq:" + sequence + ",adId:" + adId + ",apiFramework:" +
        apiFramework + "," + linear;

    return creativeXML;
  }
}
