/*
 * Checks that `DownloadUtil.get().download` fetches a URL from a local `LoopbackServer` into the
 * song cache and reports back through its listener. It covers a full download, an error answer and
 * a connection cut partway through. Each test records the listener calls as strings in one list
 * and polls it with `waitFor`, since the calls can come from another thread.
 */
package com.zaltatro.shanbao.uitls;

import app.storage.StorageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.LoopbackServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.LoopbackServer.waitFor;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @Test
    public void aSongIsDownloadedIntoTheSongCache() throws Exception {
        // Listener calls are recorded in order: the path on success, the progress number as text,
        // or "failed". `CopyOnWriteArrayList` lets the test read the list while the download
        // thread adds to it.
        List<String> told = new CopyOnWriteArrayList<>();
        try (LoopbackServer server = new LoopbackServer()) {
            server.file = new byte[50_000];
            // A fixed seed gives the same 50,000 random bytes on every run. This makes a match
            // with the saved file meaningful.
            new Random(5).nextBytes(server.file);
            DownloadUtil.get().download(server.base + "/file", "accompany", "c42", new DownloadUtil.OnDownloadListener() {
                @Override public void onDownloadSuccess(String path) { told.add(path); }
                @Override public void onDownloading(int progress) { told.add("" + progress); }
                @Override public void onDownloadFailed() { told.add("failed"); }
            });
            // The last entry starts with "/" only for a success path, since progress numbers and
            // "failed" never do. Asking for more than one entry also makes sure some progress came
            // before it.
            waitFor(() -> told.size() > 1 && told.get(told.size() - 1).startsWith("/"));
            // The cache name joins the type and the id with an underscore: "accompany" and "c42"
            // give `accompany_c42`.
            String path = StorageConfig.SONG_CACHE_DIR + "/accompany_c42";
            assertEquals(path, told.get(told.size() - 1));
            assertEquals("100", told.get(told.size() - 2));
            assertArrayEquals(server.file, Files.readAllBytes(new File(path).toPath()));
        }
    }

    @Test
    public void anErrorAnswerOrACutDownloadFailsAndLeavesNoSong() throws Exception {
        List<String> told = new CopyOnWriteArrayList<>();
        DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
            @Override public void onDownloadSuccess(String path) { told.add(path); }
            @Override public void onDownloading(int progress) { told.add("" + progress); }
            @Override public void onDownloadFailed() { told.add("failed"); }
        };
        try (LoopbackServer server = new LoopbackServer()) {
            server.file = new byte[50_000];
            // The "/missing" path should get an error answer. The listener must then hear only
            // "failed", with no progress before it, and no file may be left under
            // `accompany_c404`.
            DownloadUtil.get().download(server.base + "/missing", "accompany", "c404", listener);
            waitFor(() -> told.contains("failed"));
            assertEquals(Arrays.asList("failed"), told);
            assertFalse(new File(StorageConfig.SONG_CACHE_DIR + "/accompany_c404").exists());

            told.clear();
            // With `holdAfter` at 10,000 of the 50,000 bytes, this download is one the test can
            // cut by closing the server while it is still running.
            server.holdAfter = 10_000;
            DownloadUtil.get().download(server.base + "/file", "accompany", "cut", listener);
            // A first progress report shows the transfer has started before the server is closed
            // under it.
            waitFor(() -> !told.isEmpty());
            server.close();
            waitFor(() -> told.contains("failed"));
            // A partial body must not be left under the final cache name.
            assertFalse(new File(StorageConfig.SONG_CACHE_DIR + "/accompany_cut").exists());
        }
    }
}
