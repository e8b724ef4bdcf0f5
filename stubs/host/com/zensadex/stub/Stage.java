/*
 * The stage of a run (the host's part): the stub server on a free port, the JVM's http traffic
 * sent to it, the video SDK's config URL on its http address, which the stub answers, and the
 * stub's media registered with Robolectric's media player (the host's) by their durations. Each
 * run is a fresh start of the app's process: its static singletons are cleared. The app's clock
 * (Robolectric's) moves in steps, and the live stream follows it.
 */
package com.zensadex.stub;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Iterator;

public final class Stage {

    private static StubServer current;

    private Stage() {
    }

    public static StubServer start() throws Exception {
        return start(new File("stubs/data"));
    }

    /** A copy of the stub's data files, to edit for a run. */
    public static File copyOfData() throws java.io.IOException {
        final java.nio.file.Path from = new File("stubs/data").toPath();
        final java.nio.file.Path to = java.nio.file.Files.createTempDirectory("stubdata");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path target = to.resolve(from.relativize(file).toString());
                if (java.nio.file.Files.isDirectory(file)) {
                    java.nio.file.Files.createDirectories(target);
                } else {
                    java.nio.file.Files.copy(file, target);
                }
            }
        }
        return to.toFile();
    }

    public static StubServer start(File dataDir) throws Exception {
        System.setProperty("jalnelin.config.url", "http://config-server.example/api/publisher/getAppRequest.php");
        clear(com.zensadex.api.database.ZensaDexSQLiteOpenHelper.class, "mInstance", null);
        clear(com.jalnelin.volley.RequestManager.class, "instance", null);
        clear(com.jalnelin.cookie.JalnelinCookieStore.class, "instance", null);
        clear(com.jalnelin.config.ConfigFetcher.class, "lastFetchMillis", 0L);
        java.net.CookieHandler.setDefault(null);
        LiveStream.clock = android.os.SystemClock::uptimeMillis;
        StubServer server = new StubServer(dataDir, 0);
        server.useAsProxy();
        current = server;
        JSONObject media = server.read("video/media.json");
        for (Iterator<String> urls = media.keys(); urls.hasNext();) {
            String url = urls.next();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(media.getInt(url), 200));
        }
        return server;
    }

    /**
     * Moves the app's clock on by 100 ms with the main looper running; then, the clock standing,
     * runs the looper on for 10 ms of wall time, and on while the stub server answers (or answered
     * within 100 ms of wall time), until the deadline (wall time).
     */
    static void step(long deadline) {
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        looper.idleFor(java.time.Duration.ofMillis(100));
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            looper.idle();
        } while (current != null && current.busy(100) && System.currentTimeMillis() < deadline);
    }

    /** Moves the app's clock on, step by step, until the condition holds (at most 60 s of wall time). */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            step(deadline);
        }
        return true;
    }

    private static void clear(Class<?> type, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
