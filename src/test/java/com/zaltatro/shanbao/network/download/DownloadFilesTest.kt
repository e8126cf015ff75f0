/*
 * Runs downMusicCache against a loopback HTTP server and follows its callback through five cases:
 * a full download, a missing file, a cut connection, a cache hit and an empty URL. A finished
 * download lands in the song cache directory as name_signature and is reported as progress/total
 * with the path. Failures must report an error and leave no file behind. Once a file is cached,
 * the same name and signature are answered from it even with the server stopped.
 */
package com.zaltatro.shanbao.network.download

import app.storage.StorageConfig
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadFilesTest {

    @Test
    fun songIsDownloadedIntoTheCacheOnceThenReused() {
        // The bytes follow a non-constant pattern, so the content comparison catches misplaced or
        // missing chunks, not just a wrong length.
        val bytes = ByteArray(300_000) { (it % 251).toByte() }
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/song.mp3") { exchange ->
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.createContext("/cut.mp3") { exchange -> // the connection drops part-way
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            // Only 1000 of the declared 300000 bytes are sent before the exchange is closed.
            exchange.responseBody.write(bytes, 0, 1000)
            exchange.responseBody.flush()
            exchange.close()
        }
        server.start()
        val url = "http://127.0.0.1:" + server.address.port + "/song.mp3"
        val done = LinkedBlockingQueue<String>()
        val callback = object : DownloadProgressCallback {
            override fun error(e: IOException) { done.add("error " + e.message) }
            // Only the final report is queued, so each poll below sees one line per download.
            override fun progress(progress: Long, total: Long, isDone: Boolean, path: String) {
                if (isDone) done.add("$progress/$total $path")
            }
        }
        downMusicCache(url, "song", "sig1", callback)
        val path = StorageConfig.SONG_CACHE_DIR + "/song_sig1"
        assertEquals("300000/300000 $path", done.poll(10, TimeUnit.SECONDS))
        // Allows up to 100 × 20 ms = 2 s for the file to reach full length after the done report.
        for (i in 0 until 100) if (File(path).length() < bytes.size) Thread.sleep(20)
        assertArrayEquals(bytes, File(path).readBytes())
        // an error answer or a cut download leaves no song to be reused
        downMusicCache(url.replace("song", "missing"), "missing", "sig1", callback)
        assertTrue(done.poll(10, TimeUnit.SECONDS)!!.startsWith("error"))
        assertFalse(File(StorageConfig.SONG_CACHE_DIR + "/missing_sig1").exists())
        downMusicCache(url.replace("song", "cut"), "cut", "sig1", callback)
        assertTrue(done.poll(10, TimeUnit.SECONDS)!!.startsWith("error"))
        assertFalse(File(StorageConfig.SONG_CACHE_DIR + "/cut_sig1").exists())
        server.stop(0)
        downMusicCache(url, "song", "sig1", callback)
        // With the server stopped, the cached file answers the call, which is reported as 0/0 with
        // the same path.
        assertEquals("0/0 $path", done.poll(1, TimeUnit.SECONDS))
        downMusicCache("", "empty", "sig", callback)
        assertTrue(done.poll(1, TimeUnit.SECONDS)!!.startsWith("error"))
    }
}
