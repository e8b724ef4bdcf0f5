/*
 * Stand-in for Flurry analytics and native ads (not served by Maven Central), with only the members
 * the app calls. Analytics calls are logged; every native ad request answers "no fill" through
 * onError(FETCH).
 */
package com.flurry.android.ads;

import android.view.View;

public final class FlurryAdNativeAsset {

    private FlurryAdNativeAsset() {
    }

    public void loadAssetIntoView(View view) {
    }
}
