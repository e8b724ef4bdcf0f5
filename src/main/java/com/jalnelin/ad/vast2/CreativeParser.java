/*
 * Turns the Creatives and Extensions parts of an ad into Creative, Linear, MediaFile, VideoClicks,
 * tracking-map and Extensions objects, and InLineParser inherits these methods. Each method
 * requires the cursor on its own start tag and loops with next() until the matching end tag,
 * handing every child start tag to a sub-parser, readText or AdParser.skip. Each of those consumes
 * its element through its end tag, so the first END_TAG a loop sees is its own, which ends it.
 * Unknown elements are skipped, not rejected.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.log.VtnLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class CreativeParser {

  /**
   * Takes the log tag from the runtime class, so a subclass logs under its own name.
   */
  private final String tagName = getClass().getSimpleName();

  /**
   * Reads the attributes first, because attribute values are only readable while the cursor sits
   * on the start tag. Only a Linear child becomes data, and a second Linear replaces the first.
   */
  private Creative parseCreative(XmlPullParser parser) throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, null, "Creative");

    Creative creative = new Creative();
    creative.id = parser.getAttributeValue(null, "id");
    creative.sequence = parser.getAttributeValue(null, "sequence");
    creative.adId = parser.getAttributeValue(null, "adId");
    creative.apiFramework = parser.getAttributeValue(null, "apiFramework");

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        if ("Linear".equals(name)) {
          parser.require(XmlPullParser.START_TAG, null, "Linear");

          Linear linear = new Linear();
          // Read before the loop moves off the Linear start tag; null when the attribute is
          // absent.
          linear.skipOffset = parser.getAttributeValue(null, "skipoffset");

          VtnLog.verboseWithTag(tagName + " parseLinear: ", "skipoffset: " + linear.skipOffset);

          while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

              name = parser.getName();

              if ("Duration".equals(name)) {
                AdParser.readText(parser, "Duration", null);
              } else if ("MediaFiles".equals(name)) {
                // addAll lets several MediaFiles elements add to one list.
                linear.mediaFiles.addAll(parseMediaFiles(parser));
              } else if ("VideoClicks".equals(name)) {
                // A repeated VideoClicks or TrackingEvents element replaces the earlier one.
                linear.videoClicks = parseVideoClicks(parser);
              } else if ("TrackingEvents".equals(name)) {
                linear.trackingEvents = parseTrackingEvents(parser);
              } else {
                AdParser.skip(parser);
              }
            }
          }

          creative.linear = linear;
        } else if ("CompanionAds".equals(name)) {
          AdParser.skip(parser);
        } else if ("NonLinearAds".equals(name)) {
          AdParser.skip(parser);
        } else {
          "CretiveExtensions".equals(name);
          {

            AdParser.skip(parser);
          }

        }
      }

    }

    return creative;

  }

  /**
   * Returns one MediaFile per MediaFile child, in document order, with the element's untrimmed
   * text as its URL. An empty MediaFiles element gives an empty list.
   */
  private static List parseMediaFiles(XmlPullParser parser)
      throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, null, "MediaFiles");

    List list = new ArrayList();

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        if ("MediaFile".equals(name)) {

          MediaFile mediaFile = new MediaFile();

          String id = parser.getAttributeValue(null, "id");
          String delivery = parser.getAttributeValue(null, "delivery");
          String type = parser.getAttributeValue(null, "type");
          String bitrate = parser.getAttributeValue(null, "bitrate");
          String minBitrate = parser.getAttributeValue(null, "minBitrate");
          String maxBitrate = parser.getAttributeValue(null, "maxBitrate");
          String width = parser.getAttributeValue(null, "width");
          String height = parser.getAttributeValue(null, "height");
          String scalable = parser.getAttributeValue(null, "scalable");
          String maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio");
          String codec = parser.getAttributeValue(null, "codec");
          String apiFramework = parser.getAttributeValue(null, "apiFramework");

          // Stored before readText, because readText moves the cursor off the start tag and its
          // attributes stop being readable.
          mediaFile.type = type;
          mediaFile.apiFramework = apiFramework;
          mediaFile.url = AdParser.readText(parser, "MediaFile", null);

          list.add(mediaFile);
        } else {
          AdParser.skip(parser);
        }
      }
    }

    return list;
  }

  /**
   * ClickThrough keeps the last one seen, while ClickTracking and CustomClick texts accumulate in
   * order.
   */
  private static VideoClicks parseVideoClicks(XmlPullParser parser)
      throws IOException, XmlPullParserException {

    parser.require(XmlPullParser.START_TAG, null, "VideoClicks");

    VideoClicks nodes = new VideoClicks();

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        if ("ClickThrough".equals(name)) {
          nodes.clickThrough = AdParser.readText(parser, "ClickThrough", null);
        } else if ("ClickTracking".equals(name)) {
          nodes.clickTracking.add(AdParser.readText(parser, "ClickTracking", null));
        } else if ("CustomClick".equals(name)) {
          nodes.customClicks.add(AdParser.readText(parser, "CustomClick", null));
        } else {
          AdParser.skip(parser);
        }
      }
    }

    return nodes;
  }

  private static StringListMap parseTrackingEvents(XmlPullParser parser)
      throws IOException, XmlPullParserException {

    parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");

    StringListMap map = new StringListMap();

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        if ("Tracking".equals(name)) {
          // Taken before readText leaves the start tag. A Tracking element without an event
          // attribute is still consumed so the loop stays aligned, but its URL is dropped.
          String eventName = parser.getAttributeValue(null, "event");
          String url = AdParser.readText(parser, "Tracking", null);

          if (eventName != null) {
            map.addValue(eventName, url);
          }
        } else {
          AdParser.skip(parser);
        }
      }
    }

    return map;
  }

  /**
   * Collects every Creative child in document order; an empty Creatives element yields an empty
   * list, which InLineAd.validate reports as EC_401.
   */
  protected final List parseCreatives(XmlPullParser parser)
      throws IOException, XmlPullParserException {

    parser.require(XmlPullParser.START_TAG, null, "Creatives");

    List list = new ArrayList();

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        if ("Creative".equals(name)) {
          list.add(parseCreative(parser));
        } else {
          AdParser.skip(parser);
        }
      }
    }

    return list;
  }

  /**
   * Flattens all Extension children into two lists, so AdProcessStart URLs from separate Extension
   * elements end up together; other children at either level are skipped.
   */
  protected final Extensions parseExtensions(XmlPullParser parser)
      throws IOException, XmlPullParserException {

    parser.require(XmlPullParser.START_TAG, null, "Extensions");

    Extensions extensions = new Extensions();

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        if ("Extension".equals(name)) {
          parser.require(XmlPullParser.START_TAG, null, "Extension");

          // Stops on this Extension's end tag, after which the outer loop resumes with the next
          // sibling.
          while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
              name = parser.getName();

              if ("AdProcessStart".equals(name)) {
                extensions.adProcessStarts.add(AdParser.readText(parser, "AdProcessStart", null));
              } else if ("Viewability".equals(name)) {
                extensions.viewabilityTrackers.add(AdParser.readText(parser, "Viewability", null));
              } else {
                AdParser.skip(parser);
              }
            }
          }
        } else {
          AdParser.skip(parser);
        }
      }
    }

    return extensions;
  }
}
