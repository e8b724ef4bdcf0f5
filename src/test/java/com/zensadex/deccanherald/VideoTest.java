/*
 * Drives the app to a video on the Robolectric host and checks what the player does, mainly
 * through the stub server's log of playlist, ad and tracking requests. Each log entry is the
 * method, a space and the full URL. Most tests go through openVideo, which restarts the stub with
 * a data folder and then walks the drawer, Videos and the title. Tests that need other data first
 * copy the folder and rewrite strings in its JSON with edit.
 */
package com.zensadex.deccanherald;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.widget.VideoView;

import com.jalnelin.player.config.HlsVideoPlayer;
import com.zensadex.stub.Screen;
import com.zensadex.stub.Stage;
import com.zensadex.stub.StubRule;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Prefix of every tracking ping; a test appends the event path and its query, as in
     * ad/start?ad=pre1.
     */
    private static final String TRACK = "GET http://track.newspaper.example/";

    @Rule
    public final StubRule stub = new StubRule();

    /**
     * The restart comes first so that the activity built next reads the given data; each tap
     * settles the screen before the next one looks for its text.
     */
    private Screen openVideo(File data, String title) throws Exception {
        stub.restart(data);
        Screen screen = new Screen(MainActivity.class);
        screen.tap("[Navigate up]");
        screen.tap("Videos");
        screen.tap(title);
        return screen;
    }

    /**
     * Waits through Stage.await until the log holds this exact line and returns its answer. The
     * bare contains checks elsewhere look only once, without waiting, so they prove an absence
     * only at that moment.
     */
    private boolean received(String request) throws InterruptedException {
        return Stage.await(() -> stub.server().getRequests().contains(request));
    }

    /**
     * Replaces every occurrence of from in one data file; if from does not occur, the file is
     * written back unchanged. For example, vn_clip1 becoming vn_nosuch makes the app post to
     * playlist/nosuch instead of playlist/clip1.
     */
    private static void edit(File data, String file, String from, String to) throws Exception {
        Path path = new File(data, file).toPath();
        Files.write(path, new String(Files.readAllBytes(path), "UTF-8").replace(from, to).getBytes("UTF-8"));
    }

    @Test
    public void prerollThenContentThenPostrollWithTheirPings() throws Exception {
        Screen screen = openVideo(new File("stubs/data"), "Editor's pick: the week in pictures");
        assertTrue(received(TRACK + "ad/start?ad=pre1"));
        Stage.await(() -> screen.visibleText().stream().anyMatch(line -> line.startsWith("Ad: ")));
        assertTrue(screen.visibleText().toString(), screen.visibleText().stream().anyMatch(line -> line.matches("Ad: \\d+ secs")));
        // The log is read once, after the last expected ping has arrived.
        assertTrue(received(TRACK + "ad/complete?ad=post1"));

        List<String> requests = stub.server().getRequests();
        String[] order = {"POST http://video.newspaper.example/playlist/clip1", "GET http://ads.newspaper.example/vast/inline1",
                TRACK + "ad/impression?ad=pre1", TRACK + "ad/firstQuartile?ad=pre1", TRACK + "ad/complete?ad=pre1",
                TRACK + "content/start?v=clip1", TRACK + "content/midpoint?v=clip1", TRACK + "content/complete?v=clip1",
                TRACK + "ad/impression?ad=post1", TRACK + "ad/thirdQuartile?ad=post1", TRACK + "ad/complete?ad=post1"};
        // Checks each neighbouring pair: the earlier entry must be logged, and first logged,
        // before the later one. indexOf gives the first occurrence or -1, so a missing last entry
        // fails the comparison. At i = 1, the playlist POST must come before the VAST GET.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i - 1] + " sent", requests.indexOf(order[i - 1]) >= 0);
            assertTrue(order[i - 1] + " before " + order[i], requests.indexOf(order[i - 1]) < requests.indexOf(order[i]));
        }
    }

    @Test
    public void theAdCanBeSkippedAfterItsOffset() throws Exception {
        Screen screen = openVideo(new File("stubs/data"), "Editor's pick: the week in pictures");
        assertTrue(Stage.await(() -> screen.visibleText().stream().anyMatch(line -> line.startsWith("Skip ad in "))));
        // No shown text equals this prefix, so Screen.tap falls back to the view whose text
        // contains it: the countdown, which must not skip the ad.
        screen.tap("Skip ad in ");
        assertFalse(stub.server().getRequests().contains(TRACK + "ad/skip?ad=pre1"));
        // Waiting for the ad's midpoint lets the skip offset pass before the skip button is
        // tapped.
        assertTrue(received(TRACK + "ad/midpoint?ad=pre1"));
        screen.tap("Skip Ad >>");
        assertTrue(received(TRACK + "ad/skip?ad=pre1"));
        assertTrue(received(TRACK + "content/start?v=clip1"));
        assertFalse(stub.server().getRequests().contains(TRACK + "ad/complete?ad=pre1"));
    }

    @Test
    public void leavingFullScreenSendsTheExitPing() throws Exception {
        Screen screen = openVideo(new File("stubs/data"), "Editor's pick: the week in pictures");
        assertTrue(received(TRACK + "content/start?v=clip1"));
        // Bracketed names are the resource entry names that Screen gives the player's icon-glyph
        // buttons.
        screen.tap("[vtn_btn_go_fullscreen]");
        screen.tap("[vtn_btn_exit_fullscreen]");
        assertTrue(received(TRACK + "content/exitfullscreen?v=clip1"));
        // The fullscreen ping must have been sent exactly once.
        assertEquals(1, Collections.frequency(stub.server().getRequests(), TRACK + "content/fullscreen?v=clip1"));
    }

    @Test
    public void leavingTheVideoGivesUpTheAudioFocus() throws Exception {
        Screen screen = openVideo(new File("stubs/data"), "Editor's pick: the week in pictures");
        assertTrue(received(TRACK + "content/start?v=clip1"));
        ShadowAudioManager audio = shadowOf((AudioManager) screen.activity().getSystemService(Context.AUDIO_SERVICE));
        assertNotNull(audio.getLastAudioFocusRequest());
        // Before leaving, a focus request exists and nothing has been abandoned, so the non-null
        // listener afterwards comes from the back press.
        assertNull(audio.getLastAbandonedAudioFocusListener());
        screen.back();
        assertNotNull(audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void anUnknownKeyShowsTheErrorBar() throws Exception {
        // Edits go to the copy, leaving stubs/data as the other tests read it.
        File data = Stage.copyOfData();
        edit(data, "articles.json", "vn_clip1", "vn_nosuch");
        Screen screen = openVideo(data, "Editor's pick: the week in pictures");
        assertTrue(received("POST http://video.newspaper.example/playlist/nosuch"));
        assertTrue(Stage.await(() -> screen.visibleText().contains("Something went wrong. Tap here to retry")));
    }

    @Test
    public void failingAndImaAdsGiveWayToTheContent() throws Exception {
        File data = Stage.copyOfData();
        // The wrapper ad now points at a bad media entry, which is expected to give an error ping
        // with code 403. The second inline ad now points at the IMA endpoint. The content must
        // still start and complete.
        edit(data, "video/playlists.json", "vast/wrapper1?cb=[CACHEBUSTER]", "vast/badmedia");
        edit(data, "video/playlists.json", "vast/inline2", "vast/ima");
        openVideo(data, "Editor's pick: the week in pictures");
        assertTrue(received(TRACK + "ad/error?ad=bad1&code=403"));
        assertTrue(received(TRACK + "content/start?v=clip1"));
        assertTrue(received(TRACK + "content/complete?v=clip1"));
        assertTrue(received("POST http://ads.newspaper.example/vast/ima"));
    }

    @Test
    public void aLiveAdBreakSignalledOverTheSocketPlaysItsAd() throws Exception {
        openVideo(new File("stubs/data"), "Live: the budget session");
        assertTrue(received("POST http://ads.newspaper.example/vast/livebreak"));
        assertTrue(received(TRACK + "ad/impression?ad=brk1"));
        assertTrue(received(TRACK + "ad/complete?ad=brk1"));
        assertFalse("a live stream has no quartiles", stub.server().getRequests().contains(TRACK + "content/firstquartile?v=live1"));
    }

    @Test
    public void aPreparedLiveStreamSentToTheBackgroundFetchesItsPlaylistOnce() throws Exception {
        stub.restart(new File("stubs/data"));
        String url = "http://live.newspaper.example/live/live1.m3u8";
        // A bare activity holding a VideoView drives HlsVideoPlayer directly, without the app's
        // screens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView view = new VideoView(activity);
        activity.setContentView(view);
        HlsVideoPlayer live = new HlsVideoPlayer(view, url);
        // A non-negative segment start counts as the stream being prepared; the number of playlist
        // fetches at this point is the baseline.
        assertTrue(Stage.await(() -> live.getCurrentSegmentStart() >= 0));
        int fetched = Collections.frequency(stub.server().getRequests(), "GET " + url);
        live.setPlayInBackground(true);
        // Waits until the app's clock has moved 500 ms on; exactly one more playlist fetch is
        // expected in that time.
        long until = SystemClock.uptimeMillis() + 500;
        Stage.await(() -> SystemClock.uptimeMillis() >= until);
        assertEquals(fetched + 1, Collections.frequency(stub.server().getRequests(), "GET " + url));
    }
}
