/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer;

import com.google.android.exoplayer.hls.HlsSampleSource;

/** A renderer of one track: it plays what its source loads, on the player's clock. */
public abstract class TrackRenderer {

    final HlsSampleSource source;

    TrackRenderer(HlsSampleSource source) {
        this.source = source;
    }
}
