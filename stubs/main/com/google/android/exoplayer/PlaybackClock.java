/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.hls.HlsSampleSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player: a loader thread keeps the sample source buffered ahead of the playhead; on the main
 * thread the playhead advances with the clock while playing and ready, waits for segments
 * (buffering), and stops at a known duration (ended).
 */
final class PlaybackClock implements ExoPlayer {

    private static final long TICK_MS = 200L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private volatile HlsSampleSource source;
    private volatile boolean released;
    private volatile long positionMs;
    private long durationMs = UNKNOWN_TIME;
    private long lastTickMs;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    @Override
    public void prepare(TrackRenderer... renderers) {
        // Only the first renderer's source is loaded and timed, while ExoPlayer prepares every
        // renderer it is given.
        source = renderers[0].source;
        setState(STATE_PREPARING);
        new Thread("ExoPlayer loader") {
            @Override
            public void run() {
                load();
            }
        }.start();
    }

    private void load() {
        try {
            source.prepare();
        } catch (final IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    fail(e);
                }
            });
            return;
        }
        final long durationUs = source.getDurationUs();
        main.post(new Runnable() {
            @Override
            public void run() {
                durationMs = durationUs < 0 ? UNKNOWN_TIME : durationUs / 1000L;
                lastTickMs = SystemClock.elapsedRealtime();
                setState(STATE_BUFFERING);
                tick();
            }
        });
        while (!released) {
            source.continueBuffering(positionMs * 1000L);
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void tick() {
        if (released || state == STATE_ENDED) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (state == STATE_READY && playWhenReady) {
            positionMs += now - lastTickMs;
        }
        lastTickMs = now;
        long bufferedMs = source.getBufferedPositionUs() / 1000L;
        if (durationMs != UNKNOWN_TIME && positionMs >= durationMs) {
            positionMs = durationMs;
            setState(STATE_ENDED);
            return;
        }
        if (positionMs >= bufferedMs) {
            positionMs = Math.max(0L, Math.min(positionMs, bufferedMs));
            setState(STATE_BUFFERING);
        } else {
            setState(STATE_READY);
        }
        main.postDelayed(tick, TICK_MS);
    }

    private void fail(IOException cause) {
        final ExoPlaybackException error = new ExoPlaybackException(cause);
        state = STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    /** Listeners hear of a change on a later turn of the main thread, as from a player thread. */
    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, newState);
                }
            }
        });
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        if (source != null) {
            source.seekToUs(positionMs * 1000L);
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    /**
     * This method and blockingSendMessage drop every message, so a surface or volume sent to a
     * renderer has no effect; ExoPlayer delivers it to the target renderer.
     */
    @Override
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
    }

    @Override
    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
    }

    @Override
    public void release() {
        // The loader thread stops only at its next check of released, up to one tick later, while
        // ExoPlayer's release waits for its playback thread to finish.
        released = true;
        main.removeCallbacks(tick);
    }
}
