/*
 * Tests of the app's content provider through a ContentResolver, with a stub server behind it.
 * Queries on URIs under BASE fetch from the server, store the rows and return them. forceDB=true
 * reads only the store, and stopping the server shows which answers come from storage. The tests
 * cover paging of section contents, inserting and deleting a saved article, an article's media
 * filtered by type, the section list with navigation and sub-sections, and widget rows when the
 * server is down.
 */
package com.zensadex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zensadex.stub.StubRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZensaDexProviderTest {

    /**
     * Every query URI is this authority plus the "7" path segment, with the path appended.
     */
    private static final String BASE = "content://com.zensadex.deccanherald.provider/7/";

    @Rule
    public final StubRule stub = new StubRule();
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Drains the cursor from its current position into one column's strings and closes it, so a
     * cursor passed in cannot be reused afterwards; getColumnIndexOrThrow fails the test if the
     * column is absent.
     */
    private List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    private Cursor query(String path, String selection, String... args) {
        // No arguments are passed as null selection args rather than an empty array.
        return resolver.query(Uri.parse(BASE + path), null, selection, args.length == 0 ? null : args, null);
    }

    @Test
    public void sectionContentsAreFetchedStoredAndPaged() {
        // Worked paging: start=0 limit=20 gives 20 rows and start=20 gives the remaining 5, so
        // section 2 holds 25 articles. With the server stopped, forceDB returns all 25 in the same
        // order, since row 19 matches the first page.
        List<String> first = column(query("sections/2/contents/?start=0&limit=20", null), "title");
        assertEquals(20, first.size());
        assertEquals("City council approves new metro line", first.get(0));
        assertEquals(5, column(query("sections/2/contents/?start=20&limit=20", null), "title").size());
        assertTrue(stub.server().getRequests().contains(
                "GET http://api.newspaper.example/app/1.0/articles/dhand/2?start=20&limit=20"));

        stub.server().stop();
        List<String> stored = column(query("sections/2/contents/?forceDB=true", null), "title");
        assertEquals(25, stored.size());
        assertEquals(first.get(19), stored.get(19));
        List<String> breaking = column(query("sections/77/contents/", null), "summary");
        assertEquals(0, breaking.size());
    }

    @Test
    public void savedArticlesAreInsertedFoundAndDeleted() {
        column(query("sections/3/contents/?start=0&limit=20", null), "title");
        // Article 1004 became known only through the section 3 fetch above; inserting it under
        // section 1 saves it, and the last assertion shows section 1 is never requested from the
        // server.
        Uri saved = Uri.parse(BASE + "sections/1/contents/1004/");
        ContentValues values = new ContentValues();
        values.put("priority", 0);
        resolver.insert(saved, values);
        assertEquals(1, column(resolver.query(Uri.parse(BASE + "sections/1/contents/1004/?forceDB=true"), null, null, null, null), "_id").size());
        assertEquals(List.of("New bridge opens to traffic"), column(query("sections/1/contents/", null), "title"));

        resolver.delete(saved, null, null);
        assertEquals(0, column(query("sections/1/contents/", null), "title").size());
        assertTrue(stub.server().getRequests().stream().noneMatch(r -> r.contains("/articles/dhand/1")));
    }

    @Test
    public void mediaOfAnArticleWithTheTypeSelection() {
        column(query("sections/2/contents/?start=0&limit=20", null), "title");
        List<String> all = column(query("contents/1001/media/?forceDB=true", null), "media_url");
        assertEquals(List.of("http://images.newspaper.example/img/red.png", "http://images.newspaper.example/img/green.png"), all);
        // The type selection filters the stored media: "video_script" matches none of article
        // 1001's rows and "image" matches both.
        assertEquals(0, column(query("contents/1001/media/", "type=?", "video_script"), "media_url").size());
        assertEquals(2, column(query("contents/1001/media/", "type=?", "image"), "media_url").size());
    }

    @Test
    public void sectionListWithNavigationAndSubSections() {
        List<String> names = column(query("sections/", "navigation=?", "1"), "name");
        assertEquals(9, names.size());
        assertTrue(!names.contains("Breaking News"));
        Cursor sports = query("sections/", "_id=?", "4");
        sports.moveToFirst();
        // Section 4's subsection_count of 2 matches the two rows served under its subsectiondata
        // path.
        assertEquals(2, sports.getInt(sports.getColumnIndex("subsection_count")));
        assertEquals(List.of("Cricket", "Football"), column(query("sections/4/subsectiondata/", null), "name"));

        stub.server().stop();
        // The navigation list is identical with the server stopped, so the section list is served
        // from storage.
        assertEquals(names, column(query("sections/", "navigation=?", "1"), "name"));
    }

    @Test
    public void widgetRowsAndAServerThatIsDown() {
        assertEquals(List.of("215.40", "-48.25", "12.5", "-3.1"), column(query("stockquote/", null), "Difference"));
        assertEquals(List.of("http://www.cricket.example/live/1", "http://www.cricket.example/live/2"),
                column(query("scorecard/", null), "scoresUrl"));
        assertEquals(List.of("true"), column(query("live_blog/", null), "enable_android"));

        stub.server().stop();
        // With the server down, the widget queries return a null cursor rather than an empty one,
        // while section contents never fetched before return an empty cursor.
        assertNull(query("stockquote/", null));
        assertNull(query("live_blog/", null));
        assertEquals(0, column(query("sections/3/contents/?start=0&limit=20", null), "title").size());
    }
}
