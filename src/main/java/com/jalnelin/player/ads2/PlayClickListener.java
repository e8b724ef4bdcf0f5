/*
 * Click handler for the play button: on the first press before any scene was active it sets
 * userStarted and passes the play beacons to DeviceInfoCollector.encode, then always plays as a
 * user action.
 */
package com.jalnelin.player.ads2;

import android.view.View;

import com.jalnelin.log.DeviceInfoCollector;

final class PlayClickListener implements View.OnClickListener {

    private PlayerController controller;

    PlayClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        if (!this.controller.sceneActive && !this.controller.userStarted) {
            this.controller.userStarted = true;
            DeviceInfoCollector.encode(this.controller.videoSource.getPlayerSettings().getPlayBeacons());
        }
        this.controller.play(true, false);
    }
}
