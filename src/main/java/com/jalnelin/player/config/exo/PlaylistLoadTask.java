/*
 * Starts one playlist fetch for the engine's URL off the UI thread and arranges a retry.
 * doInBackground only starts the fetch, and PlaylistCallback receives the result on the engine
 * handler's looper. onPostExecute then schedules a ReconnectTask five seconds later if playback is
 * wanted and the player is still unprepared.
 */
package com.jalnelin.player.config.exo;

import android.os.AsyncTask;

import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import com.jalnelin.log.VtnLog;

final class PlaylistLoadTask extends AsyncTask<Void,Void,Void> {

    ExoHlsPlayer engine;

    private ManifestFetcher manifestFetcher;

    PlaylistLoadTask(ExoHlsPlayer exoHlsPlayer) {
        this.engine = exoHlsPlayer;
    }

    protected final Void doInBackground(Void... params) {
        VtnLog.debugWithTag(engine.tag, "doInBackground");

        HlsPlaylistParser playlistParser = new HlsPlaylistParser();
        this.manifestFetcher = new ManifestFetcher(engine.url, new DefaultUriDataSource(engine.context, engine.userAgent), playlistParser);
        this.manifestFetcher.singleLoad(engine.handler.getLooper(), new PlaylistCallback(this));
        return null;
    }

    protected final void onPostExecute(Void void1) {
        super.onPostExecute(void1);
        VtnLog.debugWithTag(engine.tag, "onPostExecute");
        // If PlaylistReadyTask has already run, needsPrepare is false and no retry is scheduled.
        if(engine.playWhenReady && engine.needsPrepare) {
            engine.reconnectHandler.removeCallbacksAndMessages(null);
            engine.reconnectHandler.postDelayed(new ReconnectTask(engine), 5000L);
        }
    }
}
