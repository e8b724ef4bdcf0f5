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
        boolean mRemoveDialog = false;
        if (DeviceInfoCollector.isNetworkAvailable(this.controller.context)) {
            controller.uiLayer.clearError();
            controller.startScene(false);
        } else {
            mRemoveDialog = true;
        }
        return mRemoveDialog;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        boolean mRemoveDialog;

        if (DeviceInfoCollector.isNetworkAvailable(this.controller.context)) {
            controller.uiLayer.clearError();
            controller.startScene(true);
        }
        mRemoveDialog = false;
        return mRemoveDialog;
    }
}
