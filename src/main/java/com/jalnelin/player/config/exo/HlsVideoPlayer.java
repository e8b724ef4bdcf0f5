/*
 * Wraps ExoHlsPlayer so callers keep working when the ExoPlayer library cannot be loaded or used.
 * If construction fails with NoClassDefFoundError or ClassCastException, the engine stays null.
 * From then on every method does nothing and returns 0, false or null, and isAvailable reports
 * which case holds. A VideoView is accepted because it is a SurfaceView.
 */
package com.jalnelin.player.config.exo;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.jalnelin.log.VtnLog;

public class HlsVideoPlayer {

    /**
     * Null when the engine could not be built; every method checks it.
     */
    private ExoHlsPlayer mEngine;

    /**
     * Only these two errors are caught. Any other exception from the engine constructor reaches
     * the caller.
     */
    public HlsVideoPlayer(VideoView videoView, String videoUrl) {
        try {
            mEngine = new ExoHlsPlayer(videoView, videoUrl);
        }
        catch( NoClassDefFoundError e ) {
            VtnLog.trace("EXOPLAYER UNAVAILABLE");
        }
        catch( ClassCastException e ) {
            VtnLog.trace("EXOPLAYER UNAVAILABLE");
        }
    }

    public final void seekLive(int seconds) {
        if(mEngine != null) {
            mEngine.seekLive(seconds);
        }
    }

    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if(mEngine != null) {
            mEngine.setOnCompletionListener(onCompletionListener);
        }
    }

    public final void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if(mEngine != null) {
            mEngine.setOnErrorListener(onErrorListener);
        }
        // Without an engine, the listener is called at once with a null player and zero codes, so
        // the caller learns immediately that playback cannot start.
        if( mEngine == null && onErrorListener != null ) {
            onErrorListener.onError(null,0,0);
        }
    }

    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if(mEngine != null) {
            mEngine.setOnPreparedListener(onPreparedListener);
        }
    }

    public final void setPlayInBackground(boolean inBackground) {
        if(mEngine != null) {
            mEngine.setPlayInBackground(inBackground);
        }
    }

    public final boolean isAvailable() {
        return (mEngine != null);
    }

    public final String getUrl() {
        if(mEngine != null) {
            return mEngine.getUrl();
        }
        return null;
    }

    public final void pause() {
        if(mEngine != null) {
            mEngine.pause();
        }
    }

    public final void start() {
        if(mEngine != null) {
            mEngine.start();
        }
    }

    public final void stop() {
        if(mEngine != null) {
            mEngine.stop();
        }
    }

    public final int getDuration() {
        if(mEngine != null) {
            return mEngine.getDuration();
        }
        return 0;
    }

    public final boolean isPlaying() {
        if(mEngine != null) {
            return mEngine.isPlaying();
        }
        return false;
    }

    public final int getCurrentPosition() {
        if(mEngine != null) {
            return mEngine.getCurrentPosition();
        }
        return 0;
    }

    public final int getPosition() {
        if(mEngine != null) {
            return mEngine.getPosition();
        }
        return 0;
    }

    public final void release() {
        if(mEngine != null) {
            mEngine.release();
        }
    }

    public final void logState() {
        if(mEngine != null) {
            mEngine.logState();
        }
    }

    /**
     * Returns 0 without an engine, while the engine itself returns -1 when no playlist has been
     * prepared yet.
     */
    public final int getCurrentSegmentStart() {
        if(mEngine != null) {
            return mEngine.getCurrentSegmentStart();
        }
        return 0;
    }

    public final int getCurrentSegmentEnd() {
        if(mEngine != null) {
            return mEngine.getCurrentSegmentEnd();
        }
        return 0;
    }

    public final int getLiveSegmentIndex() {
        if(mEngine != null) {
            return mEngine.getLiveSegmentIndex();
        }
        return 0;
    }
}
