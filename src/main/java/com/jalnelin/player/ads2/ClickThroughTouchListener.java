/*
 * Opens an ad's click-through when a touch on the ad surface is released, by handing the touch to
 * PlayerControls.handleAdClick.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;
import android.view.View;

final class ClickThroughTouchListener implements View.OnTouchListener {
    private final PlayerController scheduler;
    private final AdSession scene;
    private PlayerControls controls;

    ClickThroughTouchListener(PlayerControls controls, PlayerController scheduler, AdSession scene) {
        this.controls = controls;
        this.scheduler = scheduler;
        this.scene = scene;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.controls.handleAdClick(this.scheduler, this.scene);
        }
        // Returning false leaves the touch unconsumed, so other handling of it still runs.
        return false;
    }
}
