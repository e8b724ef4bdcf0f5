/*
 * Stand-in for Flurry analytics and native ads (not served by Maven Central), with only the members
 * the app calls. Analytics calls are logged; every native ad request answers "no fill" through
 * onError(FETCH).
 */
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A native ad that is never filled: fetchAd answers onError(FETCH) on the main thread. */
public final class FlurryAdNative {

    /** Flurry's code for "no ads available". */
    private static final int NO_FILL = 9;

    private FlurryAdNativeListener listener;
    private boolean destroyed;

    public FlurryAdNative(Context context, String adSpace) {
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isVideoAd() {
        return false;
    }

    public FlurryAdNativeAsset getAsset(String name) {
        return null;
    }

    public void setTrackingView(View view) {
    }

    public void destroy() {
        destroyed = true;
    }
}
