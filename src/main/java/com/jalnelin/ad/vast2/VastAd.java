/*
 * Wraps one ad from a response: an inline ad or a wrapper set through setAd, plus the chain of
 * wrappers that led to it. fireErrorTracking gathers the error URLs of the ad and of every wrapper
 * in that chain, and pings them with the error's code and detail filled in.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.ad.vast.VastError;
import com.jalnelin.log.DeviceInfoCollector;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VastAd {

  protected InLineAd inLine;
  protected VastWrapper wrapper;
  /**
   * Holds the wrappers passed through to reach this ad, innermost first, because each
   * WrapperListener appends its own wrapper as results return outward.
   */
  protected List<VastWrapper> wrappers;

  public VastAd() {
    wrappers = new ArrayList<VastWrapper>();
  }

  public final InLineAd getInLine() {
    return inLine;
  }

  /**
   * Any other VastNode type leaves both fields unchanged.
   */
  public final void setAd(final VastNode ad) {
    if (ad instanceof InLineAd) {
      this.inLine = (InLineAd) ad;
    } else if (ad instanceof VastWrapper) {
      this.wrapper = (VastWrapper) ad;
    }
  }

  protected final void fireErrorTracking(VastError error) {
    if (error == null) {
      if (wrapper != null && wrapper.isValid()) {
        error = wrapper.getErrorTracker();
      }

      if (inLine != null && inLine.validate()) {
        error = inLine.getError();
      }
    }

    // A set, so a URL listed by both the ad and a chained wrapper is pinged once. When an inline
    // ad is set, the wrapper field's URLs are not added.
    Set<String> eventUrls = new HashSet<String>();

    if (inLine != null) {
      eventUrls.addAll(inLine.getErrors());
    } else if (wrapper != null) {
      eventUrls.addAll(wrapper.getErrors());
    }

    for (VastWrapper wrapper : wrappers) {
      eventUrls.addAll(wrapper.getErrors());
    }

    // Keys are the percent-encoded forms of the bracketed ERRORCODE and ERRORINFO macros. For
    // example, detail "Linear tag unavailable" with HTTP status 404 becomes
    // errorMessage%3DLinear+tag+unavailable%26errorStatus%3D404.
    Map<String, String> tokenMap = new HashMap<String, String>();

    if (error != null) {
      if (error.getCode() > 0) {
        tokenMap.put("%5BERRORCODE%5D", String.valueOf(error.getCode()));
      }

      if (error.getDetail() != null) {
        String errorInfo = "errorMessage=" + error.getDetail();

        // -1 means no HTTP status, so the errorStatus part is left out.
        if (error.getHttpStatus() != -1) {
          errorInfo += "&errorStatus=" + error.getHttpStatus();
        }

        try {
          errorInfo = URLEncoder.encode(errorInfo, "UTF-8");
          tokenMap.put("%5BERRORINFO%5D", errorInfo);
        } catch (UnsupportedEncodingException e) {
        }
      }
    }

    DeviceInfoCollector.pingAll(eventUrls, tokenMap);
  }

  public final List getWrappers() {
    return wrappers;
  }

  public final VastWrapper getWrapper() {
    return wrapper;
  }

  @Override
  public final String toString() {
    String vastXML = "\nVASTAd:";
    if (inLine != null) {
      vastXML += "\n;INLINE: " + inLine;
    }

    if (wrapper != null) {
      vastXML += "\n;WRAPPER: " + wrapper;
    }

    if (wrappers.size() > 0) {
      vastXML += "\n\n";
      for (VastWrapper vastAd : wrappers) {
        vastXML += "\n" + vastAd;
      }

      vastXML += "\n\n";
    }

    return vastXML;
  }
}
