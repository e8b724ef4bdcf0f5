/*
 * UI callbacks implemented by PlayerController: show controls, surface taps and ad skips.
 */
package com.jalnelin.player.ads2;

public interface PlayerUiListener {
    void showUiLayer();

    void onSurfaceClicked();

    void onAdSkipped();
}
