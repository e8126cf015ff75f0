package com.zaltatro.shanbao.network.download

import app.storage.StorageConfig
import com.zaltatro.shanbao.uitls.FileUtils
import com.zaltatro.shanbao.uitls.log
import com.zaltatro.shanbao.uitls.runOnBackground
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import o.b0
import o.e
import o.f0
import o.f_2
import o.y

fun downMusicCache(httpUrl: String, musicName: String, signature: String, callback: DownloadProgressCallback) {
    FileUtils.createOrExistsDir(StorageConfig.SONG_CACHE_DIR)


    val path = StorageConfig.SONG_CACHE_DIR + musicName + "_" + signature
    val file = File(path)
    if (!file.exists()) {
        downloadFile(httpUrl, file, {
            log("下载失败==" + it.message)
            callback.error(it)
        }, { progress: Long, total: Long, isDone: Boolean ->
            callback.progress(progress, total, isDone, path)
        })
    }else{
        callback.progress(0,0,true,path)
    }

}

/**
 * 下载文件
 * */
fun downloadFile(
        url: String, file: File,
        onError: ((exception: IOException) -> Unit)? = null,
        progress: ((progress: Long, total: Long, isDone: Boolean) -> Unit)?): e? {

    val builder = y.b_2()
    builder.a(ProgressInterceptor(progress))
    val client = y(builder)

    var call: e? = null
    if (url != null && !url.isEmpty()) {
        val request = b0.a()
        request.f(url)
        val rq = request.a()
        call = client.b(rq)
        runOnBackground {
            call?.b(object : f_2 {
                override fun onResponse(call: e, response: f0) {
                    var ips: InputStream? = null
                    ips = response.i?.source()?.c0()!!

                    if (!file.parentFile.exists())
                        file.parentFile.mkdirs()
                    if (file.exists()) {
                        file.delete()
                    }
                    val fileOutputStream = FileOutputStream(file)

                    val len = 0x20000
                    val buff = ByteArray(len)
                    var idx = 0
                    do {
                        idx = ips.read(buff)
                        if (idx < 0)
                            break
                        fileOutputStream.write(buff, 0, idx)
                    } while (true)

                    fileOutputStream.flush()
                    fileOutputStream.close()
                    ips.close()
                }

                override fun onFailure(call: e, e: IOException) {
                    onError?.invoke(e)
                }
            })
        }
    } else {
        onError?.invoke(IOException("空链接"))
    }
    return call
}

/**
 * 写入文件
 * */
@Throws(IOException::class)
fun writeFile(inputStream: InputStream, file: File) {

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

    inputStream.close()
}
