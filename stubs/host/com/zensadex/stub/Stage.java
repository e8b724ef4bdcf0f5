/*
 * The stage of a run (the host's part): the stub server on a free port, the JVM's http traffic
 * sent to it, and the video SDK's config URL on its http address, which the stub answers.
 */
package com.zensadex.stub;

import java.io.File;
import java.io.IOException;

public final class Stage {

    private Stage() {
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer(new File("stubs/data"), 0);
        server.useAsProxy();
        System.setProperty("jalnelin.config.url", "http://config-server.example/api/publisher/getAppRequest.php");
        return server;
    }
}
