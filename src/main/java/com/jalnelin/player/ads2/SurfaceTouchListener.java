/*
 * Touch handler on the video surface that shows the player controls on every finger-down.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;
import android.view.View;

import com.jalnelin.log.VtnLog;

final class SurfaceTouchListener implements View.OnTouchListener {

    private PlayerController controller;

    SurfaceTouchListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VtnLog.traceWithTag(this.controller.tag, "Video surface touched down");
            this.controller.showUiLayer();
        }
        // Returning false leaves the event unconsumed, so the click listener on the same view
        // still receives the tap.
        return false;
    }


}
