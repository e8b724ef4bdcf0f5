/*
 * Reads one Wrapper element into a new VastWrapper, dispatching child start tags by name and
 * skipping other events and unknown elements. The loop ends at the first END_TAG it sees, so each
 * branch must leave the parser on its child's end tag for that END_TAG to be Wrapper's own.
 */
package com.jalnelin.ad.vast2;

import android.content.Context;

import com.jalnelin.ad.vast.AdRequestOptions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class VastWrapperParser extends CreativeParser {

	public VastWrapperParser(Context context, AdRequestOptions adRequestOptions) {
	}
	
	protected final VastWrapper parseWrapper(XmlPullParser parser) throws IOException, XmlPullParserException {
	
		// Throws XmlPullParserException unless the parser sits on a Wrapper start tag; the null
		// namespace matches any.
		parser.require(XmlPullParser.START_TAG, null, "Wrapper");
		VastWrapper appWrapper = new VastWrapper();
		while(parser.next() != XmlPullParser.END_TAG) {
			
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			final String elmName = parser.getName();
			if("AdSystem".equals(elmName)) {
				appWrapper.adSystem = AdParser.readText(parser, "AdSystem", null);
			} else if("VASTAdTagURI".equals(elmName)) {
				appWrapper.adTagUri = AdParser.readText(parser, "VASTAdTagURI", null);
			} else if("Error".equals(elmName)) {
				// Error and Impression may repeat and each one is appended; a repeated Creatives
				// or Extensions replaces the earlier one.
				appWrapper.errors.add(AdParser.readText(parser, "Error", null));
			} else if("Impression".equals(elmName)) {
				appWrapper.impressions.add(AdParser.readText(parser, "Impression", null));
			} else if("Creatives".equals(elmName)) {
				appWrapper.creatives = parseCreatives(parser);
			} else if("Extensions".equals(elmName)) {
				appWrapper.extensions = parseExtensions(parser);
			
			} else {
				AdParser.skip(parser);
			}
		}
		return appWrapper;
	}
}
