/*
 * UI and lifecycle tests of the home screen. They cover the sections menu surviving a recreate, a
 * web page resuming with its activity, moving between sections and sub-sections and unwinding with
 * back, pull-to-refresh during and after a load, the stock and cricket widget strip, and the live
 * blog, election and world cup pages. Tests that need different stub data copy it with
 * Stage.copyOfData, edit the files, and restart the stub on that folder before the activity is
 * created, which is the order start keeps.
 */
package com.zensadex.deccanherald;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldeto.CommonWebViewActivity;
import com.zensadex.stub.Screen;
import com.zensadex.stub.Stage;
import com.zensadex.stub.StubRule;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final StubRule stub = new StubRule();

    private Screen start(File data) throws Exception {
        // The restart must come before the screen is built so the activity's first loads already
        // hit the chosen data.
        stub.restart(data);
        return new Screen(MainActivity.class);
    }

    /**
     * Asserts the text is present before replacing every occurrence, so edited stub data that lost
     * the text fails here instead of in a later, less clear assertion.
     */
    private static void edit(File data, String file, String from, String to) throws Exception {
        Path path = new File(data, file).toPath();
        String text = new String(Files.readAllBytes(path), "UTF-8");
        assertTrue(text.contains(from));
        Files.write(path, text.replace(from, to).getBytes("UTF-8"));
    }

    /**
     * Requires the current activity to be CommonWebViewActivity and returns its "url" extra; any
     * other screen on top fails the test.
     */
    private static String webUrl(Screen screen) {
        Intent intent = screen.activity().getIntent();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void theSectionsMenuIsFilledAgainAfterARotation() throws Exception {
        stub.restart(new File("stubs/data"));
        // Built through a controller rather than Screen so that recreate() can simulate a
        // rotation; the menu must fill both before and after it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Stage.await(() -> menuRows(controller.get()) > 0));
        controller.recreate();
        assertTrue(Stage.await(() -> menuRows(controller.get()) > 0));
    }

    @Test
    public void aWebPageRunsAgainWhenItsScreenComesBack() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra("url", "http://www.newspaper.example/");
        // After setup, pause and resume, the WebView's own onResume must have been called, so the
        // activity forwards resume to it.
        ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().pause();
        controller.resume();
        assertTrue(shadowOf((WebView) controller.get().findViewById(R.id.commonView)).wasOnResumeCalled());
    }

    /**
     * Reads the adapter of the nav_list ListFragment; a null adapter counts as 0 so that await
     * keeps polling until the list is loaded.
     */
    private static int menuRows(MainActivity activity) {
        ListAdapter rows = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_list)).getListAdapter();
        return rows == null ? 0 : rows.getCount();
    }

    @Test
    public void sectionsMenuOpensListsAndSubListsAndBackUnwinds() throws Exception {
        Screen screen = start(new File("stubs/data"));
        screen.tap("[Navigate up]");
        screen.tap("National");
        assertTrue(screen.visibleText().containsAll(List.of("National", "New bridge opens to traffic")));
        assertFalse(screen.visibleText().contains("Top Stories"));
        screen.back();
        assertTrue(screen.visibleText().contains("Top Stories"));
        screen.tap("[Navigate up]");
        screen.tap("National");
        screen.tap("[Navigate up]");
        screen.tap("Business");
        // Even after National and then Business were opened, one back returns to Top Stories.
        screen.back();
        assertTrue(screen.visibleText().contains("Top Stories"));

        screen.tap("[Navigate up]");
        screen.tap("Sports");
        assertTrue(screen.visibleText().containsAll(List.of("Cricket", "Football")));
        // Sports opens a sub-list of Cricket and Football, and its Back row closes that sub-list
        // again.
        screen.tap("Back");
        assertFalse(screen.visibleText().contains("Football"));
        screen.tap("Sports");
        screen.tap("Cricket");
        assertTrue(screen.visibleText().containsAll(List.of("Cricket", "India win the test series")));

        screen.tap("[Navigate up]");
        screen.tap("Top Stories");
        assertTrue(screen.visibleText().contains("City council approves new metro line"));
        // Back from Top Stories returns to the Cricket sub-section without finishing the activity;
        // only a second back finishes it.
        screen.back();
        assertTrue(screen.visibleText().contains("[Cricket]"));
        assertFalse(screen.activity().isFinishing());
        screen.back();
        assertTrue(screen.activity().isFinishing());
    }

    @Test
    public void aPullDuringALoadIsRefusedAndAPullReloadsChangedData() throws Exception {
        File data = Stage.copyOfData();
        // Stocks responses are delayed by 60 s so the initial load is still running at the first
        // pull, which must be refused with a toast.
        stub.restart(data).delay("stocks_api", 60000);
        Screen screen = new Screen(MainActivity.class);
        screen.pull();
        assertEquals("The app is refreshing. Please wait.", ShadowToast.getTextOfLatestToast());

        stub.server().delay("", 0);
        screen.settle(1000);
        edit(data, "articles.json", "City council approves new metro line", "City council opens the metro line");
        screen.pull();
        assertTrue(screen.visibleText().contains("City council opens the metro line"));
        // Two requests for section 2's first page, the initial load and the pull, show that the
        // pull re-fetches, which is why the edited title appears.
        assertEquals(2, stub.server().getRequests().stream().filter(r -> r.contains("/articles/dhand/2?start=0")).count());
    }

    @Test
    public void stockQuotesAreSignedAndColouredAndTheButtonOpensTheDialog() throws Exception {
        Screen screen = start(new File("stubs/data"));
        // Quote values 215.40 and -48.25 are shown signed in parentheses, with the trailing zero
        // dropped, in green for a gain and red for a loss.
        TextView gain = find(screen, "(+215.4)");
        TextView loss = find(screen, "(-48.25)");
        assertEquals(screen.activity().getResources().getColor(R.color.Green), gain.getCurrentTextColor());
        assertEquals(screen.activity().getResources().getColor(R.color.Red), loss.getCurrentTextColor());

        screen.tap("[Stocks]");
        assertTrue(screen.visibleText().stream().anyMatch(line -> line.contains("Top-Gainers-Losers/index.php?type=gainers-losers")));
        screen.back();
        screen.tap("[Navigate up]");
        screen.tap("Business");
        assertTrue(screen.visibleText().contains("[Stocks]"));
        // The Business section shows only the stocks widget; the Scores section below shows only
        // the cricket one.
        assertFalse(screen.visibleText().contains("[Cricket]"));
    }

    @Test
    public void cricketScoresToggleAndOpenTheScorePage() throws Exception {
        Screen screen = start(new File("stubs/data"));
        assertFalse(screen.visibleText().contains("Test series"));
        screen.tap("[Cricket]");
        assertTrue(screen.visibleText().containsAll(List.of("Test series", "145/3", "One-day cup")));
        screen.tap("NZ");
        // The tapped match's scoresUrl is appended as the scoreurl parameter of the score page,
        // which also receives a chop_script extra.
        assertEquals("http://m.news-site.example/score/?scoreurl=http://www.cricket.example/live/2", webUrl(screen));
        assertTrue(screen.activity().getIntent().hasExtra("chop_script"));
        screen.back();
        // The Scores menu item toggles the open score list closed again.
        screen.menu("Scores");
        assertFalse(screen.visibleText().contains("Test series"));

        screen.tap("[Navigate up]");
        screen.tap("Scores");
        assertTrue(screen.visibleText().contains("[Cricket]"));
        assertFalse(screen.visibleText().contains("[Stocks]"));
    }

    @Test
    public void liveBlogElectionAndWorldCupOpenTheirPages() throws Exception {
        Screen screen = start(new File("stubs/data"));
        screen.tap("Live: budget session updates");
        assertEquals("http://www.newspaper.example/live/budget", webUrl(screen));
        screen.back();
        screen.tap("Election results");
        assertEquals("http://www.newspaper.example/elections/results", webUrl(screen));
        screen.back();
        screen.tap("[Navigate up]");
        screen.tap("WC 2015 Points Table");
        assertEquals("http://www.news.example/wc2015/mobile/points_table.html", webUrl(screen));
    }

    @Test
    public void emptyWidgetsLeaveTheStripAndTheLiveBlogFlagDecides() throws Exception {
        File data = Stage.copyOfData();
        Files.write(new File(data, "stocks.json").toPath(), "{\"quotes\":[]}".getBytes());
        Files.write(new File(data, "scores.json").toPath(), "{\"matches\":[]}".getBytes());
        // The live blog flag "1" still shows the live blog, while "false" hides it; with both
        // quote and match lists empty, the widgettabs strip is GONE.
        edit(data, "liveblog.json", "\"true\"", "\"1\"");
        Screen screen = start(data);
        List<String> text = screen.visibleText();
        assertFalse(text.contains("[Stocks]") || text.contains("[Cricket]"));
        assertEquals(View.GONE, screen.activity().findViewById(R.id.widgettabs).getVisibility());
        assertTrue(text.contains("Live: budget session updates"));

        edit(data, "liveblog.json", "\"1\"", "\"false\"");
        screen = start(data);
        assertFalse(screen.visibleText().contains("Live: budget session updates"));
    }

    /**
     * Returns the first view under the decor view whose text contains the string; with no match,
     * get(0) throws and the test fails.
     */
    private static TextView find(Screen screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.activity().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) views.get(0);
    }
}
