/*
 * Handles sys_command events. Each argument is parsed as a JSON string into a ChunkCommand, and
 * commands for this client's video are queued and polled at once. An ADSTART also reports
 * onAdScheduled on receipt, before playback reaches it.
 */
package com.jalnelin.player.socket;

import com.jalnelin.log.VtnLog;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageListener implements Emitter.Listener {

    private SocketClient client;

    MessageListener(SocketClient client) {
        this.client = client;
    }

    @Override
    public final void call(Object... args) {
        VtnLog.traceWithTag(client.tag, "socket event received");

        if (args == null) {
            return;
        }
        
        for (Object arg : args) {
            if (arg == null) {
                continue;
            }
            try {
                // A non-string argument throws ClassCastException and bad JSON throws
                // JSONException; both are caught, so that argument is skipped and later ones are
                // still read.
                JSONObject jobj = new JSONObject((String) arg);
                String info = jobj.optString("command")
                        + ", " + jobj.optString("chunk_num")
                        + ", " + jobj.optString("chunk_sec")
                        + ", " + jobj.optString("video_id");
                VtnLog.traceWithTag(client.tag, "socket command: " + info);
                ChunkCommand pendingCommand = new ChunkCommand(jobj);
                if (pendingCommand.matchesVideo(client.videoId)) {
                    if (pendingCommand.isAdStart() && client.adListener != null) {
                        client.adListener.onAdScheduled();
                    }
                    // Locks the client, the same lock pollRendererForAdBreak holds, so adding and
                    // polling do not interleave.
                    synchronized (client) {
                        client.pendingCommands.add(pendingCommand);
                        client.pollRendererForAdBreak();
                    }
                }
            } catch (ClassCastException ce) {
            } catch (JSONException ex) {
            }
        }
    }
}
