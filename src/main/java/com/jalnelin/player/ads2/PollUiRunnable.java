/*
 * PlayerController posts this once a second while a scene plays, re-running pollUiLayer.
 */
package com.jalnelin.player.ads2;

final class PollUiRunnable implements Runnable {

    private PlayerController mController;

    PollUiRunnable(PlayerController controller) {
        this.mController = controller;
    }

    @Override
    public final void run() {
        mController.pollUiLayer();
    }
}
