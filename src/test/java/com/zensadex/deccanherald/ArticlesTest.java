/*
 * UI tests that drive MainActivity through the Screen helper, which taps, scrolls, swipes, opens
 * menus, goes back and reads visible text, against the stub server's data. They cover an article's
 * parts and paging to neighbouring articles, the list adapter's mapping of positions around native
 * ad slots, saving and unsaving articles, the share intent, the picture slideshow and a YouTube
 * embed in the web view.
 */
package com.zensadex.deccanherald;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.MatrixCursor;

import com.flurry.android.ads.FlurryAdNative;
import com.meldeto.SectionsAdapter;
import com.zensadex.stub.Screen;
import com.zensadex.stub.StubRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Rule
    public final StubRule stub = new StubRule();
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        screen = new Screen(MainActivity.class);
    }

    @Test
    public void anArticleShowsItsPartsAndPagesToItsNeighbours() {
        screen.tap("Schools reopen after summer break");
        List<String> top = screen.visibleText();
        assertTrue(top.toString(), top.containsAll(List.of("Schools reopen after summer break",
                "Summary: schools reopen after summer break.", "Picture for: Schools reopen after summer break")));
        // The pattern accepts Nov 14 or 15 and any two-digit hour with minute 13, so the check
        // does not pin which day or hour the timestamp is shown in.
        assertTrue(top.toString(), top.stream().anyMatch(line -> line.matches("Daily Courier Nov 1[45] 2023, \\d\\d:13 IST")));
        screen.scroll("down");
        List<String> text = screen.visibleText();
        assertTrue(text.toString(), text.containsAll(List.of(
                "Schools reopen after summer break.\n\nThe full story of article 1005, written for the stub server.",
                "By Staff Reporter", "New bridge opens to traffic", "Heat wave warning for the plains")));
        // The comment thread is checked only as a web page whose text mentions disqus.
        assertTrue(text.stream().anyMatch(line -> line.startsWith("[web page:") && line.contains("disqus")));

        // From the opened article, Next leads to the heat wave story and two right swipes reach
        // the bridge story. Viewing an article reached by swiping must still log an Article View
        // event carrying its link.
        screen.tap("Next: ");
        assertTrue(screen.visibleText().contains("Summary: heat wave warning for the plains."));
        screen.swipe("right");
        screen.swipe("right");
        assertTrue(screen.visibleText().contains("Summary: new bridge opens to traffic."));
        assertTrue("the swiped-to article's view is logged", ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.startsWith("event Article View") && log.msg.contains("/news/1004.html")));
        // The bridge article has no author, so no byline line may appear.
        assertFalse("no author", screen.visibleText().stream().anyMatch(line -> line.startsWith("By ")));
        screen.back();
        assertTrue(screen.visibleText().contains("[Stocks]"));
        screen.tap("Port handles record cargo");
        assertTrue(screen.visibleText().contains("Summary: port handles record cargo."));
    }

    @Test
    public void rowPositionsSkipOnlyTheAdSlotsThatTheRowsLeaveRoomFor() {
        List<FlurryAdNative> ads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ads.add(new FlurryAdNative(screen.activity(), "ads"));
        }
        MatrixCursor rows = new MatrixCursor(new String[] {"_id"});
        for (int i = 0; i < 12; i++) {
            rows.addRow(new Object[] {i});
        }
        SectionsAdapter adapter = new SectionsAdapter(screen.activity(), R.layout.grid_cell, rows, new String[0], new int[0], 0,
                "Top Stories", screen.activity(), ads);
        // Worked numbers: 12 cursor rows plus 3 ads give 14, not 15, so only two ad slots fit.
        // Position 10 maps to content 9 (one ad slot before it) and position 13 maps to content 11
        // (two slots before it).
        assertEquals(14, adapter.getCount());
        assertEquals(9, adapter.getOriginalContentPosition(10));
        assertEquals(11, adapter.getOriginalContentPosition(13));
    }

    @Test
    public void saveUnsaveAndTheSavedArticlesSection() {
        screen.tap("Monsoon arrives early on the coast");
        screen.menu("Save Article");
        assertEquals("Article Saved for reading later.", ShadowToast.getTextOfLatestToast());
        screen.back();
        screen.tap("[Navigate up]");
        screen.tap("Saved Articles");
        assertTrue(screen.visibleText().containsAll(List.of("Saved Articles", "Monsoon arrives early on the coast")));

        screen.tap("Monsoon arrives early on the coast");
        screen.menu("Article Saved");
        assertEquals("Article removed from Saved Articles.", ShadowToast.getTextOfLatestToast());
        screen.back();
        // Unsaving the only saved article leaves the section showing its empty-state text.
        assertTrue(screen.visibleText().contains("No saved articles yet. Tap the star on a story to save it."));
    }

    @Test
    public void shareSendsTitleAndLink() {
        screen.tap("Farmers welcome higher crop prices");
        screen.menu("Share");
        // The first outside intent is a chooser wrapping an ACTION_SEND with plain text of the
        // form "title: link".
        Intent chooser = screen.getOutsideIntents().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Farmers welcome higher crop prices: http://www.newspaper.example/news/1003.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePictureOpensTheSlideshowOfTheArticlesMedia() {
        screen.tap("City council approves new metro line");
        assertTrue(screen.visibleText().contains("[Slideshow]"));
        screen.tap("[Picture]");
        assertEquals(SlideshowActivity.class, screen.activity().getClass());
        assertTrue(screen.visibleText().contains("Picture for: City council approves new metro line"));
        // A left swipe moves to the article's second media picture.
        screen.swipe("left");
        assertTrue(screen.visibleText().contains("Second picture for: City council approves new metro line"));
        screen.back();
        assertEquals(MainActivity.class, screen.activity().getClass());
    }

    @Test
    public void aYouTubeVideoPlaysInTheWebView() {
        screen.tap("[Navigate up]");
        screen.tap("Videos");
        screen.tap("Highlights of the final");
        assertTrue(screen.visibleText().stream().anyMatch(line -> line.contains("https://www.youtube.com/embed/a1b2c3d4")));
    }
}
