/*
 * Mutable settings for one ad request, read by VastLoader, VastRequest and VastErrorListener;
 * testMode switches the HTTP method, the post parameters and the error codes.
 */
package com.jalnelin.ad.vast;

public final class AdRequestOptions {
    public String sourceName;
    public boolean enabled = false;
    public int maxWrapperDepth;
    public boolean testMode;
    public boolean allowSkip;
    public boolean allowFullscreen;
    public boolean muted;
    public boolean autoPlay;

    public AdRequestOptions() {
        this.maxWrapperDepth = 4;
        this.sourceName = "SAMPLEVIDEO";
        this.testMode = false;
        this.allowSkip = true;
        this.allowFullscreen = true;
        this.muted = false;
        this.autoPlay = false;
    }
}
