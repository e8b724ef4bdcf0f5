/*
 * Callbacks passed with error views to retry loading playback.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;

interface TouchRetryListener {
    boolean onTouch(MotionEvent event);
    boolean retryPending();
}
