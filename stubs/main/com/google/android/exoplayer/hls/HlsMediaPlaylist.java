/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {

    /**
     * Only the URL and duration are kept, while ExoPlayer's segment also carries start time,
     * discontinuity, byte range and encryption details.
     */
    public static final class Segment {
        public final String url;
        public final long durationUs;

        Segment(String url, long durationUs) {
            this.url = url;
            this.durationUs = durationUs;
        }
    }

    public final int mediaSequence;
    public final int targetDurationSecs;
    public final List<Segment> segments;
    /** No #EXT-X-ENDLIST: the server adds segments as the stream goes on. */
    public final boolean live;

    HlsMediaPlaylist(String baseUri, int mediaSequence, int targetDurationSecs, List<Segment> segments, boolean live) {
        super(baseUri, TYPE_MEDIA);
        this.mediaSequence = mediaSequence;
        this.targetDurationSecs = targetDurationSecs;
        this.segments = segments;
        this.live = live;
    }

    public long getDurationUs() {
        long total = 0;
        for (Segment segment : segments) {
            total += segment.durationUs;
        }
        return total;
    }
}
