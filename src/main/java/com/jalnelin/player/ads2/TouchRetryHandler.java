/*
 * Retry handler for the offline error from PlayerManager.startPlayback; both paths rerun
 * startPlayback with the original key and meta once the network is back.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;

import com.jalnelin.log.DeviceInfoCollector;
import com.jalnelin.utils.VtnMeta;

final class TouchRetryHandler implements TouchRetryListener {
    private PlayerManager player;
    private final String playKey;

    private final VtnMeta meta;

    TouchRetryHandler(PlayerManager player, String videoKey, VtnMeta meta) {
        this.player = player;
        this.playKey = videoKey;
        this.meta = meta;
    }

    /**
     * Returns true while still offline, so the retry stays pending; once online it restarts
     * playback and returns false.
     */
    @Override
    public final boolean retryPending() {
        if (DeviceInfoCollector.isNetworkAvailable(player.context)) {
            player.startPlayback(playKey, meta);
            return false;
        }
        return true;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && DeviceInfoCollector.isNetworkAvailable(player.context)) {
            player.startPlayback(playKey, meta);
        }
        return false;
    }
}
