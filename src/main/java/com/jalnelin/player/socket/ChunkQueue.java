/*
 * Records chunks by index and maps every whole second each chunk spans to that index, so a
 * playback second can be turned into a chunk and an offset within it. Mutators and lookups are
 * synchronized.
 */
package com.jalnelin.player.socket;

import com.jalnelin.log.VtnLog;

import java.util.HashMap;

public final class ChunkQueue {

    private String tag = getClass().getSimpleName();
    private HashMap chunksById = new HashMap();
    private HashMap indexBySec = new HashMap();
    private int lastEndSec = 0;

    /**
     * Seconds never covered map to 0.
     */
    public final synchronized int getChunkIdAt(int sec) {
        Integer idx = (Integer) indexBySec.get(sec);
        return idx != null ? idx : 0;
    }

    public final synchronized void clear() {
        chunksById.clear();
        indexBySec.clear();
        lastEndSec = 0;
    }

    public final synchronized void addChunk(ChunkInfo chunk) {
        int index = chunk.getIndex();
        chunksById.put(index, chunk);
        lastEndSec = Math.max(chunk.getEndSec(), lastEndSec);
        // Both ends are inclusive, so a chunk from 10 to 16 fills seconds 10 through 16, and a
        // second shared with a later-added chunk is overwritten by it. A negative or reversed
        // range adds no seconds.
        if (chunk.getStartSec() >= 0 && chunk.getStartSec() <= chunk.getEndSec()) {
            for (int i = chunk.getStartSec(); i <= chunk.getEndSec(); i++) {
                indexBySec.put(i, index);
            }
        }
        VtnLog.debugWithTag(tag, toString());
    }

    public final int getLastEndSec() {
        return lastEndSec;
    }

    /**
     * Example: second 13 in that chunk gives 3; a second outside the found chunk's range gives -1.
     */
    public final synchronized int getChunkOffset(int sec) {
        int chunkId = getChunkIdAt(sec);
        ChunkInfo chunk = (ChunkInfo) chunksById.get(chunkId);
        return chunk != null && sec >= chunk.getStartSec() && sec <= chunk.getEndSec() ? Math.max(0, sec - chunk.getStartSec()) : -1;
    }

    @Override
    public final String toString() {
        return "VtnChunkQueue: " + chunksById.size() + " chunk(s) available";
    }
}
