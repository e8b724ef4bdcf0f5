/*
 * Launches the main activity through Screen, which builds it and lets it settle before anything is
 * read. It checks the home page's headline, summary, live and widget entries, then taps the up
 * button to open the section menu and checks its entries, including that one section is absent.
 */
package com.zensadex.deccanherald;

import static org.junit.Assert.assertTrue;

import com.zensadex.stub.Screen;
import com.zensadex.stub.StubRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final StubRule stub = new StubRule();

    @Test
    public void homeScreenShowsTopStoriesWidgetsAndTheSectionMenu() {
        Screen screen = new Screen(MainActivity.class);
        List<String> home = screen.visibleText();
        // Each message is the whole list of shown lines, so a failure reports what the screen did
        // show.
        assertTrue(home.toString(), home.contains("Top Stories"));
        assertTrue(home.toString(), home.contains("City council approves new metro line"));
        assertTrue(home.toString(), home.stream().anyMatch(line -> line.startsWith("Summary: city council approves")));
        assertTrue(home.toString(), home.containsAll(List.of("Live: budget session updates", "Election results", "[Stocks]", "[Cricket]")));

        screen.tap("[Navigate up]");
        List<String> menu = screen.visibleText();
        assertTrue(menu.toString(), menu.containsAll(List.of("Saved Articles", "National", "Sports", "Videos", "Business")));
        assertTrue(menu.toString(), !menu.contains("Breaking News"));
    }
}
