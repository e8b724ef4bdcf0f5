/*
 * Flattens one parsed VAST ad, meaning its inline content plus the wrappers it came through, into
 * what a player needs: the media file, click URLs, skip offset, error and impression URLs, and
 * per-event tracking lists. The constructor runs parseAd only when inline content exists. parseAd
 * picks the primary linear creative, builds TrackingEvents, and merges click and skip data from
 * each wrapper through findMatchingCreative. Errors, impressions, the playable file and the skip
 * offset in seconds are computed on first request and then cached in fields.
 */
package com.jalnelin.ad.request;

import com.jalnelin.ad.vast2.Creative;
import com.jalnelin.ad.vast.model.CreativeDetails;
import com.jalnelin.ad.vast2.InLineAd;
import com.jalnelin.ad.vast2.MediaFile;
import com.jalnelin.ad.vast2.StringListMap;
import com.jalnelin.ad.vast2.VastAd;
import com.jalnelin.ad.vast2.VastWrapper;
import com.jalnelin.log.VtnLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AdUnit {

    /**
     * Null until getErrors first builds it; impressions is handled the same way by getImpressions.
     */
    private List errors = null;

    private List impressions = null;

    /**
     * Filled lazily by resolvePlayableFile from the primary creative's linear.
     */
    private MediaFile playableFile;

    /**
     * The last creative with a linear that passes validate; media, tracking, clicks and skip
     * offset all come from it.
     */
    private Creative primaryCreative;

    private TrackingEvents trackingEvents;

    private String clickThrough;

    private List clickTracking = new ArrayList<>();

    private List customClicks = new ArrayList<>();

    private String skipOffset;

    /**
     * -1 marks the value as not yet computed; getSkipOffsetSeconds fills it and never returns less
     * than 0.
     */
    private int skipOffsetSeconds = -1;

    private VastAd ad;

    private InLineAd adContent;

    public AdUnit(VastAd ad) {
        this.ad = ad;
        this.adContent = ad.getInLine();
        // Wrapper-only ads leave primaryCreative, trackingEvents and clickThrough null and
        // clickTracking empty.
        if (this.adContent != null) {
            this.parseAd();
        }
    }

    // Picks the wrapper creative that best matches the given one; an id and ad id match wins outright
    private static Creative findMatchingCreative(Creative creative, VastWrapper wrapper) {
        // Also serves as the loop variable, so a null creative or wrapper returns null without
        // scanning.
        Creative candidate = null;

        if (creative == null || wrapper == null) {
            return candidate;
        } else {
            Iterator iterator = wrapper.getCreatives().iterator();
            Creative match = null;

            while (iterator.hasNext()) {
                candidate = (Creative) iterator.next();
                boolean linearsMatch = creative.hasBothLinears(candidate);
                if (linearsMatch) {
                    String id = creative.getId();
                    String candidateId = candidate.getId();
                    boolean idMatches = id != null && id.equals(candidateId);


                    String adId = creative.getAdId();
                    String candidateAdId = candidate.getAdId();
                    boolean adIdMatches = adId != null && adId.equals(candidateAdId);


                    // The first creative whose linears match is the fallback when no id matches.
                    if (match == null) {
                        match = candidate;
                    }


                    // A later id or ad id match replaces an earlier one, so among partial matches
                    // the last one wins.
                    if (adIdMatches || idMatches) {
                        match = candidate;
                    }


                    // Both ids are equal, so this candidate is final and the scan stops.
                    if (adIdMatches && idMatches) {
                        break;
                    }
                }
            }


            return match;
        }
    }

    private void parseAd() {

        Iterator creativeIterator = this.adContent.getCreatives().iterator();

        while (creativeIterator.hasNext()) {
            Creative creative = (Creative) creativeIterator.next();
            // Each qualifying creative overwrites the previous one, so the last valid linear
            // creative becomes primary.
            if ((creative.getLinear() != null) && creative.validate()) {
                this.primaryCreative = creative;
            }
        }

        // This must come after primaryCreative is chosen, because TrackingEvents immediately calls
        // getTrackingUrls, which reads it.
        this.trackingEvents = new TrackingEvents(this);

        if (this.primaryCreative != null && this.primaryCreative.getLinear() != null) {
            CreativeDetails details = this.primaryCreative.getLinear().getVideoClicks();
            if (details != null) {
                this.clickThrough = details.getClickThrough();
                // Click-tracking and custom-click URLs are merged only when the linear has a
                // click-through URL.
                if (this.clickThrough != null) {
                    this.clickTracking.clear();
                    this.customClicks.clear();
                    // The inline linear's lists come first; each wrapper's lists are appended
                    // after them in wrapper order.
                    this.clickTracking = details.getClickTracking();
                    this.customClicks = details.getCustomClicks();
                    Iterator wrapperIterator = this.ad.getWrappers().iterator();

                    while (wrapperIterator.hasNext()) {
                        VastWrapper wrapper = (VastWrapper) wrapperIterator.next();
                        Creative match = findMatchingCreative(this.primaryCreative, wrapper);
                        if (match != null) {
                            CreativeDetails wrapperDetails = match.getLinear().getVideoClicks();
                            if (wrapperDetails != null) {
                                this.clickTracking.addAll(wrapperDetails.getClickTracking());
                                this.customClicks.addAll(wrapperDetails.getCustomClicks());
                            }
                        }
                    }
                }
            }
        }

        if (this.primaryCreative != null && this.primaryCreative.getLinear() != null) {
            // Starts from the inline offset. Each wrapper with a matched creative and a non-null
            // offset overrides it, so the last such wrapper decides: inline "00:00:05", then
            // wrappers with null and "00:00:10", gives "00:00:10".
            this.skipOffset = this.primaryCreative.getLinear().getSkipOffset();
            Iterator wrapperIterator = this.ad.getWrappers().iterator();

            while (wrapperIterator.hasNext()) {
                VastWrapper wrapper = (VastWrapper) wrapperIterator.next();
                Creative match = findMatchingCreative(this.primaryCreative, wrapper);
                if (match != null) {
                    String wrapperSkipOffset = match.getLinear().getSkipOffset();
                    if (wrapperSkipOffset != null) {
                        this.skipOffset = wrapperSkipOffset;
                    }
                }
            }
        }
    }

    private void resolvePlayableFile() {
        // Resolves once; after a non-null file is stored, later calls keep it.
        if (this.playableFile == null && this.primaryCreative != null && this.primaryCreative.getLinear() != null) {
            this.playableFile = this.primaryCreative.getLinear().getPlayableFile();
        }
    }

    public final List getErrors() {

        // Built on first call from the inline error list followed by each wrapper's errors in
        // order; later calls return the same cached list.
        if (this.errors == null) {
            this.errors = this.adContent.getErrors();
            Iterator iterator = this.ad.getWrappers().iterator();

            while (iterator.hasNext()) {
                VastWrapper wrapper = (VastWrapper) iterator.next();
                this.errors.addAll(wrapper.getErrors());
            }

            return this.errors;
        } else {
            return this.errors;
        }
    }

    /**
     * Collects URLs for one event name: the primary linear's come first, then those of each
     * wrapper's matching creative in wrapper order. Without a primary linear, the result is an
     * empty list.
     */
    protected final List getTrackingUrls(String event) {

        List list = new ArrayList<>();
        if( primaryCreative != null && primaryCreative.getLinear() != null ){
            StringListMap trackingMap = primaryCreative.getLinear().getTrackingEvents();
            if (trackingMap != null) {
                list.addAll(trackingMap.getList(event));
            }

            Iterator wrapperIterator = this.ad.getWrappers().iterator();

            while (wrapperIterator.hasNext()) {
                VastWrapper wrapper = (VastWrapper) wrapperIterator.next();
                Creative match = findMatchingCreative(this.primaryCreative, wrapper);
                if (match != null) {
                    StringListMap wrapperTrackingMap = match.getLinear().getTrackingEvents();
                    if (wrapperTrackingMap != null) {
                        list.addAll(wrapperTrackingMap.getList(event));
                    }
                }
            }

            return list;
        }
        return list;
    }

    /**
     * Cached like getErrors: the inline getImpressions list extended by each wrapper's.
     */
    public final List getImpressions() {
        if (this.impressions == null) {
            this.impressions = this.adContent.getImpressions();
            Iterator iterator = this.ad.getWrappers().iterator();

            while (iterator.hasNext()) {
                VastWrapper wrapper = (VastWrapper) iterator.next();
                this.impressions.addAll(wrapper.getImpressions());
            }

            return this.impressions;
        } else {
            return this.impressions;
        }
    }

    public final String getMediaUrl() {
        this.resolvePlayableFile();
        return this.playableFile == null ? null : this.playableFile.getUrl();
    }

    public final MediaFile getPlayableFile() {
        this.resolvePlayableFile();
        return this.playableFile;
    }

    public final TrackingEvents getTrackingEvents() {
        return this.trackingEvents;
    }

    public final String getClickThrough() {
        return this.clickThrough;
    }

    public final List getClickTracking() {
        return this.clickTracking;
    }

    public final boolean hasSkipOffsetPercent() {
        // Any "%" marks the offset as a percentage, as in "25%".
        return this.skipOffset != null && this.skipOffset.contains("%");
    }

    public final int getSkipOffsetSeconds() {
        // No offset means no skip delay, so 0 is cached and returned.
        if (this.skipOffset == null) {
            this.skipOffsetSeconds = 0;
        }

        if (this.hasSkipOffsetPercent()) {
            // A percentage stores the number itself: " 25% " is trimmed and stripped to 25. Values
            // outside 1..100, or unparsable text, leave -1, which is returned as 0 and re-parsed
            // on the next call.
            if (this.skipOffset != null && this.skipOffsetSeconds == -1) {
                String percent = this.skipOffset.trim();
                percent = percent.replace("%", "");

                try {
                    int value = Integer.parseInt(percent);
                    if (value > 0 && value <= 100) {
                        this.skipOffsetSeconds = value;
                    }

                } catch (NumberFormatException e) {

                    VtnLog.error("SkipOffset percentile error", e.getLocalizedMessage() );
                }
            }
        } else if (this.skipOffset != null && this.skipOffsetSeconds == -1) {
            // HH:MM:SS(.mmm); parts parsed before a failure are kept
            int minutes = 0;
            int seconds = 0;
            int hours;

            try {
                String offset = this.skipOffset;
                // The fraction after the dot is dropped, and the parts are reversed so that index
                // 0 is seconds. For "01:30", seconds is 30 and minutes is 1; parts.get(2) then
                // throws, hours becomes 0, and the result is 90.
                List parts = Arrays.asList(offset.split("\\.")[0].split(":"));
                Collections.reverse(parts);
                seconds = Integer.parseInt((String) parts.get(0));
                minutes = Integer.parseInt((String) parts.get(1));
                hours = Integer.parseInt((String) parts.get(2));
            } catch (NullPointerException e) {
                hours = 0;
            } catch (NumberFormatException e) {
                hours = 0;
            } catch (ArrayIndexOutOfBoundsException e) {
                hours = 0;
            }

            // Clamped at 0, so a negative sum is stored as 0 and the -1 marker is not cached by
            // this branch.
            this.skipOffsetSeconds = Math.max(0, seconds + 60 * minutes + 3600 * hours);
        }

        return Math.max(0, this.skipOffsetSeconds);
    }

    @Override
    public final String toString() {
        return this.ad.toString();
    }
}
