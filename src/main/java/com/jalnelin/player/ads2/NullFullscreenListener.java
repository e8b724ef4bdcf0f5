package com.jalnelin.player.ads2;

import com.jalnelin.utils.VtnFullscreenListener;

/**
 * Null-object implementation of {@link VtnFullscreenListener}.
 * Used when the host app has not registered a fullscreen listener.
 *
 * <p>{@link #isVtnVideoInFullscreen()} returns {@code false} (never full screen), and
 * {@link #toggleVtnFullscreen(boolean)} is a deliberate no-op. This lets callers
 * invoke fullscreen APIs unconditionally without null-checking the listener.</p>
 */
final class NullFullscreenListener implements VtnFullscreenListener {

    /** Always returns false: without a listener the player is never full screen. */
    @Override
    public final Boolean isVtnVideoInFullscreen() {
        return false;
    }

    /** Deliberate no-op — ignore fullscreen toggle requests. */
    @Override
    public final void toggleVtnFullscreen(boolean fullscreen) {
        // Intentional no-op: no listener registered, ignore the request
    }
}
