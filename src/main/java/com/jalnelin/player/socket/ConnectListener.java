/*
 * Handles the socket's connect event by logging and then emitting assign_id with the client's
 * video id as a string.
 */
package com.jalnelin.player.socket;

import com.jalnelin.log.VtnLog;

import io.socket.emitter.Emitter;

final class ConnectListener implements Emitter.Listener {

    private SocketClient client;

    ConnectListener(SocketClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object... args) {
        VtnLog.traceWithTag(client.tag, "socket connected: assign_id: " + client.videoId);
        client.socket.emit("assign_id", String.valueOf(client.videoId));
    }
}
