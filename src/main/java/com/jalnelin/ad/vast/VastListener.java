/*
 * Receives the outcome of a VAST load: an error or the parsed ads.
 */
package com.jalnelin.ad.vast;

import java.util.List;

public interface VastListener {
    void onVastError(VastError error);

    void onAdReady(List ads);
}
