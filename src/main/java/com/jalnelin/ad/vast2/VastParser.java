/*
 * Parses a VAST response and resolves its ads into a list handed to a VastListener. parse reads
 * the XML, and parseVast wraps each Ad in a VastAd and then starts a chain in which processNextAd
 * handles the ad at adIndex and ends with advance. advance moves the index and either handles the
 * next ad or reports onAdReady or onVastError. A wrapper ad makes the chain asynchronous: a
 * VastLoader fetches the wrapped response, and its WrapperListener calls back into advance. ads,
 * inLineAds and adIndex are shared across these calls and are never reset.
 */
package com.jalnelin.ad.vast2;

import android.content.Context;
import android.util.Xml;

import com.jalnelin.ad.vast.AdRequestOptions;
import com.jalnelin.ad.vast.VastError;
import com.jalnelin.ad.vast.VastListener;
import com.jalnelin.ad.vast.VastLoader;
import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.log.ErrorCode;
import com.jalnelin.log.VtnLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class VastParser {

  final String tagName = getClass().getSimpleName();

  public static final String EMPTY_TAG = null;

  private Context context;
  private AdRequestOptions request;
  private VastListener listener;
  /**
   * Holds every Ad that parsed to an inline ad or a wrapper, in document order; adIndex points at
   * the one being handled.
   */
  private List ads;

  protected List inLineAds;

  private int adIndex = 0;

  private List errorTags;


  public VastParser(
      final Context context,
      final AdRequestOptions request,
      final VastListener listener) {

    this.ads = new ArrayList();
    this.inLineAds = new ArrayList();
    this.errorTags = new ArrayList();
    this.context = context;
    this.request = request;
    this.listener = listener;
  }

  /**
   * Inline ads fire their AdProcessStart URLs, are validated and either kept or error-tracked,
   * then advance at once. Valid wrappers are followed only while depth remains and allowSkip is
   * set; otherwise they are error-tracked with EC_302 or EC_300 and passed over.
   */
  private void processNextAd() {
    VastAd ad = (VastAd) ads.get(adIndex);
    if (ad == null) {
      advance(null);
    } else if (ad.inLine != null) {
      Extensions extensions = ad.inLine.getExtensions();

      if (extensions != null) {
        VtnLog.debugWithTag(tagName, "fired AdProcessStart for inLineAd: " +
            ad.inLine.getAdTitle());

        DeviceInfoCollector.pingAll(extensions.getAdProcessStarts());
      }
      if (ad.inLine.validate()) {
        inLineAds.add(ad);
      } else {
        ad.fireErrorTracking(ad.inLine.getError());
      }
      // Passes the inline ad's error on, so advance can report the latest failure if no ad ends up
      // usable; after a success getError yields null.
      advance(ad.inLine.getError());
    } else if (ad.wrapper != null) {
      Extensions extensions = ad.wrapper.getExtensions();
      if (extensions != null) {
        VtnLog.debugWithTag(tagName, "fired AdProcessStart for wrapperAd: " +
            ad.wrapper.getAdTagUri());
        DeviceInfoCollector.pingAll(extensions.getAdProcessStarts());
      }

      if (ad.wrapper.isValid()) {
        // AdParser already lowered this value when it parsed the Wrapper element. For example, a
        // request starting at 1 reaches 0 here, and the wrapper is refused with EC_302.
        if (request.maxWrapperDepth <= 0) {
          VastError depthError = VastError.create(ErrorCode.EC_302);
          ad.fireErrorTracking(depthError);
          advance(depthError);
          return;
        } else if (!request.allowSkip) {
          VastError followError = VastError.create(ErrorCode.EC_300).setDetail("Follow " +
              "Additional wrappers was false");
          ad.fireErrorTracking(followError);
          advance(followError);
          return;
        }

        // Builds a new request one level shallower, with testMode forced on, so the nested parse
        // reports EC_303 and EC_300 instead of EC_100 and EC_900 for no ads and no valid ad.
        AdRequestOptions wrapperRequest = new AdRequestOptions();
        wrapperRequest.enabled = request.enabled;
        wrapperRequest.maxWrapperDepth = request.maxWrapperDepth - 1;
        wrapperRequest.sourceName = request.sourceName;
        wrapperRequest.testMode = true;
        wrapperRequest.allowSkip = request.allowSkip;
        wrapperRequest.allowFullscreen = request.allowFullscreen;
        wrapperRequest.muted = request.muted;
        wrapperRequest.autoPlay = request.autoPlay;

        VtnLog.debugWithTag(tagName, "Loading wrapper >>> " + ad.wrapper.getAdTagUri());

        // Returns without advancing; the chain waits until WrapperListener calls advance with the
        // loader's result.
        new VastLoader(
            context,
            ad.wrapper.getAdTagUri(),
            wrapperRequest,
            null,
            new WrapperListener(this, ad));
      } else {
        ad.fireErrorTracking(ad.wrapper.getErrorTracker());
        advance(ad.wrapper.getErrorTracker());
      }
    } else {
      completeWithoutError();
    }
  }

  /**
   * Called once per handled ad. With request.enabled false, the first accepted ad ends the search:
   * the remaining ads are swept without loading wrappers, valid inline ads and valid wrappers are
   * added, and onAdReady fires. For example, [valid inline A, valid wrapper B, invalid inline C]
   * gives [A, B] after A. With enabled true, every ad is handled in turn first. If none is
   * accepted, the error passed in is reported, or EC_900 (EC_300 in test mode) when none was
   * given.
   */
  void advance(VastError error) {
    adIndex++;

    if (!request.enabled) {
      if (inLineAds.size() > 0) {
        for (int i = adIndex; i < ads.size(); i++) {
          VastAd vastAd = (VastAd) ads.get(i);

          if (vastAd.inLine != null) {
            if (vastAd.inLine.validate()) {
              inLineAds.add(vastAd);
            }
          } else if (vastAd.wrapper != null && vastAd.wrapper.isValid()) {
            inLineAds.add(vastAd);
          }
        }

        listener.onAdReady(inLineAds);

        return;
      }

      if (adIndex >= ads.size()) {
        error = error == null ?
            VastError.create(request.testMode ? ErrorCode.EC_300 : ErrorCode.EC_900).setDetail("No valid vast" +
                " ad found") :
            error;

        fireErrorTags();
        listener.onVastError(error);
      } else {
        processNextAd();
      }
    } else {
      if (adIndex < ads.size()) {
        processNextAd();
      } else if (inLineAds.size() > 0) {
        listener.onAdReady(inLineAds);
      } else {
        error = error == null ?
            VastError.create(request.testMode ? ErrorCode.EC_300 : ErrorCode.EC_900).setDetail(
                "No valid vast ad found") :
            error;

        fireErrorTags();
        listener.onVastError(error);
      }
    }
  }

  /**
   * Parses every child of VAST before processing any ad, so an exception in any Ad aborts the
   * whole response through parse. Children other than Ad and Error are skipped.
   */
  private void parseVast(XmlPullParser parser) throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, null, "VAST");

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        String id = parser.getAttributeValue(null, "id");
        String sequence = parser.getAttributeValue(null, "sequence");

        VtnLog.verboseWithTag(tagName, "AD TAG FOUND: " + name + ", id: " + id +
            ", sequence: " + sequence);

        if (name.equals("Ad")) {
          AdParser adParser = new AdParser(context, request);

          Object obj = adParser.parseAd(parser);

          // parseAd returns null for an Ad holding neither InLine nor Wrapper, and such an Ad is
          // dropped.
          if (obj != null && obj instanceof VastNode) {
            VastAd vastAd = new VastAd();
            vastAd.setAd((VastNode) obj);

            ads.add(vastAd);
          }
        } else if (name.equals("Error")) {
          errorTags.add(AdParser.readText(parser, "Error", null));
        } else {
          AdParser.skip(parser);
        }
      }
    }

    if (ads.size() > 0) {
      processNextAd();
    } else {
      // When no usable Ad exists, it reports EC_100 (EC_303 in test mode) at once.
      VastError error = VastError.create(request.testMode ? ErrorCode.EC_303 : ErrorCode.EC_100)
          .setDetail("No Ads found");
      fireErrorTags();
      listener.onVastError(error);
    }
  }


  private void completeWithoutError() {
    advance(null);
  }

  private void fireErrorTags() {
    VtnLog.verbose("FIRE mVastErrorTags: " + errorTags);
  }

  /**
   * Results arrive only through the listener: inside this call for inline-only responses, later
   * when a wrapper is loaded. Malformed XML or a read failure reports EC_100.
   */
  public final void parse(final String xml) {
    VastError error;

    try {
      XmlPullParser parser = Xml.newPullParser();
      // With namespaces off, tag names are matched as written, and the null namespace passed to
      // require skips the namespace check.
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      parser.setInput(new StringReader(xml));

      parser.nextTag();
      parser.require(XmlPullParser.START_TAG, null, "VAST");

      String tagName = parser.getName();
      String version = parser.getAttributeValue(null, "version");

      VtnLog.verboseWithTag(
          this.tagName,
          "VAST TAG FOUND: " + tagName + ", version: " + version);

      parseVast(parser);
    } catch (XmlPullParserException e) {
      error = VastError.create(ErrorCode.EC_100);
      listener.onVastError(error);
    } catch (IOException e) {
      error = VastError.create(ErrorCode.EC_100).setDetail("IO Exception occurs");
      listener.onVastError(error);
    }
  }
}
