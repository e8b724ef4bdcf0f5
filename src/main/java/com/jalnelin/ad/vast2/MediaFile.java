/*
 * Holds one media file entry (URL, MIME type and apiFramework) and validates it, turning a missing
 * URL or an unsupported type into a VastError.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.ad.vast.VastError;
import com.jalnelin.log.ErrorCode;

public final class MediaFile {

  private VastError error;

  protected String url;
  protected String type;
  protected String apiFramework;

  /**
   * The order sets the code: a null or empty URL gives EC_401 whatever the type, and a URL with an
   * unsupported type gives EC_403.
   */
  protected final boolean validate() {
    error = VastError.create(ErrorCode.EC_401).setDetail("MediaFile tag unavailable");

    if (url == null || "".equals(url)) {
      return false;
    }

    if (isPlayable()) {
      error = null;
      return true;
    }

    error = VastError.create(ErrorCode.EC_403);

    return false;
  }

  protected final VastError getError() {
    if (error == null) {
      validate();
    }

    return error;
  }

  /**
   * Matches exactly, case-sensitively, against the two listed types; any other value, including a
   * differently cased one, is not playable.
   */
  protected final boolean isPlayable() {
    if (type == null) {
      return false;
    }

    switch (type) {
      case "video/mp4":
      case "application/vnd.jalnelin-googleima":
        return true;
      default:
        return false;
    }
  }

  public final String getUrl() {
    return url;
  }

  public final String getApiFramework() {
    return apiFramework;
  }

  public final String getType() {
    return type;
  }

  @Override
  public final String toString() {
    return "[TYPE: " + type + "," + url + "]";
  }
}
