/*
 * Handles the socket's disconnect event by logging it under the client's tag; queued commands and
 * polling are left untouched.
 */
package com.jalnelin.player.socket;

import com.jalnelin.log.VtnLog;

import io.socket.emitter.Emitter;

final class DisconnectListener implements Emitter.Listener {

    private SocketClient client;

    DisconnectListener(SocketClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object... args) {
        VtnLog.traceWithTag(client.tag, "socket disconnected");
    }
}
