package com.jalnelin.player.ads2;

import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.VtnVideoInfo;

/**
 * Placeholder player listener used by {@link PlayerManager} when the host app has not registered a
 * real listener via {@link PlayerManager#setPlayerListener(VtnPlayerListener)}.
 *
 * <p>All callbacks intentionally do nothing.</p>
 */
final class NoOpPlayerListener implements VtnPlayerListener {

    /**
     * Events are dropped, not buffered. Nothing is replayed once a real listener is set.
     */
    @Override
    public final void onVtnVideoEvent(String s) {
        // Intentional no-op: no listener registered yet
    }

    @Override
    public final void onVtnVideoPlaybackCompleted() {
        // Intentional no-op: no listener registered yet
    }

    @Override
    public final void onVtnVideoReady(VtnVideoInfo videoInfo) {
        // Intentional no-op: no listener registered yet
    }
}
