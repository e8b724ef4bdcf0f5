/*
 * Handles touches on the skip control: when the finger is released it logs the skip offset and
 * asks the controller to skip the ad, but only while the session's pingEnabled flag is set.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;
import android.view.View;

import com.jalnelin.log.VtnLog;

final class SkipTouchListener implements View.OnTouchListener {

    private final int mSkipOffset;
    private final AdSession state;
    private final PlayerController controls;
    private PlayerControls player;

    SkipTouchListener(PlayerControls player, final int offset, final AdSession state, final PlayerController controls) {
        this.player = player;
        mSkipOffset = offset;
        this.state = state;
        this.controls = controls;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            VtnLog.verboseWithTag(player.logTag, "mSkipOffset: " + mSkipOffset);
            if (state.pingEnabled) {
                controls.skipAd();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own press and click handling
        // still runs.
        return false;
    }
}
