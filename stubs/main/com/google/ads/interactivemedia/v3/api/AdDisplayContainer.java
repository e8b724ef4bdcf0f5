/*
 * Stand-in for Google IMA (not served by Maven Central): an ad service, not rebuilt here.
 * Only the members the SDK calls; every ad request answers "no fill" through the error event.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class AdDisplayContainer {

    public void setPlayer(VideoAdPlayer player) {
    }

    public void setAdContainer(ViewGroup container) {
    }
}
