/*
 * Provides the helpers every parser in the package uses to read an element's text or skip a whole
 * subtree, and sends one Ad element to the inline or wrapper parser. Each call starts on a start
 * tag and leaves the cursor on that element's end tag, so the caller's next() moves past it.
 */
package com.jalnelin.ad.vast2;

import android.content.Context;

import com.jalnelin.ad.vast.AdRequestOptions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class AdParser {

  private AdRequestOptions options;
  private Context context;

  public AdParser(final Context context, final AdRequestOptions options) {
    this.context = context;
    this.options = options;
  }

  /**
   * Returns the element's text untrimmed. An element with no text yields "", and a child element
   * before the end tag makes the final require throw.
   */
  protected static String readText(
      final XmlPullParser parser,
      String tag,
      final String namespace)
      throws IOException, XmlPullParserException {

    parser.require(XmlPullParser.START_TAG, namespace, tag);

    String result = "";

    if (parser.next() == XmlPullParser.TEXT) {
      result = parser.getText();
      parser.nextTag();
    }

    parser.require(XmlPullParser.END_TAG, namespace, tag);

    return result;
  }

  /**
   * Counts depth from 1. For an element holding one empty child, the events are child start (2),
   * child end (1) and own end (0), so it stops on the element's own end tag.
   */
  protected static void skip(final XmlPullParser parser) throws IOException, XmlPullParserException {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      throw new IllegalStateException();
    }

    int depth = 1;
    while (depth != 0) {
      switch (parser.next()) {
        case XmlPullParser.END_TAG:
          depth--;
          break;

        case XmlPullParser.START_TAG:
          depth++;
          break;
      }
    }
  }

  /**
   * If both InLine and Wrapper appear, the last one wins; with neither it returns null.
   */
  protected final Object parseAd(final XmlPullParser parser) throws IOException,
      XmlPullParserException {

    Object result = null;

    parser.require(XmlPullParser.START_TAG, null, "Ad");

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        String name = parser.getName();

        if ("InLine".equals(name)) {
          result = new InLineParser(context, options).parseInLine(parser);
        } else if ("Wrapper".equals(name)) {
          // Lowers the depth on the options object shared with VastParser, so the value it checks
          // before following this wrapper is already reduced.
          options.maxWrapperDepth --; // Number of wrappers allowed

          result = new VastWrapperParser(context, options).parseWrapper(parser);
        } else {
          skip(parser);
        }
      }
    }

    return result;
  }
}
