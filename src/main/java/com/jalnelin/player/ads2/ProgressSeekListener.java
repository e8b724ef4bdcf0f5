/*
 * Turns user drags on a seek bar into seeks on the controller, but only while the shared session
 * is in CONTENT mode, so an ad cannot be scrubbed.
 */
package com.jalnelin.player.ads2;

import android.widget.SeekBar;

import com.jalnelin.log.VtnLog;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final AdSession state;
    private final PlayerController controls;

    ProgressSeekListener(PlayerControls p, final AdSession state, final PlayerController controls) {
        this.state = state;
        this.controls = controls;
    }

    @Override
    public final void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        // Progress set from code has fromUser false and is ignored, so updating the bar never
        // triggers a seek.
        if (fromUser && state.mode == AdSession.SessionType.CONTENT) {
            VtnLog.verbose("onProgressChanged: " + progress);
            controls.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar s) { }

    @Override
    public final void onStopTrackingTouch(SeekBar s) { }
}
