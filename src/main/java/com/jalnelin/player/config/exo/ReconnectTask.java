/*
 * Retries preparation on the reconnect handler. While needsPrepare is set, it calls preparePlayer.
 * If playback is still wanted and nothing is prepared, it reposts itself five seconds later,
 * replacing any older retry. pause and stop cancel the chain.
 */
package com.jalnelin.player.config.exo;

import com.jalnelin.log.VtnLog;

final class ReconnectTask implements Runnable {

    private ExoHlsPlayer engine;

    ReconnectTask(ExoHlsPlayer exoHlsPlayer) {
        this.engine = exoHlsPlayer;
    }

    public final void run() {
        VtnLog.traceWithTag(this.engine.tag, "reconnectPlayer");
        if(this.engine.needsPrepare) {
            this.engine.preparePlayer();
            if(this.engine.playWhenReady && this.engine.needsPrepare) {
                this.engine.reconnectHandler.removeCallbacksAndMessages(null);
                this.engine.reconnectHandler.postDelayed(new ReconnectTask(this.engine), 5000L);
            }
        }
    }
}
