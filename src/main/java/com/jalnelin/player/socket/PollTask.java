/*
 * Runnable the client posts to its handler so polling repeats a second later.
 */
package com.jalnelin.player.socket;

final class PollTask implements Runnable {

    private SocketClient client;

    PollTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.pollRendererForAdBreak();
    }
}
