/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer.hls;

import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer.chunk.ChunkOperationHolder;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hands out the segments of one variant in order. A live playlist is fetched again, at most every
 * half target duration, when its known segments run out.
 */
public class HlsChunkSource {

    private final DataSource dataSource;
    private final String mediaPlaylistUrl;
    private HlsMediaPlaylist mediaPlaylist;
    private long lastLoadMs;

    public HlsChunkSource(DataSource dataSource, String playlistUrl, HlsPlaylist playlist,
            BandwidthMeter bandwidthMeter, int[] variantIndices, int adaptiveMode) {
        this.dataSource = dataSource;
        if (playlist instanceof HlsMasterPlaylist) {
            HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
            // Only the first allowed variant is ever played, and the bandwidth meter and adaptive
            // mode are ignored, while ExoPlayer switches variants as bandwidth changes.
            int chosen = variantIndices != null && variantIndices.length > 0 ? variantIndices[0] : 0;
            this.mediaPlaylistUrl = master.variants.get(chosen).url;
        } else {
            this.mediaPlaylistUrl = playlistUrl;
            this.mediaPlaylist = (HlsMediaPlaylist) playlist;
            this.lastLoadMs = SystemClock.elapsedRealtime();
        }
    }

    synchronized void prepare() throws IOException {
        if (mediaPlaylist == null) {
            loadMediaPlaylist();
        }
    }

    synchronized long getDurationUs() {
        return mediaPlaylist.live ? -1L : mediaPlaylist.getDurationUs();
    }

    private void loadMediaPlaylist() throws IOException {
        InputStream input = dataSource.open(new DataSpec(Uri.parse(mediaPlaylistUrl)));
        try {
            mediaPlaylist = (HlsMediaPlaylist) new HlsPlaylistParser().parse(mediaPlaylistUrl, input);
        } finally {
            input.close();
        }
        lastLoadMs = SystemClock.elapsedRealtime();
    }

    /**
     * The segment after previous (or, with none, the one at the playback position) into out.chunk;
     * null when the playlist holds no such segment yet.
     */
    public synchronized void getChunkOperation(TsChunk previous, long seekPositionUs, long playbackPositionUs,
            ChunkOperationHolder out) {
        // seekPositionUs is ignored here, and a first chunk is found from playbackPositionUs
        // alone.
        out.chunk = null;
        int next = previous == null ? indexAt(playbackPositionUs) : previous.chunkIndex + 1;
        int local = next - mediaPlaylist.mediaSequence;
        if (local >= mediaPlaylist.segments.size() && mediaPlaylist.live
                && SystemClock.elapsedRealtime() - lastLoadMs >= mediaPlaylist.targetDurationSecs * 500L) {
            try {
                loadMediaPlaylist();
            } catch (IOException e) {
                return;
            }
            local = next - mediaPlaylist.mediaSequence;
        }
        if (local < 0 || local >= mediaPlaylist.segments.size()) {
            return;
        }
        HlsMediaPlaylist.Segment segment = mediaPlaylist.segments.get(local);
        long startUs = previous == null ? startOf(local) : previous.endTimeUs;
        out.chunk = new TsChunk(new DataSpec(Uri.parse(segment.url)), next, startUs, startUs + segment.durationUs);
    }

    private int indexAt(long positionUs) {
        int local = 0;
        while (local < mediaPlaylist.segments.size() - 1 && startOf(local + 1) <= positionUs) {
            local++;
        }
        return mediaPlaylist.mediaSequence + local;
    }

    private long startOf(int local) {
        long startUs = 0;
        for (int i = 0; i < local; i++) {
            startUs += mediaPlaylist.segments.get(i).durationUs;
        }
        return startUs;
    }
}
