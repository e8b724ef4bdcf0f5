/*
 * Stand-in for ExoPlayer 1.x (not served by Maven Central): a renderer, not rebuilt here. Only the
 * members the SDK calls. Playlists are really fetched and parsed; the renderers are a playback
 * clock that follows the loaded segments, reports states and ends at the duration.
 */
package com.google.android.exoplayer.hls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** Parses m3u8 text: a master playlist (its variants) or a media playlist (its segments). */
public final class HlsPlaylistParser {

    public HlsPlaylist parse(String connectionUrl, InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String line = reader.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an m3u8 playlist: " + connectionUrl);
        }
        List<Variant> variants = new ArrayList<Variant>();
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<HlsMediaPlaylist.Segment>();
        int mediaSequence = 0;
        int targetDuration = 0;
        boolean live = true;
        boolean variantNext = false;
        long segmentDurationUs = -1;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // The attributes after this tag, such as BANDWIDTH and RESOLUTION, are not read,
            // unlike in ExoPlayer's parser.
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                variantNext = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length()).split(",")[0];
                segmentDurationUs = (long) (Double.parseDouble(value) * 1000000L);
            } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                mediaSequence = Integer.parseInt(line.substring("#EXT-X-MEDIA-SEQUENCE:".length()));
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                targetDuration = Integer.parseInt(line.substring("#EXT-X-TARGETDURATION:".length()));
            } else if (line.equals("#EXT-X-ENDLIST")) {
                live = false;
            } else if (!line.startsWith("#")) {
                String url = URI.create(connectionUrl).resolve(line).toString();
                if (variantNext) {
                    variants.add(new Variant(url));
                    variantNext = false;
                } else if (segmentDurationUs != -1) {
                    segments.add(new HlsMediaPlaylist.Segment(url, segmentDurationUs));
                    segmentDurationUs = -1;
                }
            }
        }
        if (!variants.isEmpty()) {
            return new HlsMasterPlaylist(connectionUrl, variants);
        }
        return new HlsMediaPlaylist(connectionUrl, mediaSequence, targetDuration, segments, live);
    }
}
