package com.zaltatro.shanbao.tuning

import app.storage.StorageConfig
import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.uitls.DownloadUtil
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * The tracks of the tuning screen, kept in the song cache: a track downloaded once is read from
 * there.
 */
object TrackCache {

    /**
     * The local file of the song's track, downloaded into the song cache first if it is not there;
     * blocks while it downloads, so it runs off the main thread. suffix ends the file name; the
     * lyric does not take part in finding the track. Gives "" when the song has no url or the
     * download fails.
     */
    fun getDownLoadFilePath(song: SongModel?, lyric: String?, suffix: String): String {
        val url = song?.playUrl ?: return ""
        val name = song.songName ?: ""
        val code = "${url.hashCode().toUInt()}$suffix"
        val cached = File(StorageConfig.SONG_CACHE_DIR, "${name}_$code")
        if (cached.isFile && cached.length() > 0) return cached.path
        var path = ""
        val done = CountDownLatch(1)
        DownloadUtil.get().download(url, name, code, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(filePath: String) {
                path = filePath
                done.countDown()
            }

            override fun onDownloading(progress: Int) {
            }

            override fun onDownloadFailed() {
                done.countDown()
            }
        })
        done.await()
        return path
    }
}
