package com.zaltatro.shanbao.uitls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.storage.StorageConfig;
import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @Test
    public void songLandsInTheCache() throws Exception {
        BackendServer server = BackendServer.get();
        BlockingQueue<String> done = new ArrayBlockingQueue<>(1);
        int[] last = {0};
        DownloadUtil.get().download(server.baseUrl + "update/app.apk", "1", "42", new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(String path) { done.add(path); }
            public void onDownloading(int progress) { last[0] = progress; }
            public void onDownloadFailed() { done.add("failed"); }
        });
        String path = done.poll(20, TimeUnit.SECONDS);
        assertEquals(StorageConfig.SONG_CACHE_DIR + "/1_42", path);
        assertEquals(100, last[0]);
        assertArrayEquals(server.apk, Files.readAllBytes(new File(path).toPath()));
    }
}
