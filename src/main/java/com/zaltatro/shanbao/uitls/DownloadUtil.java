/*
 * Downloads a song from a URL with OkHttp and writes it into the song cache directory, reporting
 * progress, success or failure through OnDownloadListener. download only queues the request; every
 * listener call runs later on OkHttp's callback thread. The body is copied in 2048-byte chunks,
 * with a progress percentage after each chunk. A failed download removes the file it started. get
 * returns one shared instance, but the public constructor also allows separate clients.
 */
package com.zaltatro.shanbao.uitls;

import android.os.Environment;

import app.storage.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    public static DownloadUtil downloadUtil;
    public final OkHttpClient okHttpClient;
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        OkHttpClient.Builder clientbuilder = new OkHttpClient.Builder();
        okHttpClient = clientbuilder.build();
    }

    /* 下载文件 */
    public void download(final String url, final String songName, final String songCode, final OnDownloadListener listener) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        Callback callback = new Callback() {
            /* 请求失败 */
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no response arrives at all, such as a connection failure; HTTP
                // error codes go to onResponse instead.
                listener.onDownloadFailed();
            }

            /* 请求成功 */
            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // The directory must exist before FileOutputStream can create the file inside it.
                FileUtils.createOrExistsDir(StorageConfig.SONG_CACHE_DIR);
                // The same songName and songCode pair reuses one path, and FileOutputStream
                // truncates any earlier file.
                String filePath = StorageConfig.SONG_CACHE_DIR + "/" + songName + "_" + songCode;
                try {
                    is = response.body().byteStream();
                    // An error answer is not the song: it fails before the file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // OkHttp gives -1 when the length is unknown, which makes every progress value
                    // negative. With a known length, 1024 of 4096 bytes gives 25.
                    long total = response.body().contentLength();
                    File file = new File(filePath);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        /* 下载中 */
                        listener.onDownloading(progress);
                    }
                    // onDownloadSuccess receives the path after the flush but before the stream is
                    // closed in finally.
                    fos.flush();
                    /* 下载完成 */
                    listener.onDownloadSuccess(filePath);
                } catch (Exception e) {
                    // A download cut short leaves no part of the song to be taken for all of it.
                    if (fos != null)
                        new File(filePath).delete();
                    // Catches both the HTTP status exception thrown above and any read or write
                    // error during the copy.
                    listener.onDownloadFailed();

                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        // A close failure reports onDownloadFailed, which can come after
                        // onDownloadSuccess or a first onDownloadFailed for the same request.
                        listener.onDownloadFailed();
                    }
                }
            }
        };
        // Returns at once; the request runs on OkHttp's dispatcher thread.
        call.enqueue(callback);
    }

    private String getNameFromUrl(String url) {
        // Takes the text after the last slash, including any query string; with no slash,
        // lastIndexOf gives -1, so the whole URL is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        // mkdirs returns false when the directory already exists or cannot be made; in both cases
        // createNewFile is tried at that path, and the absolute path is returned either way.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /* 下载监听 */
    public interface OnDownloadListener {
        /* 下载成功 */
        void onDownloadSuccess(String  filePath);
        /* 下载进度 */
        void onDownloading(int progress);
        /* 下载失败 */
        void onDownloadFailed();

    }
}
