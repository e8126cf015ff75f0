/*
 * Handles the outcome of a song download for a ProductionDownloadTask's activity. Success
 * dismisses the loading dialog on the UI thread, records the path in mFilePath and plays it;
 * failure dismisses the dialog and shows a toast from the calling thread, using a temporary
 * looper.
 */
package com.zaltatro.shanbao.tuning

import android.os.Looper

import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.uitls.DownloadUtil
import com.zaltatro.shanbao.uitls.runOnUi

/**
 * Plays the downloaded file for the activity of a ProductionDownloadTask.
 */
class SecondaryDownloadListener(private val task: ProductionDownloadTask) : DownloadUtil.OnDownloadListener {
    override fun onDownloadSuccess(filePath: String) {
        runOnUi(DismissLoadingAfterSuccess)
        task.activity.mFilePath = filePath
        MediaPlayerManager.instance
            .playSong(SongModel().apply { playUrl = filePath })
    }

    override fun onDownloading(progress: Int) {
    }

    override fun onDownloadFailed() {
        runOnUi(DismissLoadingAfterFailure)
        if (Looper.myLooper() == null) Looper.prepare()
        // Unlike ProductionDownloadTask, the toast is shown whatever mFilePath already holds.
        task.activity.toast("下载歌曲资源失败")
        Looper.myLooper()?.quitSafely()
        Looper.loop()
    }
}
