/*
 * Callback pair through which an ad request hands back either its ready ad or its failure.
 */
package com.jalnelin.ad.request;

import com.jalnelin.ad.vast.VastError;

/**
 * Receives one AdUnit for the first inline ad, or one error.
 */
public interface AdListener {
    void onAdReady(AdUnit adUnit);

    void onAdError(VastError error);
}
