/*
 * Drives the download engine end to end against a LoopbackServer, both through the download
 * service's binder and through DownloadTask, StreamCopier and DownloadDao directly. Each test
 * builds a service with Robolectric and starts downloads with a shared listener that logs events
 * per download key. It then waits on those logs and checks three things: the stored rows, the
 * Range headers the server saw, and the bytes on disk. The server's file holds seeded random
 * bytes, so a block left unfetched or refetched wrongly shows up in the byte-for-byte comparison.
 */
package download;

import android.app.Application;

import app.download.core.DownloadInfo;
import app.download.core.DownloadListener;
import app.download.core.DownloadSettings;
import app.download.core.DownloadTask;
import app.download.core.NetInfo;
import app.download.core.StreamCopier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.LoopbackServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.LoopbackServer.waitFor;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackServer server;
    /** By download key: the states (but running) and failures told. */
    private final Map<String, List<String>> events = new ConcurrentHashMap<>();
    /**
     * Latest DownloadInfo per key, taken from every state change before any filtering, so waitFor
     * can poll getHaveRead on it while the download runs.
     */
    private final Map<String, DownloadInfo> records = new ConcurrentHashMap<>();
    private final DownloadListener observer = new DownloadListener() {
        @Override
        public void onStateChanged(DownloadInfo info, int state) {
            records.put(info.key, info);
            // Every state but 3 is logged, so the exact sequences asserted below, such as 2, 4, 2,
            // 5, count only those states.
            if (state != 3) {
                told(info.key).add(String.valueOf(state));
            }
        }

        @Override
        public void onFailure(DownloadInfo info, int failure) {
            told(info.key).add("failure " + failure);
        }
    };
    /** Two threads fetching blocks of 100000 bytes. */
    private final NetInfo blocks = new NetInfo() {
        @Override public boolean isResumeEnabled() { return true; }
        @Override public boolean isBlockEnabled() { return true; }
        // With 100000-byte blocks, a 250000-byte file splits into 0-99999, 100000-199999 and
        // 200000-249999.
        @Override public int getBlockSize() { return 100_000; }
        @Override public int getMaxThreads() { return 2; }
    };

    @Before
    public void setUp() throws Exception {
        // The singletons are cleared so each test's service builds its database and settings
        // against this test's Application rather than reusing ones built in an earlier test.
        DatabaseManager.instance = null;
        DownloadSettings.instance = null;
        server = new LoopbackServer();
        server.file = new byte[300_000];
        // Seeded random content is reproducible across runs and differs from the zeros the block
        // test writes over it.
        new Random(7).nextBytes(server.file);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private List<String> told(String key) {
        // The lists are copy-on-write because the listener appends from download threads while the
        // test thread reads them in waitFor.
        return events.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    }

    /**
     * Builds and creates a fresh service; a non-null config replaces its download manager's
     * NetInfo, and null keeps the service's own.
     */
    private ServiceController<com.studio.autoupdate.DownloadService> service(NetInfo config) {
        ServiceController<com.studio.autoupdate.DownloadService> service =
                Robolectric.buildService(com.studio.autoupdate.DownloadService.class).create();
        if (config != null) {
            service.get().dm.config = config;
        }
        return service;
    }

    private static DownloadController binder(ServiceController<?> service) {
        // The result of onBind is cast to DownloadController, the interface the tests start
        // downloads through.
        return (DownloadController) service.get().onBind(null);
    }

    private DownloadInfo row(String key) {
        // Reads the stored row for a key; get(0) throws if the download was never saved.
        return new DownloadDao(app).query("key = ? ", new String[]{key}).get(0);
    }

    private void assertWhole(File file) throws Exception {
        assertArrayEquals(server.file, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadsStoppedWithTheServiceResumeFromTheirStoredRows() throws Exception {
        String a = server.base + "/file?a";
        String b = server.base + "/file?b";
        File fileA = new File(app.getFilesDir(), "auto_update/a");
        File fileB = new File(app.getFilesDir(), "auto_update/b");
        // Every GET of /file now pauses after 100000 bytes, so both downloads sit at exactly that
        // count when the service is destroyed.
        server.holdAfter = 100_000;
        DownloadTask unset = new DownloadTask("unset", "unset", "unset", 0L, "unset"); // its stop throws
        ServiceController<com.studio.autoupdate.DownloadService> first = service(null);
        binder(first).start(a, fileA.getPath(), observer);
        binder(first).start(b, fileB.getPath(), observer);
        // Both records must show 100000 read before the service goes down, so the stored rows hold
        // a known resume point.
        waitFor(() -> records.size() == 2 && records.get(a).getHaveRead() == 100_000
                && records.get(b).getHaveRead() == 100_000);
        binder(first).start(a, fileA.getPath(), observer); // already running: not started again
        // A task whose stop throws is placed beside the two real ones; the wait below for an empty
        // taskMap checks that destroy still stops and removes every task.
        first.get().dm.taskMap.put("unset", unset);

        first.destroy(); // TaskResetter stops all
        waitFor(() -> told(a).contains("4") && told(b).contains("4") && first.get().dm.taskMap.isEmpty());
        assertEquals(4, row(a).state);
        assertEquals(100_000, row(b).getHaveRead());
        // Holding is switched off and the latch opened, so the handler threads blocked in the
        // first GETs finish and the second service's requests get whole answers.
        server.holdAfter = -1;
        server.release.countDown();

        ServiceController<?> second = service(null);
        binder(second).start(a, fileA.getPath(), observer);
        binder(second).start(b, fileB.getPath(), observer);
        waitFor(() -> told(a).contains("5") && told(b).contains("5"));
        // For a, the expected log is 2 at the first start, 4 after destroy, 2 at the second start
        // and 5 at the end.
        assertEquals(Arrays.asList("2", "4", "2", "5"), told(a));
        assertEquals(Arrays.asList("bytes=0-", "bytes=0-", "bytes=100000-", "bytes=100000-"),
                server.ranges.stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertWhole(fileA);
        assertWhole(fileB);
        assertEquals(5, row(a).state);
        assertEquals(300_000, row(a).getHaveRead());
    }

    @Test
    public void blocksSplitTheFileAndAResumeRefetchesFromTheBlockBeforeTheStoredCount() throws Exception {
        // Truncated to 250000 so the last block is a short one of 50000 bytes.
        server.file = Arrays.copyOf(server.file, 250_000);
        String url = server.base + "/file";
        File file = new File(app.getFilesDir(), "blocks");
        binder(service(blocks)).start(url, file.getPath(), observer);
        waitFor(() -> told(url).contains("5"));
        // Compared as a set since the two threads fetch blocks in no fixed order.
        assertEquals(new HashSet<>(Arrays.asList("bytes=0-99999", "bytes=100000-199999", "bytes=200000-249999")),
                new HashSet<>(server.ranges));
        assertWhole(file);

        // stopped with 150000 bytes counted: block 0 is kept, the rest is fetched again
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Bytes 100000 to 249999 are zeroed on disk, so the final comparison passes only if
            // those two blocks are really fetched again.
            raf.seek(100_000);
            raf.write(new byte[150_000]);
        }
        DownloadInfo stored = row(url);
        stored.state = 4;
        // 150000 lies inside block 1 (150000 / 100000 = 1), so the resume is expected to restart
        // at 100000 and leave block 0 alone.
        stored.setHaveRead(150_000);
        new DownloadDao(app).update(stored);
        server.ranges.clear();
        binder(service(blocks)).start(url, file.getPath(), observer);
        // The first run logged 2 and 5; waiting for four entries waits for the second run's pair.
        waitFor(() -> told(url).size() == 4);
        assertEquals(Arrays.asList("2", "5", "2", "5"), told(url));
        assertEquals(new HashSet<>(Arrays.asList("bytes=100000-199999", "bytes=200000-249999")),
                new HashSet<>(server.ranges));
        assertWhole(file);
    }

    @Test
    public void aTaskIsKeyedByItsUrlKeepsItsOwnSettingsAndAResetGivesBackItsRetries() throws Exception {
        // The URL ends in /File, yet the lookup below uses /file with another id and name and is
        // expected to match, so equality and hashing follow the URL with case ignored.
        DownloadTask task = new DownloadTask("1", "p", "t", 0L, server.base + "/File");
        Set<DownloadTask> tasks = new HashSet<>(Arrays.asList(task));
        task.recordFailure();
        task.recordFailure();
        task.resetRetries(); // reconnected
        task.recordFailure();
        // Two failures, a reset, then one more: the count starts over after the reset, so the task
        // is not stopped.
        assertFalse(task.isStopped());
        Thread.sleep(5); // looked up a little later
        assertTrue(tasks.contains(new DownloadTask("2", "q", "t", 0L, server.base + "/file")));

        task.netInfo = blocks; // the service's config, applied as a starter will read it
        task.applySettings();
        new DownloadTask("3", "r", "t", 0L, server.base + "/other"); // the next download, made meanwhile
        // The applied settings stay with this task even after another task has been created.
        assertTrue(task.settings.resumeEnabled);
    }

    @Test
    public void aWriteThatFailsFailsTheCopy() throws Exception {
        File file = new File(app.getFilesDir(), "readonly");
        Files.write(file.toPath(), new byte[0]);
        StreamCopier copier = new StreamCopier(new DownloadInfo(), new DownloadListener());
        // The file is opened read-only, so the copier's first write fails and copyStream is
        // expected to answer -1.
        assertEquals(-1, copier.copyStream(new ByteArrayInputStream(server.file), new RandomAccessFile(file, "r"), null));
    }

    @Test
    public void failuresEndTheTaskWithTheirCode() throws Exception {
        // blocks need the size: a server that does not give it fails the task at once
        String missing = server.base + "/missing";
        binder(service(blocks)).start(missing, new File(app.getFilesDir(), "m").getPath(), observer);
        waitFor(() -> !told(missing).isEmpty());
        // The expected log holds only failure 11, with no state logged before it.
        assertEquals(Arrays.asList("failure 11"), told(missing));

        // a URL that does not answer: the third failed try stops the task
        int port;
        // Binding to port 0 and closing the socket yields a port that nothing listens on, so each
        // connect fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + port + "/file";
        binder(service(null)).start(dead, new File(app.getFilesDir(), "d").getPath(), observer);
        waitFor(() -> told(dead).contains("failure 12"));
        assertEquals(Arrays.asList("2", "failure 12"), told(dead));
        assertEquals(4, row(dead).state);
        // Nothing reached the loopback server's /file handler in this test.
        assertTrue(server.ranges.isEmpty());
    }
}
