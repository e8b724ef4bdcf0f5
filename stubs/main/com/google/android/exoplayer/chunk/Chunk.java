/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.DataSpec;

/** A piece of media to load. */
public abstract class Chunk {

    public static final int TYPE_MEDIA = 1;

    public final DataSpec dataSpec;
    public final int type;

    protected Chunk(DataSpec dataSpec, int type) {
        this.dataSpec = dataSpec;
        this.type = type;
    }
}
