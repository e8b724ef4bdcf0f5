/*
 * The stage of a run (the host's part): the stub server on a free port, the JVM's http traffic
 * sent to it, the video SDK's config URL on its http address, which the stub answers, and the
 * stub's media registered with Robolectric's media player (the host's) by their durations.
 */
package com.zensadex.stub;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Iterator;

public final class Stage {

    private Stage() {
    }

    public static StubServer start() throws Exception {
        StubServer server = new StubServer(new File("stubs/data"), 0);
        server.useAsProxy();
        System.setProperty("jalnelin.config.url", "http://config-server.example/api/publisher/getAppRequest.php");
        JSONObject media = server.read("video/media.json");
        for (Iterator<String> urls = media.keys(); urls.hasNext();) {
            String url = urls.next();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(media.getInt(url), 200));
        }
        return server;
    }
}
