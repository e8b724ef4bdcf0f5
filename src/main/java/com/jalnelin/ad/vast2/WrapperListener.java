/*
 * Receives the result of loading a wrapper's target and feeds it back into the VastParser that
 * followed the wrapper. An error fires the wrapper's error tracking before advancing. A success
 * tags every returned ad with this wrapper, so its error URLs are pinged too, and adds those ads
 * to the parser's accepted list before advancing with no error.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.ad.vast.VastError;
import com.jalnelin.ad.vast.VastListener;
import com.jalnelin.log.VtnLog;

import java.util.List;

final class WrapperListener implements VastListener {

  private VastParser parser;
  private final VastAd wrapperAd;

  WrapperListener(final VastParser parser, final VastAd ad) {
    this.parser = parser;
    this.wrapperAd = ad;
  }

  @Override
  public final void onVastError(VastError error) {
    this.wrapperAd.fireErrorTracking(error);

    VtnLog.debugWithTag(parser.tagName, "<<< Wrapper sent error " + error);

    parser.advance(error);
  }

  @Override
  public final void onAdReady(List result) {
    VtnLog.debugWithTag(parser.tagName, "<<< Wrapper responded with " +
        result.size() + " ad(s)");

    for (final VastAd processedAd : (List<VastAd>) result) {
      processedAd.wrappers.add(wrapperAd.wrapper);
      parser.inLineAds.add(processedAd);
    }

    parser.advance(null);
  }
}
