/*
 * Posted by showUiLayer with a 2500 ms delay to hide the player controls again.
 */
package com.jalnelin.player.ads2;

final class HideUiRunnable implements Runnable {

    private PlayerController controller;

    HideUiRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.hideUiLayout();
    }
}
