/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1L;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {
        private Factory() {
        }

        /**
         * The renderer count is ignored, and the player returned is a PlaybackClock, which decodes
         * nothing.
         */
        public static ExoPlayer newInstance(int rendererCount) {
            return new PlaybackClock();
        }
    }

    void prepare(TrackRenderer... renderers);

    void addListener(Listener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    long getDuration();

    long getCurrentPosition();

    void sendMessage(TrackRenderer target, int messageType, Object message);

    void blockingSendMessage(TrackRenderer target, int messageType, Object message);

    void release();
}
