/*
 * Keeps downloaded songs in a local cache directory. downMusicCache turns a song name and
 * signature into a file path. It reports an existing file as already complete, or hands the URL to
 * downloadFile. downloadFile builds an OkHttp client whose ProgressInterceptor receives the
 * progress callback, enqueues the request from a background task and streams the response body
 * into the file. writeFile performs the same replace-and-copy synchronously for any input stream.
 */
package com.zaltatro.shanbao.network.download

import app.storage.StorageConfig
import com.zaltatro.shanbao.uitls.FileUtils
import com.zaltatro.shanbao.uitls.log
import com.zaltatro.shanbao.uitls.runOnBackground
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

fun downMusicCache(httpUrl: String, musicName: String, signature: String, callback: DownloadProgressCallback) {
    FileUtils.createOrExistsDir(StorageConfig.SONG_CACHE_DIR)


    // For example, name "song" and signature "s1" give SONG_CACHE_DIR/song_s1. A different
    // signature gives a different path, so an older file is not reused.
    val path = StorageConfig.SONG_CACHE_DIR + "/" + musicName + "_" + signature
    val file = File(path)
    // Existence is the only check, so any file already at the path is taken to be the whole song.
    if (!file.exists()) {
        downloadFile(httpUrl, file, {
            log("下载失败==" + it.message)
            callback.error(it)
        }, { progress: Long, total: Long, isDone: Boolean ->
            callback.progress(progress, total, isDone, path)
        })
    }else{
        // A cache hit is reported as progress 0 of 0 with isDone true, together with the path.
        callback.progress(0,0,true,path)
    }

}

/**
 * 下载文件
 * */
fun downloadFile(
        url: String, file: File,
        onError: ((exception: IOException) -> Unit)? = null,
        progress: ((progress: Long, total: Long, isDone: Boolean) -> Unit)?): Call? {

    // Each download gets its own client, so the interceptor's progress callback belongs to this
    // request only.
    val builder = OkHttpClient.Builder()
    builder.addInterceptor(ProgressInterceptor(progress))
    val client = builder.build()

    // The returned Call is null when the URL is empty. Otherwise the caller can use it to cancel
    // the request.
    var call: Call? = null
    if (url != null && !url.isEmpty()) {
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        val request = requestBuilder.build()
        call = client.newCall(request)
        // The method returns before the request starts, and all results arrive later through the
        // callbacks.
        runOnBackground {
            call?.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // An error answer is not the song
                    if (!response.isSuccessful) {
                        response.close()
                        onError?.invoke(IOException("HTTP " + response.code()))
                        return
                    }
                    var input: InputStream? = null
                    // The non-null assertion throws if the response has no body.
                    input = response.body()?.source()?.inputStream()!!

                    if (!file.parentFile.exists())
                        file.parentFile.mkdirs()
                    if (file.exists()) {
                        file.delete()
                    }
                    val fileOutputStream = FileOutputStream(file)

                    // That is 131072 bytes, or 128 KiB, per read.
                    val buffLen = 0x20000
                    val buff = ByteArray(buffLen)
                    var len = 0
                    try {
                        do {
                            // read returns -1 at the end of the stream, which ends the loop.
                            len = input.read(buff)
                            if (len < 0)
                                break
                            fileOutputStream.write(buff, 0, len)
                        } while (true)
                    } catch (e: IOException) {
                        // A download cut short leaves no part of the song at the path, where it
                        // would be taken for all of it
                        fileOutputStream.close()
                        file.delete()
                        onError?.invoke(e)
                        return
                    }

                    fileOutputStream.flush()
                    fileOutputStream.close()
                    input.close()
                }

                // This covers failures that happen before any response arrives, such as connection
                // errors or cancellation.
                override fun onFailure(call: Call, e: IOException) {
                    onError?.invoke(e)
                }
            })
        }
    } else {
        // An empty URL is reported right away on the caller's thread, and no request is made.
        onError?.invoke(IOException("空链接"))
    }
    return call
}

/**
 * 写入文件
 * */
@Throws(IOException::class)
fun writeFile(inputStream: InputStream, file: File) {

    // Any earlier file is deleted first, so the copy always starts from an empty file. Read and
    // write errors propagate to the caller, as the Throws annotation declares.
    if (!file.parentFile.exists())
        file.parentFile.mkdirs()
    if (file.exists()) {
        file.delete()
    }

    val fos = FileOutputStream(file)

    val buffLen = 0x20000
    val buff = ByteArray(buffLen)
    var len = 0
    do {
        len = inputStream.read(buff)
        if (len < 0)
            break
        fos.write(buff, 0, len)
    } while (true)

    fos.flush()
    fos.close()

    // The input stream is closed here as well, so the caller must not reuse it.
    inputStream.close()
}
