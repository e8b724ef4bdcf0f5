/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Chunk;
import com.google.android.exoplayer.upstream.DataSpec;

/** One segment of the stream: its media-sequence number and its place on the timeline. */
public final class TsChunk extends Chunk {

    public final int chunkIndex;
    public final long startTimeUs;
    public final long endTimeUs;

    TsChunk(DataSpec dataSpec, int chunkIndex, long startTimeUs, long endTimeUs) {
        super(dataSpec, TYPE_MEDIA);
        this.chunkIndex = chunkIndex;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
