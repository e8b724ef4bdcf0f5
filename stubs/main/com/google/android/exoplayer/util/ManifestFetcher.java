/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;
import java.io.InputStream;

/** Fetches and parses a playlist once; the result goes to the callback on the given looper. */
public final class ManifestFetcher {

    /**
     * Not generic here: the manifest arrives as Object, where ExoPlayer's callback is typed by
     * manifest class.
     */
    public interface ManifestCallback {
        void onSingleManifest(Object manifest);

        void onSingleManifestError(IOException e);
    }

    private final String url;
    private final DefaultUriDataSource dataSource;
    private final HlsPlaylistParser parser;

    public ManifestFetcher(String url, DefaultUriDataSource dataSource, HlsPlaylistParser parser) {
        this.url = url;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    /** Runs on the calling thread; call it off the main thread. */
    public void singleLoad(Looper callbackLooper, final ManifestCallback callback) {
        Handler handler = new Handler(callbackLooper);
        try {
            InputStream input = dataSource.open(new DataSpec(Uri.parse(url)));
            try {
                final Object manifest = parser.parse(url, input);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSingleManifest(manifest);
                    }
                });
            } finally {
                input.close();
            }
        } catch (final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSingleManifestError(e);
                }
            });
        }
    }
}
