/*
 * The kinds of ad placement, each paired with a fixed mode string that getAdmode returns.
 */
package com.jalnelin.ad;

public enum VtnAdType {

    INTERSTITIAL("appinterstitial"),
    PRE_ROLL("preroll"),
    POST_ROLL("postroll"),
    INLINE("appinline");

    private final String mode;

    VtnAdType(final String mode) {
        this.mode = mode;
    }

    public final String getAdmode() {
        return mode;
    }

}
