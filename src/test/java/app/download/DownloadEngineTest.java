package app.download;

import android.content.Context;
import android.content.Intent;

import com.studio.autoupdate.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.download.core.BlockDownloadInfo;
import app.download.core.DownloadInfo;
import app.download.core.DownloadListener;
import app.download.core.DownloadTask;
import app.download.core.ProgressStats;
import app.download.core.StreamCopier;
import backend.BackendServer;
import download.DatabaseManager;
import download.DownloadController;
import download.DownloadDao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final BackendServer server = BackendServer.get();
    private final String url = server.baseUrl + "update/app.apk";
    private final File target = new File(app.getCacheDir(), "dl/app.apk");
    /** "state n" and "failure n" as the listener hears them (progress steps left out). */
    private final BlockingQueue<String> heard = new ArrayBlockingQueue<>(100);
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onStateChanged(DownloadInfo info, int state) {
            if (state != 3) heard.add("state " + state);
        }

        @Override
        public void onFailure(DownloadInfo info, int failure) {
            heard.add("failure " + failure);
        }
    };

    @Before
    public void freshDatabase() {
        DatabaseManager.instance = null;
    }

    @After
    public void noSpeedLimit() {
        ProgressStats.speedLimit = 0;
    }

    private String next() throws InterruptedException {
        String s = heard.poll(20, TimeUnit.SECONDS);
        return s == null ? "nothing" : s;
    }

    /** Waits until the listener has heard what (whatever came before it). */
    private void await(String what) throws InterruptedException {
        for (String s = next(); !s.equals(what); s = next()) {
            assertTrue("waiting for " + what, !s.equals("nothing"));
        }
    }

    private DownloadInfo row(String key) {
        List<DownloadInfo> rows = new DownloadDao(app).findTasks("key = ? ", new String[]{key});
        return rows.get(0);
    }

    @Test
    public void serviceDownloadStopsWithTheServiceAndResumesWhole() throws Exception {
        ProgressStats.speedLimit = 200 * 1024;
        ServiceController<DownloadService> first = Robolectric.buildService(DownloadService.class).create();
        DownloadController binder = (DownloadController) first.get().onBind(new Intent());
        binder.start2(url, target.getPath(), listener);
        binder.start2(url + "?copy", target.getPath() + ".copy", listener);
        DownloadInfo running = first.get().dm.taskMap.get(url).info;
        while (running.getDownloaded() < 64 * 1024) {
            Thread.sleep(20);
        }
        first.destroy();
        await("state 4");
        await("state 4");
        assertTrue(first.get().dm.taskMap.isEmpty());
        DownloadInfo stopped = row(url);
        assertEquals(4, stopped.state);
        assertTrue(stopped.getDownloaded() > 0 && stopped.getDownloaded() < server.apk.length);

        ProgressStats.speedLimit = 0;
        DownloadController again = (DownloadController) Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent());
        again.start2(url, target.getPath(), listener);
        await("state 5");
        assertArrayEquals(server.apk, Files.readAllBytes(target.toPath()));
        assertEquals(5, row(url).state);
    }

    /** A task run straight through the manager with the default settings: blocks. */
    private DownloadTask blockTask(String from, long downloaded) {
        DownloadManager manager = new DownloadManager(new DownloadDao(app));
        DownloadTask task = new DownloadTask(from, target.getPath(), "app.apk", 0L, from);
        BlockDownloadInfo info = new BlockDownloadInfo();
        info.taskId = from;
        info.key = from;
        info.filePath = target.getPath();
        info.setDownloaded(downloaded);
        task.info = info;
        task.listener = listener;
        task.streamCopier = new StreamCopier(info, listener);
        manager.new DownloadStarter(task).run();
        return task;
    }

    @Test
    public void blocksSplitTheFileAndAResumeSkipsTheWrittenOnes() throws Exception {
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), new byte[server.apk.length]);
        BlockDownloadInfo info = (BlockDownloadInfo) blockTask(url, 2 * 65536 + 100).info;
        assertEquals(5, info.blockNum);
        assertEquals(1, info.bufferedIndex);
        assertEquals(2, info.blocks[1].index);
        assertEquals(4 * 65536, info.blocks[4].startPos);
        assertEquals(server.apk.length - 1, info.blocks[4].endPos);
        assertEquals("state 2", next());
        assertEquals("state 5", next());
        byte[] file = Files.readAllBytes(target.toPath());
        assertArrayEquals(new byte[2 * 65536], Arrays.copyOf(file, 2 * 65536));
        assertArrayEquals(Arrays.copyOfRange(server.apk, 2 * 65536, server.apk.length), Arrays.copyOfRange(file, 2 * 65536, file.length));
        assertEquals(server.apk.length, info.getDownloaded());
    }

    @Test
    public void aUrlThatDoesNotAnswerFails() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + port + "/app.apk";
        blockTask(dead, 0);
        assertEquals("failure 11", next());

        DownloadController binder = (DownloadController) Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent());
        binder.start2(dead, new File(app.getCacheDir(), "dl/dead.apk").getPath(), listener);
        assertEquals("state 2", next());
        assertEquals("failure 12", next());
        assertEquals(4, row(dead).state);
    }
}
