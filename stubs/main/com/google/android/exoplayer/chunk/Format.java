/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer.chunk;

/**
 * It carries none of the fields of ExoPlayer's Format.
 */
public final class Format {

    private Format() {
    }
}
