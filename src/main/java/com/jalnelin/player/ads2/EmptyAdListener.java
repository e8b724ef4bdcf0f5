/*
 * Implements every VtnAdListener callback as an empty method, so ad errors, events, completion and
 * readiness are all ignored.
 */
package com.jalnelin.player.ads2;

import com.jalnelin.ad.VtnAdListener;

public final class EmptyAdListener implements VtnAdListener {

    @Override
    public final void onVtnAdError() {
    }

    @Override
    public final void onVtnAdEvent(String eventName) {
    }

    @Override
    public final void onVtnAdPlaybackCompleted() {
    }

    @Override
    public final void onVtnAdReady() {
    }
}
