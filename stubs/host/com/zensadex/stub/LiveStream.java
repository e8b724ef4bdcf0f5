/*
 * Stand-in for the live video service (part of the stub server): a live HLS stream whose media
 * playlist slides over time, and its socket.io endpoint for ad-break signals (netty-socketio).
 * A client that sends "assign_id" with a video id is told, as "sys_command" messages, of an ad
 * break: ADSTART two segments after the live edge, ADEND three segments later.
 */
package com.zensadex.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

public final class LiveStream {

    static final int SEGMENT_SECONDS = 2;
    private static final int WINDOW = 5;

    private final long startMillis = System.currentTimeMillis();
    private final SocketIOServer socketServer;
    private final Timer timer = new Timer("live ad breaks", true);

    LiveStream() throws IOException {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket free = new ServerSocket(0)) {
            config.setPort(free.getLocalPort());
        }
        socketServer = new SocketIOServer(config);
        socketServer.addEventListener("assign_id", String.class, (client, videoId, ack) -> scheduleBreak(client, videoId));
        socketServer.start();
    }

    public int getSocketPort() {
        return socketServer.getConfiguration().getPort();
    }

    /** The media sequence number of the newest segment. */
    public int liveEdge() {
        return (int) ((System.currentTimeMillis() - startMillis) / 1000 / SEGMENT_SECONDS) + WINDOW;
    }

    String mediaPlaylist() {
        int first = liveEdge() - WINDOW + 1;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (int sequence = first; sequence < first + WINDOW; sequence++) {
            m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nsegment").append(sequence).append(".ts\n");
        }
        return m3u8.toString();
    }

    private void scheduleBreak(SocketIOClient client, String videoId) {
        int start = liveEdge() + 2;
        timer.schedule(command(client, "ADSTART", start, videoId), 1000);
        timer.schedule(command(client, "ADEND", start + 3, videoId), 3000);
    }

    private static TimerTask command(final SocketIOClient client, final String command, final int chunk, final String videoId) {
        return new TimerTask() {
            @Override
            public void run() {
                send(client, command, chunk, videoId);
            }
        };
    }

    /** Sends one ad-break signal for the given segment, as a JSON string. */
    public static void send(SocketIOClient client, String command, int chunk, String videoId) {
        try {
            client.sendEvent("sys_command", new JSONObject().put("command", command).put("chunk_num", chunk)
                    .put("chunk_sec", 0).put("video_id", videoId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void stop() {
        timer.cancel();
        socketServer.stop();
    }
}
