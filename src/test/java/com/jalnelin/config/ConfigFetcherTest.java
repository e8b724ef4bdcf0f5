/*
 * Robolectric tests of how the config fetcher hands base URLs to a callback, backed by a stub
 * server that the JUnit rule provides for each test. The first test checks three things: the first
 * load goes to the network exactly once, a later load with the cached config marked expired is
 * answered synchronously from the cache, and the background refresh that would follow is held back
 * by a throttle. The second test rewrites the stub's config data so that the expected config id is
 * absent, and checks that the error URL is delivered instead.
 */
package com.jalnelin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.jalnelin.ad.display.AdController;

import com.zensadex.stub.Stage;
import com.zensadex.stub.StubRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {

    /**
     * The exact request-log line the stub server records for a config fetch; configRequests counts
     * only lines equal to this string, so any other query string is not counted.
     */
    private static final String CONFIG = "GET http://config-server.example/api/publisher/getAppRequest.php?config_id=ANDROID_PLAYER_SDK_V1";

    @Rule
    public final StubRule stub = new StubRule();
    private final List<String> urls = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    private long configRequests() {
        return stub.server().getRequests().stream().filter(CONFIG::equals).count();
    }

    @Test
    public void firstLoadFetchesThenTheCachedUrlIsGivenAtOnce() throws Exception {
        ConfigFetcher.loadPlaylistBaseUrl(context, urls::add);
        assertTrue(Stage.await(() -> urls.size() == 1));
        assertEquals("http://video.newspaper.example/playlist/", urls.get(0));
        assertEquals(1, configRequests());

        // with the cached config expired, only the throttle holds the refresh back
        AdController.putLongPreference(context, ConfigFetcher.EXPIRY_END_KEY, 0L);
        ConfigFetcher.loadAdBaseUrl(context, urls::add);
        assertEquals("cached: answered without waiting", 2, urls.size());
        assertEquals("http://ads.newspaper.example/vast/", urls.get(1));
        // The await result is ignored here; it only lets 1.5 s of uptime pass so that an
        // unthrottled refresh would have had time to reach the stub, yet the request count must
        // still be 1.
        long later = SystemClock.uptimeMillis() + 1500;
        Stage.await(() -> SystemClock.uptimeMillis() > later);
        assertEquals("the background refresh is throttled", 1, configRequests());
    }

    @Test
    public void aConfigWithoutItsIdGivesTheErrorUrl() throws Exception {
        File data = Stage.copyOfData();
        Files.write(new File(data, "video/config.json").toPath(), "{\"OTHER\":{}}".getBytes());
        // The stub must be restarted on the edited copy before loading, otherwise it keeps serving
        // the default data that does contain the config id.
        stub.restart(data);

        ConfigFetcher.loadPlaylistBaseUrl(context, urls::add);
        assertTrue(Stage.await(() -> urls.size() == 1));
        assertEquals(ConfigFetcher.CONFIG_ERROR_URL, urls.get(0));
    }
}
