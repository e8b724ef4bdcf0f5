/*
 * Connects to the socket.io server named in the playlist's ad-break settings, tells it the video
 * id on connect, and queues ADSTART and ADEND commands for that video. pollRendererForAdBreak runs
 * on each accepted command and then every second through the handler. It compares the head
 * command's chunk number and second with the segment the VideoController's cached HLS player is
 * playing, and fires onAdStarted or onAdEnded once playback reaches it. The listener classes use
 * the socket, tag, video id, queue and ad listener through package-private fields. stop cancels
 * the next poll and disconnects.
 */
package com.jalnelin.player.socket;

import android.os.Handler;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.ads.PlayerSettings;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.config.HlsVideoPlayer;
import com.jalnelin.player.config.Playable;
import com.jalnelin.player.config.VideoController;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

final class SocketClient {

    private final PlayerSettings settings;
    final Playable player;
    final SocketController.AdBreakListener adListener;
    Socket socket;
    private String socketUrl;
    final int videoId;
    String tag = getClass().getSimpleName() + ": VTNSOCKET";

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the client, and that thread needs one.
     */
    Handler handler = new Handler();

    /**
     * Holds commands in arrival order; only the head is compared with playback, and access is
     * guarded by the client's monitor.
     */
    List pendingCommands = new ArrayList();
    ChunkCommand currentAd;

    HlsVideoPlayer hlsPlayer;

    /**
     * Last polled segment start and end from the HLS player, used for the comparison and the log.
     */
    int playingChunkNo;
    int playingChunkSec;

    private Emitter.Listener commandListener;
    
    /**
     * A malformed socket URL is only printed and leaves socket null, which stop tolerates; polling
     * starts with the first accepted command.
     */
    public SocketClient(Playlist videoSource, Playable player, SocketController.AdBreakListener adListener) {
        settings = videoSource.getAdBreakInfo();
        this.player = player;
        this.adListener = adListener;
        socketUrl = settings.getSocketUrl();
        videoId = settings.getVideoId();
        try {
            VtnLog.traceWithTag(tag, "connectToSocketIO: " + socketUrl);
            IO.Options opts = new IO.Options();
            opts.reconnection = true;
            socket = IO.socket(socketUrl, opts);
            commandListener = new MessageListener(this);
            // Removes any sys_command handler already on the socket before adding this one.
            socket.off("sys_command");
            socket.on("connect", new ConnectListener(this))
                    .on("sys_command", commandListener)
                    .on("disconnect", new DisconnectListener(this));
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    // Matches the playing HLS segment against the next pending ad command, then polls again after a second.
    synchronized void pollRendererForAdBreak() {
        synchronized (this) {
            currentAd = pendingCommands.size() > 0 ? (ChunkCommand) pendingCommands.get(0) : null;
        }
        VtnLog.debugWithTag(tag, "pollRendererForAdBreak: " + currentAd);

        boolean checkChunk = false;
        // Re-read on every poll so a player replaced by load or reset is picked up; its state is
        // logged even with an empty queue.
        hlsPlayer = null;
        if (player != null && player instanceof VideoController) {
            hlsPlayer = ((VideoController) player).getCachedHlsPlayer();
            if (hlsPlayer != null) {
                hlsPlayer.logState();
            }
        }
        if (currentAd != null && player != null && player instanceof VideoController) {
            hlsPlayer = ((VideoController) player).getCachedHlsPlayer();
            int segmentStart = -1;
            if (hlsPlayer != null) {
                checkChunk = true;
                segmentStart = hlsPlayer.getCurrentSegmentStart();
                int sec = hlsPlayer.getCurrentSegmentEnd();
                playingChunkNo = segmentStart;
                playingChunkSec = sec;
                int liveSegIdx = hlsPlayer.getLiveSegmentIndex();
                VtnLog.debugWithTag(tag, "PLAYING : " + playingChunkNo + ", " + playingChunkSec + ", max chunk no: " + liveSegIdx);

                // Playback has not reached the command while the playing value is below the
                // command's chunk, or equal with a smaller second. Example: command 12 and 4 with
                // playing 12 and 3 waits; playing 12 and 4, or 13 and 0, fires.
                if (playingChunkNo < currentAd.getChunkNum() || (playingChunkNo == currentAd.getChunkNum()
                        && playingChunkSec < currentAd.getChunkSec())) {
                    checkChunk = false;
                }
            }
            if (checkChunk) {
                // Each reached command is removed and reported once; without an HLS player
                // checkChunk stays false and the head waits.
                if (currentAd.isAdStart()) {
                    if (pendingCommands.size() > 0) {
                        pendingCommands.remove(0);
                    }
                    currentAd = null;
                    if (adListener != null) {
                        adListener.onAdStarted();
                    }
                } else if (currentAd.isAdEnd()) {
                    if (pendingCommands.size() > 0) {
                        pendingCommands.remove(0);
                    }
                    currentAd = null;
                    if (adListener != null) {
                        adListener.onAdEnded();
                    }
                }
            }

            // drop ad start commands for chunks that already played
            if (segmentStart >= 0) {
                // segmentStart stays -1 without an HLS player, which skips this. ADEND commands are
                // never dropped here, so a started ad can still end.
                boolean cleanup = true;
                synchronized (this) {
                    while (cleanup) {
                        ChunkCommand headCommand = null;
                        if (pendingCommands.size() > 0) {
                            headCommand = (ChunkCommand) pendingCommands.get(0);
                        }
                        if (headCommand != null && headCommand.getChunkNum() < segmentStart && headCommand.isAdStart()) {
                            ChunkCommand oldCommand = (ChunkCommand) pendingCommands.remove(0);
                            VtnLog.debugWithTag(tag, "OLD CHUNK REMOVED: " + oldCommand);
                        } else {
                            cleanup = false;
                        }
                    }
                }
            }
        }

        // Clearing first keeps a single scheduled poll even when commands and the timer both call
        // in.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new PollTask(this), 1000);
    }

    public final void stop() {
        handler.removeCallbacksAndMessages(null);
        if (socket != null) {
            socket.off("sys_command");
            socket.disconnect();
        }
    }
}
