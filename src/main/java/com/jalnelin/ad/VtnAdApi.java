/*
 * Declares the ad view's contract. buildAdView supplies the ad id, the UI and info views and the
 * listener, loadAd starts an ad of a given type, the four lifecycle calls mirror the host's, and
 * destroyAd and destroy tear down.
 */
package com.jalnelin.ad;

import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

public interface VtnAdApi {

    void buildAdView(final String adId, final VtnAdUiView vtnAdUiView, final VtnAdInfoView vtnAdInfoView, final VtnAdListener mVtnAdListener);
    void loadAd(final VtnAdType type, final VtnMeta vtnMeta);
    void setUiController(final VtnUiController vtnUiController);
    void setFullscreenListener(final VtnFullscreenListener mVtnFullscreenListener);

    void destroy();
    void destroyAd();

    void onStart();
    void onStop();
    void onPause();
    void onResume();
}
