/*
 * Tests of PlaylistParser turning a playlist JSON object into a Playlist. The parser reads the
 * media fields, beacon lists, player settings, tracker events, pre- and post-roll ads from the ad
 * plugin, and ad-break info from the cue points. One test feeds a document with every section
 * filled, the other only a media URL, to pin down what a missing section yields.
 */
package com.jalnelin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.jalnelin.player.ads.Playlist;
import com.jalnelin.player.playlist.model.PlaylistParser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {

    /**
     * Ad-break settings that the test embeds Base64-encoded (NO_WRAP, so no line breaks end up
     * inside the JSON string) as cuePoints params.settings. The parser must decode and parse this
     * string, and its four values come back through getAdBreakInfo.
     */
    private static final String SETTINGS = "{\"adBreakNotificationURI\":\"http://localhost:9000\","
            + "\"adBreakRequest\":\"http://ads.test/break\",\"maxAdBreakDuration\":45,\"videoID\":77}";

    private static Playlist parse(String json) throws Exception {
        return new PlaylistParser(new JSONObject(json)).parse();
    }

    @Test
    public void mediaAdsSettingsAndCuePoints() throws Exception {
        Playlist playlist = parse("{\"media\":{\"id\":12,\"key\":\"k1\",\"title\":\"T\",\"duration\":30,"
                + "\"mediaURL\":\"http://m.test/a.m3u8\",\"posterURL\":\"http://m.test/p.png\",\"deliveryType\":\"live\"},"
                + "\"beacons\":{\"userinfogif\":[\"http://b.test/u\"]},"
                + "\"player_settings\":{\"autoPlay\":true,\"maxWrapperRedirects\":2,\"timeOut\":7,\"replayAds\":true,"
                + "\"userTrackingURL\":[\"http://b.test/play\"]},"
                + "\"plugins\":{\"tracker\":{\"metadata\":[{\"params\":{\"events\":{\"midpoint\":[\"http://t.test/mid\"]}}}]},"
                + "\"adPlugin\":{\"metadata\":[{\"params\":{\"ads\":{\"preroll\":{\"format\":\"url\",\"source\":\"http%3A%2F%2Fads.test%2Fpre%3Fa%3D1\"},"
                + "\"postroll\":{\"format\":\"xml\",\"source\":\"x\"}}}}]},"
                + "\"cuePoints\":{\"metadata\":[{\"params\":{\"settings\":\""
                + Base64.encodeToString(SETTINGS.getBytes("UTF-8"), Base64.NO_WRAP) + "\"}}]}}}");

        // The media id 12 is read back through onAdScheduled as a long.
        assertEquals(12L, playlist.onAdScheduled());
        assertEquals("http://m.test/a.m3u8", playlist.getMediaUrl());
        assertEquals(List.of("http://b.test/u"), playlist.getBeacons("userinfogif"));
        assertEquals(List.of("http://t.test/mid"), playlist.getEvents().getMidpoint());

        // The player_settings fields map to differently named getters: maxWrapperRedirects to
        // getMaxWrapperDepth, timeOut to getAdTimeoutSeconds, and userTrackingURL to
        // getPlayBeacons.
        assertTrue(playlist.getPlayerSettings().isAutoPlayEnabled());
        assertTrue(playlist.getPlayerSettings().isReplayAds());
        assertEquals(2, playlist.getPlayerSettings().getMaxWrapperDepth());
        assertEquals(7, playlist.getPlayerSettings().getAdTimeoutSeconds());
        assertEquals(List.of("http://b.test/play"), playlist.getPlayerSettings().getPlayBeacons());

        assertEquals("http://ads.test/pre?a=1", playlist.getPreroll().getUrl());
        assertFalse("only url-format ads count", playlist.hasPostroll());

        assertTrue(playlist.hasAdBreak());
        assertEquals("http://localhost:9000", playlist.getAdBreakInfo().getSocketUrl());
        assertEquals("http://ads.test/break", playlist.getAdBreakInfo().getAdTagUrl());
        assertEquals(45, playlist.getAdBreakInfo().getDurationSeconds());
        assertEquals(77, playlist.getAdBreakInfo().getVideoId());
    }

    @Test
    public void defaultsWithoutPluginsAndSettings() throws Exception {
        Playlist playlist = parse("{\"media\":{\"mediaURL\":\"http://m.test/b.mp4\"}}");
        // A missing player_settings section yields null rather than a defaults object, while
        // missing beacons yield an empty list, not null.
        assertNull(playlist.getPlayerSettings());
        assertFalse(playlist.hasPreroll());
        assertFalse(playlist.hasAdBreak());
        assertTrue(playlist.getBeacons("userinfogif").isEmpty());
    }
}
