/*
 * Parses one InLine element into an InLineAd, reusing CreativeParser for Creatives and Extensions.
 * AdParser calls it with the cursor on the InLine start tag, and it returns with the cursor on the
 * InLine end tag.
 */
package com.jalnelin.ad.vast2;

import android.content.Context;

import com.jalnelin.ad.vast.AdRequestOptions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class InLineParser extends CreativeParser {

  /**
   * Context and options are accepted but not kept; parsing needs only the XML cursor.
   */
  public InLineParser(final Context context, final AdRequestOptions options) {
    super();
  }

  protected final InLineAd parseInLine(final XmlPullParser parser) throws IOException,
      XmlPullParserException {

    parser.require(XmlPullParser.START_TAG, null, "InLine");

    InLineAd inLineAd = new InLineAd();

    // Error and Impression texts accumulate across repeated elements, while AdSystem, AdTitle,
    // Description, Creatives and Extensions keep the last one seen.
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        if ("AdSystem".equals(name)) {
          inLineAd.adSystem = AdParser.readText(parser, "AdSystem", null);
        } else if ("AdTitle".equals(name)) {
          inLineAd.adTitle = AdParser.readText(parser, "AdTitle", null);
        } else if ("Description".equals(name)) {
          inLineAd.description = AdParser.readText(parser, "Description", null);
        } else if ("Error".equals(name)) {
          inLineAd.errors.add(AdParser.readText(parser, "Error", null));
        } else if ("Impression".equals(name)) {
          inLineAd.impressions.add(AdParser.readText(parser, "Impression", null));
        } else if ("Creatives".equals(name)) {
          inLineAd.creatives = parseCreatives(parser);
        } else if ("Extensions".equals(name)) {
          inLineAd.extensions = parseExtensions(parser);
        } else {
          AdParser.skip(parser);
        }
      }
    }

    return inLineAd;
  }
}
