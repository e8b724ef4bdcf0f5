/*
 * Click handler on the video surface that logs under the controller's tag and forwards to
 * onSurfaceClicked, which acts only for ad scenes.
 */
package com.jalnelin.player.ads2;

import android.view.View;

import com.jalnelin.log.VtnLog;

final class SurfaceClickListener implements View.OnClickListener {

    private PlayerController mController;

    SurfaceClickListener(PlayerController controller) {
        this.mController = controller;
    }

    @Override
    public final void onClick(View view) {
        VtnLog.traceWithTag(this.mController.tag, "Video surface clicked");
        this.mController.onSurfaceClicked();
    }


}
