package com.jalnelin.player.config.exo;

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

    LiveChunkSource(ExoHlsPlayer exoHlsPlayer, DataSource dataSource, String s, HlsPlaylist hlsplaylist, BandwidthMeter bandwidthMeter, int[] ai, int i) {
        super(dataSource, s, hlsplaylist, bandwidthMeter, ai, 1);
        this.engine = exoHlsPlayer;
    }

    /**
     * Calls the superclass first so the holder has the next chunk. It then logs the previous and
     * next segment names, with times cut from microseconds to whole seconds, e.g. 12500000 us
     * gives 12.
     */
    public final void getChunkOperation(TsChunk tsChunk, long l, long l1, ChunkOperationHolder chunkOperationHolder) {
        super.getChunkOperation(tsChunk, l, l1, chunkOperationHolder);
        if(chunkOperationHolder != null && chunkOperationHolder.chunk != null && chunkOperationHolder.chunk.dataSpec != null) {
            String s = "getChunkOperation: ";
            if(tsChunk != null && tsChunk.dataSpec != null && tsChunk.dataSpec.uri != null) {
                s = (new StringBuilder("getChunkOperation: ")).append(tsChunk.dataSpec.uri.getLastPathSegment()).toString();
            }
            if(chunkOperationHolder.chunk.dataSpec.uri != null) {
                s = (new StringBuilder(String.valueOf(s))).append(chunkOperationHolder.chunk.dataSpec.uri.getLastPathSegment()).toString();
            }
            // Type 1 marks a media chunk, and only those carry an index and times.
            if(chunkOperationHolder.chunk.type == 1 && (chunkOperationHolder.chunk instanceof TsChunk)) {
                TsChunk tsChunk1 = (TsChunk)chunkOperationHolder.chunk;
                s = (new StringBuilder(String.valueOf(s))).append(", chunkIndex=").append(tsChunk1.chunkIndex).toString();
                s = (new StringBuilder(String.valueOf(s))).append(", ").append(tsChunk1.startTimeUs/1000000L).toString();
                s = (new StringBuilder(String.valueOf(s))).append(", ").append(tsChunk1.endTimeUs/1000000L).toString();
            }
            s = (new StringBuilder(String.valueOf(s))).append(", playbackPositionUs: ").append(l1/1000000L).toString();
            VtnLog.traceWithTag(engine.tag, s);

            // Record each queued segment so live positions can be mapped to chunks.
            if( chunkOperationHolder.chunk != null && chunkOperationHolder.chunk instanceof TsChunk && engine.segmentIndex != null ) {
                // Nothing is recorded before PlaylistReadyTask creates the segment index.
                ChunkInfo chunkInfo = new ChunkInfo((TsChunk)chunkOperationHolder.chunk);
                engine.segmentIndex.addChunk(chunkInfo);
            }
        }
    }
}
