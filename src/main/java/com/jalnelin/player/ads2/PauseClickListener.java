/*
 * Click handler for the pause button; it pauses as a user action, which also clears playWhenReady.
 */
package com.jalnelin.player.ads2;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {

    private PlayerController controller;

    PauseClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.pause(true, false);
    }
}
