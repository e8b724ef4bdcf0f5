/*
 * The stage for a test (the host's part): the stub server started before the test and stopped
 * after it; restart gives it other data.
 */
package com.zensadex.stub;

import java.io.File;

import org.junit.rules.ExternalResource;

public final class StubRule extends ExternalResource {

    private StubServer server;

    public StubServer server() {
        return server;
    }

    public StubServer restart(File dataDir) throws Exception {
        server.stop();
        server = Stage.start(dataDir);
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = Stage.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
