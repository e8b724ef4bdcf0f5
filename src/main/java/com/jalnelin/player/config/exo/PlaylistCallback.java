/*
 * Receives the result of PlaylistLoadTask's one-time playlist fetch and hands a loaded playlist to
 * PlaylistReadyTask on the UI thread through the SurfaceView.
 */
package com.jalnelin.player.config.exo;

import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

import com.jalnelin.log.VtnLog;

final class PlaylistCallback implements ManifestFetcher.ManifestCallback {

    PlaylistLoadTask task;

    PlaylistCallback(PlaylistLoadTask playlistLoadTask) {
        this.task = playlistLoadTask;
    }

    public final void onSingleManifest(Object manifest) {
        HlsPlaylist playlist = (HlsPlaylist)manifest;
        VtnLog.traceWithTag(task.engine.tag, "onSingleManifest: " + playlist.baseUri + "," + playlist.type);
        task.engine.surfaceView.post(new PlaylistReadyTask(PlaylistCallback.this, playlist));
    }

    /**
     * A failed fetch leaves needsPrepare set, which keeps the retries scheduled by
     * PlaylistLoadTask running while playback is wanted.
     */
    public final void onSingleManifestError(IOException e) {
    }
}
