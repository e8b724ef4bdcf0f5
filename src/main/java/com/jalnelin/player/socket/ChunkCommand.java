/*
 * Parses one socket command object into chunk number, chunk second, video id and command word, and
 * tests whether it is an ad start or end for a given video.
 */
package com.jalnelin.player.socket;

import org.json.JSONObject;

public final class ChunkCommand {

    private final int chunkNum;
    private final int chunkSec;
    private final int videoId;
    private final String command;

    public ChunkCommand(JSONObject jobj) {
        // optInt gives 0 and optString gives an empty string for missing keys, so a command
        // without video_id never matches.
        chunkNum = jobj.optInt("chunk_num");
        chunkSec = jobj.optInt("chunk_sec");
        videoId = jobj.optInt("video_id");
        command = jobj.optString("command");
    }

    public final boolean isAdStart() {
        return "ADSTART".equalsIgnoreCase(command);
    }

    public final boolean matchesVideo(int vId) {
        // Accepts only a positive matching id, non-negative chunk values, and ADSTART or ADEND.
        return videoId == vId && videoId > 0 && chunkNum >= 0 && chunkSec >= 0 && (isAdStart() || isAdEnd());
    }

    public final boolean isAdEnd() {
        return "ADEND".equalsIgnoreCase(command);
    }

    public final int getChunkNum() {
        return chunkNum;
    }

    public final int getChunkSec() {
        return chunkSec;
    }

    @Override
    public final String toString() {
        return videoId + ", " + command + ", " + chunkNum + ", " + chunkSec;
    }
}
