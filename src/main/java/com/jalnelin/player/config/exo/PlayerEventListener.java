package com.jalnelin.player.config.exo;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;

import com.jalnelin.log.VtnLog;

final class PlayerEventListener implements ExoPlayer.Listener {

    private ExoHlsPlayer engine;

    PlayerEventListener(ExoHlsPlayer engine) {
        this.engine = engine;
    }

    public final void onPlayWhenReadyCommitted() {
        VtnLog.debugWithTag(this.engine.tag, "onPlayWhenReadyCommitted");
    }

    /**
     * needsPrepare is set before releasing because releasePlayer sets it only when a player still
     * exists, and the reconnect check below needs it.
     */
    public final void onPlayerError(ExoPlaybackException exoPlaybackException) {
        VtnLog.traceWithTag(engine.tag, (new StringBuilder("onPlayerError: ")).append(exoPlaybackException.getLocalizedMessage()).toString());
        engine.needsPrepare = true;
        engine.releasePlayer();
        // Retry the connection after a delay while playback is still wanted.
        if( engine.playWhenReady && engine.needsPrepare ) {
            engine.reconnectHandler.removeCallbacksAndMessages(null);
            engine.reconnectHandler.postDelayed(new ReconnectTask(engine), 5000L);
        }
        if (engine.errorListener != null) {
            // Listeners get a null player and codes 0, 0. The ExoPlayer exception is only logged.
            engine.errorListener.onError(null, 0,0);
        }
    }

    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String str = (new StringBuilder("onPlayerStateChanged: ")).append(playWhenReady).append(",").append(playbackState).append("=").toString();
        switch( playbackState ) {
            case ExoPlayer.STATE_IDLE: {
                str = (new StringBuilder(String.valueOf(str))).append("IDLE").toString();
                break;
            }

            case ExoPlayer.STATE_PREPARING: {
                str = (new StringBuilder(String.valueOf(str))).append("PREPARING").toString();
                // onPrepared fires when preparation begins, not when the player is ready, and
                // receives a null player.
                if( engine.preparedListener != null ) {
                    engine.preparedListener.onPrepared(null);
                }
                break;
            }

            case ExoPlayer.STATE_BUFFERING: {
                str = (new StringBuilder(String.valueOf(str))).append("BUFFERING").toString();
                break;
            }

            case ExoPlayer.STATE_READY: {
                str = (new StringBuilder(String.valueOf(str))).append("READY").toString();
                break;
            }

            case ExoPlayer.STATE_ENDED: {
                str = (new StringBuilder(String.valueOf(str))).append("ENDED").toString();
                // Completion also receives a null player.
                if( engine.completionListener != null ) {
                    engine.completionListener.onCompletion(null);
                }
                break;
            }

            default: {
                str = (new StringBuilder(String.valueOf(str))).append("UNKNOWN").toString();
                break;
            }
        }
        VtnLog.traceWithTag(engine.tag, str);
    }
}
