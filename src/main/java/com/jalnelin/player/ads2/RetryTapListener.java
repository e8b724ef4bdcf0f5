/*
 * Tap handler for the playlist error message: when a finger lifts and the network is up, it reruns
 * startPlayback with the same key and meta.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;

import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.utils.VtnMeta;

final class RetryTapListener implements TouchRetryListener {

    private PlaylistCallback callback;
    private final String playKey;

    private final VtnMeta meta;

    RetryTapListener(PlaylistCallback callback, String videoKey, VtnMeta meta) {
        this.callback = callback;
        this.playKey = videoKey;
        this.meta = meta;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        // Always returns false, so the touch is not consumed; other actions and an offline lift do
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_UP
                && DeviceInfoCollector.isNetworkAvailable(callback.player.context)) {
            callback.player.startPlayback(playKey, meta);
        }
        return false;
    }

    @Override
    public final boolean retryPending() {
        return false;
    }
}
