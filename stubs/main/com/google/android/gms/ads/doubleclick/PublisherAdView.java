/*
 * Stand-in for Google Mobile Ads (not served by Maven Central): an ad service, with only the
 * members the app calls. A banner request is never filled: the listener hears
 * onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public final class PublisherAdView extends FrameLayout {

    private AdListener adListener;

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one set just after loadAd still gets
                // the no-fill call.
                if (adListener != null) {
                    adListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
