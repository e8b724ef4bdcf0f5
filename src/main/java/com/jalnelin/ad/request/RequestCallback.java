/*
 * Receives a VastLoader outcome for an AdRequester and turns it into AdListener calls, reading the
 * requester's package-private listener and logTag. onVastError passes the error straight through.
 * onAdReady first logs every ad, then wraps the first ad that has inline content in an AdUnit and
 * delivers it.
 */
package com.jalnelin.ad.request;

import com.jalnelin.ad.vast.VastError;
import com.jalnelin.ad.vast.VastListener;
import com.jalnelin.ad.vast2.VastAd;
import com.jalnelin.ad.vast2.VastWrapper;
import com.jalnelin.log.ErrorCode;
import com.jalnelin.log.VtnLog;

import java.util.Iterator;
import java.util.List;

/**
 * Bridges VastLoader results to the AdListener. Errors are forwarded unchanged, and each ad list
 * ends in exactly one onAdReady or onAdError call.
 */
final class RequestCallback implements VastListener {
    private AdRequester requester;

    RequestCallback(AdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final void onVastError(VastError error) {
        VtnLog.verbose(this.requester.logTag + " requestAds <<< onVastError: ErrorCode: " + error);
        this.requester.listener.onAdError(error);
    }

    @Override
    public final void onAdReady(List ads) {
        boolean vastAdFound = false;

        VtnLog.verbose(this.requester.logTag + " requestAds <<< onAdReady: Recevied " + ads.size() + " ad(s)");
        // A 1-based position used only in log tags.
        int i = 0;
        Iterator adIterator = ads.iterator();

        while(adIterator.hasNext()) {
            VastAd vastAd = (VastAd)adIterator.next();
            ++i;
            if (vastAd.getInLine() != null) {
                VtnLog.verboseWithTag(this.requester.logTag + " INDEX " + i, "AD: " + vastAd.getInLine().getAdTitle().trim());
                // Logs the chain as ad tag URIs joined by the separator, for example
                // "WRAPPER_CHAIN: [a ,===>>> b]".
                if (vastAd.getWrappers() != null && vastAd.getWrappers().size() > 0) {
                    String chain = "WRAPPER_CHAIN: [";
                    String separator = "";
                    Iterator wrapperListIterator = vastAd.getWrappers().iterator();

                    while(wrapperListIterator.hasNext()) {
                        VastWrapper wrapper = (VastWrapper)wrapperListIterator.next();
                        chain = chain + separator + wrapper.getAdTagUri();
                        separator = " ,===>>> ";
                    }

                    chain = chain + "]";
                    VtnLog.verboseWithTag(this.requester.logTag + " INDEX " + i, chain);
                }
            } else if (vastAd.getWrapper() != null) {
                VtnLog.verboseWithTag(this.requester.logTag + " INDEX " + i, "WRAPPER: " + vastAd.getWrapper().getAdTagUri().trim());
            }
        }

        int index = 0;

        // Skips ads without inline content; only the first inline ad is delivered, and any later
        // ones are ignored.
        while(true) {
            while(true) {
                if (index < ads.size()) {
                    VastAd candidate = (VastAd)ads.get(index);
                    if (candidate.getInLine() == null) {
                        ++index;
                        continue;
                    }

                    AdUnit adUnit = new AdUnit(candidate);
                    vastAdFound = true;
                    this.requester.listener.onAdReady(adUnit);
                }

                if (!vastAdFound) {
                    // A list with no inline ad, including an empty list, is reported as EC_900.
                    this.requester.listener.onAdError(VastError.create(ErrorCode.EC_900));
                }

                return;
            }
        }
    }
}
