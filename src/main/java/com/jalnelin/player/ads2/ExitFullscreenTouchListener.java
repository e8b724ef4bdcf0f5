/*
 * Leaves fullscreen when an exit-fullscreen button is pressed down: it tells the player
 * controller, asks the host's fullscreen listener to switch, then redraws both button sets from
 * the state that listener reports.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;
import android.view.View;

import com.jalnelin.log.VtnLog;
import com.jalnelin.utils.VtnFullscreenListener;

final class ExitFullscreenTouchListener implements View.OnTouchListener {
    private final VtnFullscreenListener fullscreenListener;
    private final PlayerController scheduler;
    private PlayerControls controls;

    ExitFullscreenTouchListener(PlayerControls controls, PlayerController scheduler, VtnFullscreenListener fullscreenListener) {
        this.controls = controls;
        this.scheduler = scheduler;
        this.fullscreenListener = fullscreenListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VtnLog.verboseWithTag(this.controls.logTag, "vtn_btn_exit_fullscreen: " + view.getTag());
            this.scheduler.setFullscreen(false);
            this.fullscreenListener.toggleVtnFullscreen(false);
            // The buttons follow the listener's reported state rather than the requested one, so
            // they match the host even if it did not switch.
            this.controls.updateFullscreenButtons(this.fullscreenListener.isVtnVideoInFullscreen());
        }
        return false;
    }
}
