/*
 * Stand-in for the live video service (part of the stub server): a live HLS stream whose media
 * playlist slides over time, and its socket.io endpoint for ad-break signals (netty-socketio).
 * A client that sends "assign_id" with a video id is told, as "sys_command" messages, of an ad
 * break: ADSTART two segments after the live edge of the first media playlist served for the video,
 * ADEND five segments later. The stream and its signals follow the given clock: under the host,
 * the app's clock, as the player does.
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

    /** The clock the stream follows (wall time, unless the host sets the app's clock). */
    static java.util.function.LongSupplier clock = System::currentTimeMillis;

    private final long startMillis = clock.getAsLong();
    private final SocketIOServer socketServer;
    private final Timer timer = new Timer("live ad breaks", true);
    /** The clock times of the signals not yet sent. */
    private final java.util.Queue<Long> unsent = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private volatile long lastEventMillis;
    private volatile boolean videoServed;
    private volatile int servedEdge = -1;

    LiveStream() throws IOException {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket free = new ServerSocket(0)) {
            config.setPort(free.getLocalPort());
        }
        socketServer = new SocketIOServer(config);
        socketServer.addConnectListener(client -> lastEventMillis = System.currentTimeMillis());
        socketServer.addEventListener("assign_id", String.class, (client, videoId, ack) -> scheduleBreak(client, videoId));
        socketServer.start();
    }

    public int getSocketPort() {
        return socketServer.getConfiguration().getPort();
    }

    /** The media sequence number of the newest segment. */
    public int liveEdge() {
        return (int) ((clock.getAsLong() - startMillis) / 1000 / SEGMENT_SECONDS) + WINDOW;
    }

    /** A live video's playlist is served: its ad break is timed from the next media playlist. */
    void videoServed() {
        videoServed = true;
    }

    String mediaPlaylist() {
        int edge = liveEdge();
        if (videoServed) {
            videoServed = false;
            servedEdge = edge;
        }
        int first = edge - WINDOW + 1;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (int sequence = first; sequence < first + WINDOW; sequence++) {
            m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nsegment").append(sequence).append(".ts\n");
        }
        return m3u8.toString();
    }

    /**
     * Whether a signal is due and not yet sent, or a client connected, asked or was signalled
     * within the given time (wall clock).
     */
    boolean busy(long withinMillis) {
        for (long at : unsent) {
            if (at <= clock.getAsLong()) {
                return true;
            }
        }
        return System.currentTimeMillis() - lastEventMillis < withinMillis;
    }

    private void scheduleBreak(SocketIOClient client, String videoId) {
        lastEventMillis = System.currentTimeMillis();
        int start = (servedEdge < 0 ? liveEdge() : servedEdge) + 2;
        long now = clock.getAsLong();
        timer.schedule(command(client, "ADSTART", start, videoId, now + 1000), 0, 20);
        timer.schedule(command(client, "ADEND", start + 5, videoId, now + 3000), 0, 20);
    }

    /** Sends the signal once the clock reaches the given time. */
    private TimerTask command(final SocketIOClient client, final String command, final int chunk, final String videoId,
            final Long atMillis) {
        unsent.add(atMillis);
        return new TimerTask() {
            @Override
            public void run() {
                if (clock.getAsLong() >= atMillis) {
                    cancel();
                    send(client, command, chunk, videoId);
                    lastEventMillis = System.currentTimeMillis();
                    unsent.remove(atMillis);
                }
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
