/*
 * Public entry that creates the socket client for a playlist and player, and stops it. If creating
 * the client throws NoClassDefFoundError or ClassCastException, it logs and keeps no client, so
 * stop does nothing.
 */
package com.jalnelin.player.socket;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.config.Playable;

public final class SocketController {

    private SocketClient client;

    public SocketController(Playlist videoSource, Playable player, AdBreakListener adListener) {
        try {
            this.client = new SocketClient(videoSource, player, adListener);
        } catch (NoClassDefFoundError e) {
            VtnLog.trace("SOCKET IO NOT AVAILABLE");
        } catch (ClassCastException e) {
            VtnLog.trace("SOCKET IO NOT AVAILABLE");
        }
    }

    public final void stop() {
        if (this.client != null) {
            this.client.stop();
        }
    }

    /**
     * onAdScheduled fires when an ADSTART arrives; onAdStarted and onAdEnded fire once playback
     * reaches the command's chunk.
     */
    public interface AdBreakListener {

        public void onAdScheduled();

        public void onAdStarted();

        public void onAdEnded();
    }
}
