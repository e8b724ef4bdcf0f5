/*
 * Translates ExoPlayer callbacks into the MediaPlayer-style listeners set on ExoHlsPlayer and
 * drives error recovery. A player error releases the player, schedules a ReconnectTask five
 * seconds later while playback is wanted, and then reports the error. State changes are logged by
 * name. PREPARING fires the prepared listener and ENDED fires the completion listener, and both
 * receive null instead of a MediaPlayer.
 */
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

    public final void onPlayerError(ExoPlaybackException exoPlaybackException) {
        VtnLog.traceWithTag(engine.tag, "onPlayerError: " + exoPlaybackException.getLocalizedMessage());
        // releasePlayer also sets needsPrepare and leaves the player null, so the scheduled
        // ReconnectTask's preparePlayer creates a new player and reloads the playlist.
        engine.needsPrepare = true;
        engine.releasePlayer();
        // Retry the connection after a delay while playback is still wanted.
        if( engine.playWhenReady && engine.needsPrepare ) {
            engine.reconnectHandler.removeCallbacksAndMessages(null);
            engine.reconnectHandler.postDelayed(new ReconnectTask(engine), 5000L);
        }
        if (engine.errorListener != null) {
            // The error listener receives a null player and zero codes, so the cause appears only
            // in the log.
            engine.errorListener.onError(null, 0,0);
        }
    }

    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String str = "onPlayerStateChanged: " + playWhenReady + "," + playbackState + "=";
        switch( playbackState ) {
            case ExoPlayer.STATE_IDLE: {
                str += "IDLE";
                break;
            }

            // Fires on entering PREPARING, before any media is ready.
            case ExoPlayer.STATE_PREPARING: {
                str += "PREPARING";
                if( engine.preparedListener != null ) {
                    engine.preparedListener.onPrepared(null);
                }
                break;
            }

            case ExoPlayer.STATE_BUFFERING: {
                str += "BUFFERING";
                break;
            }

            case ExoPlayer.STATE_READY: {
                str += "READY";
                break;
            }

            case ExoPlayer.STATE_ENDED: {
                str += "ENDED";
                if( engine.completionListener != null ) {
                    engine.completionListener.onCompletion(null);
                }
                break;
            }

            default: {
                str += "UNKNOWN";
                break;
            }
        }
        VtnLog.traceWithTag(engine.tag, str);
    }
}
