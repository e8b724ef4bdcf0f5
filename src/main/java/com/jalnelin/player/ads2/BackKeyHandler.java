/*
 * Retry callbacks for the network error alert: each checks connectivity through
 * DeviceInfoCollector and, once the network is back, clears the error and restarts the head scene.
 */
package com.jalnelin.player.ads2;

import android.view.MotionEvent;

import com.jalnelin.log.DeviceInfoCollector;

/**
 * Included in Network error alert
 */


final class BackKeyHandler implements TouchRetryListener {

    private PlayerController controller;

    BackKeyHandler(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean retryPending() {
        // Stays true only while the network is still down, telling the caller the retry is still
        // pending.
        boolean pending = false;
        if (DeviceInfoCollector.isNetworkAvailable(this.controller.context)) {
            controller.uiLayer.clearError();
            controller.startScene(false);
        } else {
            pending = true;
        }
        return pending;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        if (DeviceInfoCollector.isNetworkAvailable(this.controller.context)) {
            controller.uiLayer.clearError();
            // Passing true lets startScene set a paused scene playing again.
            controller.startScene(true);
        }
        return false;
    }
}
