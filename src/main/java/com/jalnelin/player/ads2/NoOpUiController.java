package com.jalnelin.player.ads2;

import com.jalnelin.utils.VtnUiController;

/**
 * Returned by PlayerManager.getUiController when no controller has been set.
 */
final class NoOpUiController implements VtnUiController {
    // Intentional no-op: silences all UI controller callbacks until a real implementation is assigned

    @Override
    public final void hideVtnUiView() {
    }

    @Override
    public final void showVtnUiView() {
    }
}
