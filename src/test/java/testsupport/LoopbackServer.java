/*
 * Serves one in-memory file and two small endpoints on a free loopback port. Each request runs on
 * a cached pool thread, so a held answer never blocks the others. Tests set the public volatile
 * fields between requests and read ranges and reports, which the handler threads fill. waitFor
 * runs the Robolectric main looper while polling, so callbacks posted to it can satisfy the
 * condition.
 */
package testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A loopback HTTP server for the download and update tests: /file serves {@link #file} with byte
 * ranges (one answer can be held part-way until released), /check answers {@link #answer} with
 * {@link #code}, /report keeps the bodies posted. Any other path is 404.
 */
public final class LoopbackServer implements AutoCloseable {

    public final String base;
    public volatile byte[] file;
    public volatile String answer = "{}";
    public volatile int code = 200;
    /** The Range header of each GET of /file ("" without one), in order. */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** When >= 0, each GET of /file stops after this many bytes until {@link #release}. */
    public volatile int holdAfter = -1;
    public final CountDownLatch release = new CountDownLatch(1);
    private final HttpServer server;

    public LoopbackServer() throws IOException {
        // Port 0 picks a free port; base is built from the port assigned.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        // The try-with-resources closes the body stream, which finishes every answer, including
        // the early return of a held one.
        try (OutputStream out = ex.getResponseBody()) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/check")) {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(code, body.length);
                out.write(body);
            } else if (path.equals("/report")) {
                reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // A length of -1 means no body.
                ex.sendResponseHeaders(200, -1);
            } else if (path.equals("/file") && ex.getRequestMethod().equals("HEAD")) {
                // A HEAD gives the length without a body, and no Range is logged for it.
                ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
                ex.sendResponseHeaders(200, -1);
            } else if (path.equals("/file")) {
                String range = ex.getRequestHeaders().getFirst("Range");
                ranges.add(range == null ? "" : range);
                int from = 0;
                int to = file.length - 1;
                if (range != null) {
                    // Splitting with limit -1 keeps the empty end of an open range:
                    // "bytes=100000-" on a 300000-byte file gives from 100000 and to 299999, a 206
                    // with 200000 bytes.
                    String[] bounds = range.substring("bytes=".length()).split("-", -1);
                    from = Integer.parseInt(bounds[0]);
                    to = bounds[1].isEmpty() ? to : Integer.parseInt(bounds[1]);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                }
                // The declared length is always the full range, even when the body is held.
                ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
                int hold = holdAfter;
                if (hold >= 0) {
                    // Only hold bytes are written and flushed, then the thread waits; returning
                    // after release ends the answer short of its declared length.
                    out.write(file, from, hold);
                    out.flush();
                    // release is a one-shot latch: once it is counted down, later holds pass
                    // straight through.
                    release.await();
                    return;
                }
                out.write(file, from, to - from + 1);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            ex.close();
        }
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, idling the main looper each time; the final assert fails the test if
        // 20 s pass.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Override
    public void close() {
        // Releasing first lets held handler threads finish before the server stops.
        release.countDown();
        server.stop(0);
    }
}
