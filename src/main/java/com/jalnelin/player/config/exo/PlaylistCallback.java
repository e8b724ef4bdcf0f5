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

    public final void onSingleManifest(Object obj) {
        HlsPlaylist hlsplaylist = (HlsPlaylist)obj;
        VtnLog.traceWithTag(task.engine.tag, (new StringBuilder("onSingleManifest: ")).append(hlsplaylist.baseUri).append(",").append(hlsplaylist.type).toString());
        // Posting to the view runs PlaylistReadyTask on the UI thread.
        task.engine.surfaceView.post(new PlaylistReadyTask(PlaylistCallback.this, hlsplaylist));
    }

    /**
     * Errors are dropped. needsPrepare stays true, so the retry scheduled in
     * PlaylistLoadTask.onPostExecute reloads while playback is wanted.
     */
    public final void onSingleManifestError(IOException ioexception) {
    }
}
