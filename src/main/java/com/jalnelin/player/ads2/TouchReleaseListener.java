/*
 * Sends only finger-release events to the retry listener and lets its result decide whether the
 * event is consumed.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;
import android.view.View;

/** Forwards touch-release events to the retry handler. */
final class TouchReleaseListener implements View.OnTouchListener {

    private final TouchRetryListener handler;

    TouchReleaseListener(PlayerControls p, final TouchRetryListener handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            return handler.onTouch(e);
        }
        // Down and move events return false and stay unconsumed.
        return false;
    }
}
