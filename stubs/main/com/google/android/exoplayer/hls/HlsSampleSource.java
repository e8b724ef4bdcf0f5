/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.chunk.ChunkOperationHolder;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;

/** Keeps up to ten seconds of segments taken from its chunk source ahead of the playhead. */
public final class HlsSampleSource {

    private static final long BUFFER_AHEAD_US = 10000000L;

    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }

    private final HlsChunkSource chunkSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int sourceId;
    private TsChunk lastChunk;
    private long bufferedUs;

    /**
     * The load control and buffer size contribution are ignored, and the lead is fixed at
     * BUFFER_AHEAD_US.
     */
    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl, int bufferSizeContribution,
            Handler eventHandler, EventListener eventListener, int eventSourceId) {
        this.chunkSource = chunkSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.sourceId = eventSourceId;
    }

    public void prepare() throws IOException {
        try {
            chunkSource.prepare();
        } catch (final IOException e) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(sourceId, e);
                }
            });
            throw e;
        }
    }

    public long getDurationUs() {
        return chunkSource.getDurationUs();
    }

    /**
     * No segment bytes are downloaded: bufferedUs just moves to each chunk's end time, and no
     * onLoadStarted or onLoadCompleted events are sent, unlike in ExoPlayer.
     */
    public synchronized void continueBuffering(long positionUs) {
        while (bufferedUs < positionUs + BUFFER_AHEAD_US) {
            ChunkOperationHolder holder = new ChunkOperationHolder();
            chunkSource.getChunkOperation(lastChunk, 0L, positionUs, holder);
            if (holder.chunk == null) {
                return;
            }
            lastChunk = (TsChunk) holder.chunk;
            bufferedUs = lastChunk.endTimeUs;
        }
    }

    public synchronized long getBufferedPositionUs() {
        return bufferedUs;
    }

    public synchronized void seekToUs(long positionUs) {
        lastChunk = null;
        bufferedUs = positionUs;
    }
}
