/*
 * The start (the host's part, with Robolectric as the host): starts the stub server, points the
 * app's http traffic and the video SDK's config URL at it, opens MainActivity and performs the
 * steps given in the system property "steps", separated by ';':
 *   tap:TEXT  menu:TITLE  swipe:left|right  scroll:down|up  pull  back  slide (the sliding menu's
 *   toggle)  wait:SECONDS
 * After the start and after each step it prints the screen's visible text, the requests that
 * reached the stub server meanwhile, and writes a PNG of the screen under target/screens/.
 */
package com.zensadex.stub;

import com.zensadex.deccanherald.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void run() throws Exception {
        StubServer server = Stage.start();
        try {
            Screen screen = new Screen(MainActivity.class);
            File dir = new File("target/screens");
            int index = 0;
            screen.show("start", dir, index++);
            int seen = printRequests(server, 0);
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                String argument = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
                switch (step.contains(":") ? step.substring(0, step.indexOf(':')) : step) {
                    case "tap": screen.tap(argument); break;
                    case "menu": screen.menu(argument); break;
                    case "swipe": screen.swipe(argument); break;
                    case "scroll": screen.scroll(argument); break;
                    case "pull": screen.pull(); break;
                    case "back": screen.back(); break;
                    case "slide": screen.tap("[Navigate up]"); break;
                    case "wait": screen.settle((long) (Double.parseDouble(argument) * 1000)); break;
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
                screen.show(step, dir, index++);
                seen = printRequests(server, seen);
            }
        } finally {
            server.stop();
        }
    }

    private static int printRequests(StubServer server, int seen) {
        java.util.List<String> requests = server.getRequests();
        for (String request : requests.subList(seen, requests.size())) {
            System.out.println("  (server) " + request);
        }
        return requests.size();
    }
}
