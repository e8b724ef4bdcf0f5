/*
 * Snapshot of an ExoPlayer HLS TS chunk: its index plus start and end times in whole seconds,
 * logged on creation.
 */
package com.jalnelin.player.socket;

import com.google.android.exoplayer.hls.TsChunk;

import com.jalnelin.log.VtnLog;

public final class ChunkInfo {

    private final String tag = getClass().getSimpleName();
    private final int index;
    private final int startSec;
    private final int endSec;

    public ChunkInfo(TsChunk chunk) {
        int idx = chunk.chunkIndex;
        // Integer division truncates, so 12,999,999 µs becomes 12 seconds; the cast to int follows
        // the division.
        int start = (int) (chunk.startTimeUs / 1000000);
        int end = (int) (chunk.endTimeUs / 1000000);
        index = idx;
        startSec = start;
        endSec = end;
        VtnLog.debugWithTag(tag, toString());
    }

    public final int getIndex() {
        return index;
    }

    public final int getStartSec() {
        return startSec;
    }

    public final int getEndSec() {
        return endSec;
    }

    @Override
    public final String toString() {
        return "VTN_CHUNK: " + index + ", " + startSec + ", " + endSec;
    }
}
