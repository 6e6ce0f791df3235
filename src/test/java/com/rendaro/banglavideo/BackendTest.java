/*
 * Base for the tests that talk to the backend. Before each test it starts a MockWebServer whose
 * dispatcher records every request path and answers from per-path queues that subclasses fill with
 * reply. ApiClient and the HTTP proxy are then pointed at that server. idleUntil pumps the main
 * looper so that Retrofit callbacks, posted there, run while a test waits.
 */
package com.rendaro.banglavideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs each test against a MockWebServer that is the backend, and the proxy that thumbnails are
 * asked of. It answers each page with the replies given for it in turn, then 404.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The key is the path without its query string, and each queue is consumed in order, one reply
     * per request.
     */
    private final Map<String, Queue<MockResponse>> replies = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // This is the second token of the request line, such as /getStats.php?dbname=x,
                // query included. For a proxied request such as a thumbnail, the token is the full
                // address.
                String path = request.getRequestLine().split(" ")[1];
                requests.add(path);
                // A path with no queue gets a fresh empty one, so poll returns null and the reply
                // is 404. An exhausted queue ends the same way.
                MockResponse reply = replies.getOrDefault(path.split("\\?")[0], new ConcurrentLinkedQueue<>()).poll();
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // ApiClient compares this property on every getClient call and rebuilds when it differs,
        // so each test's new port takes effect.
        System.setProperty("api.base.url", server.url("/").toString());
        // Plain-http requests to other hosts, such as thumbnails, then pass through this server
        // and are recorded as well.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws IOException {
        System.clearProperty("http.proxyHost");
        server.shutdown();
    }

    protected void reply(String path, MockResponse... responses) {
        replies.computeIfAbsent(path, key -> new ConcurrentLinkedQueue<>()).addAll(List.of(responses));
    }

    protected static MockResponse body(String body) {
        return new MockResponse().setBody(body);
    }

    /** A JSON list of count videos, numbered from first. */
    protected static MockResponse videos(int first, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = first; i < first + count; i++) {
            // Each entry looks like {"videoCode":"c3","title":"Video 3","description":"d"}, and
            // videos(20, 2) gives codes c20 and c21.
            json.append(i > first ? "," : "").append("{\"videoCode\":\"c").append(i)
                    .append("\",\"title\":\"Video ").append(i).append("\",\"description\":\"d\"}");
        }
        return body(json.append("]").toString());
    }

    protected List<String> requestsOf(String page) {
        return requests.stream().filter(path -> path.startsWith("/" + page + ".php"))
                .collect(Collectors.toList());
    }

    /** Runs the main looper until the condition holds: replies come from OkHttp's threads. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // It gives up after 1000 rounds of a 10 ms sleep, so after at least ten seconds, and the
        // assert below then fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
