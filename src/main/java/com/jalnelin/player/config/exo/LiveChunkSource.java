/*
 * Extends the library's HLS chunk source so that each chunk it picks is logged and recorded in the
 * engine's segment index. The superclass first chooses the next chunk into the holder. The
 * override then reads that result, writes a trace line with segment names, chunk index and times
 * in seconds, and appends TsChunks to engine.segmentIndex. ExoHlsPlayer uses that index for live
 * seeking, durations and segment lookups.
 */
package com.jalnelin.player.config.exo;

import com.google.android.exoplayer.chunk.Chunk;
import com.google.android.exoplayer.chunk.ChunkOperationHolder;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.TsChunk;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.socket.ChunkInfo;

final class LiveChunkSource extends HlsChunkSource {

    private ExoHlsPlayer engine;

    LiveChunkSource(ExoHlsPlayer engine, DataSource dataSource, String playlistUrl, HlsPlaylist playlist, BandwidthMeter bandwidthMeter, int[] variantIndices, int adaptiveMode) {
        super(dataSource, playlistUrl, playlist, bandwidthMeter, variantIndices, 1);
        this.engine = engine;
    }

    /**
     * Nothing is logged or recorded when the superclass leaves no chunk, or a chunk without a data
     * spec, in the holder.
     */
    public final void getChunkOperation(TsChunk tsChunk, long seekPositionUs, long playbackPositionUs, ChunkOperationHolder chunkOperationHolder) {
        super.getChunkOperation(tsChunk, seekPositionUs, playbackPositionUs, chunkOperationHolder);
        if(chunkOperationHolder != null && chunkOperationHolder.chunk != null && chunkOperationHolder.chunk.dataSpec != null) {
            String message = "getChunkOperation: ";
            if(tsChunk != null && tsChunk.dataSpec != null && tsChunk.dataSpec.uri != null) {
                message = "getChunkOperation: " + tsChunk.dataSpec.uri.getLastPathSegment();
            }
            if(chunkOperationHolder.chunk.dataSpec.uri != null) {
                message += chunkOperationHolder.chunk.dataSpec.uri.getLastPathSegment();
            }
            // Only media chunks carry an index and times.
            if(chunkOperationHolder.chunk.type == Chunk.TYPE_MEDIA && (chunkOperationHolder.chunk instanceof TsChunk)) {
                TsChunk mediaChunk = (TsChunk)chunkOperationHolder.chunk;
                message += ", chunkIndex=" + mediaChunk.chunkIndex;
                // Microseconds become whole seconds by truncation, so 12500000 gives 12.
                message += ", " + mediaChunk.startTimeUs/1000000L;
                message += ", " + mediaChunk.endTimeUs/1000000L;
            }
            message += ", playbackPositionUs: " + playbackPositionUs/1000000L;
            VtnLog.traceWithTag(engine.tag, message);

            // Record each queued segment so live positions can be mapped to chunks.
            if( chunkOperationHolder.chunk != null && chunkOperationHolder.chunk instanceof TsChunk && engine.segmentIndex != null ) {
                ChunkInfo chunkInfo = new ChunkInfo((TsChunk)chunkOperationHolder.chunk);
                engine.segmentIndex.addChunk(chunkInfo);
            }
        }
    }
}
