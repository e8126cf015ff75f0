package com.zaltatro.shanbao.tuning

import android.os.Looper

import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.uitls.DownloadUtil
import com.zaltatro.shanbao.uitls.runOnUi

/**
 * Downloads the activity's production and plays it from the saved file.
 */
class ProductionDownloadTask(val activity: TuningActivity) {

    fun startDownload() {
        // With no productionModel the url is null, the title "" and the third argument the string
        // "null".
        DownloadUtil.get().download(
            activity.productionModel?.playUrl,
            activity.productionModel?.title ?: "",
            activity.productionModel?.createTime.toString(),
            object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(filePath: String) {
                    activity.mFilePath = filePath
                    MediaPlayerManager.instance
                        .playSong(SongModel().apply { playUrl = filePath })
                    // Loading is dismissed only after playback is requested, on the UI thread.
                    runOnUi(DismissLoadingOnSuccess)
                }

                override fun onDownloading(progress: Int) {
                }

                override fun onDownloadFailed() {
                    runOnUi(DismissLoadingOnFailure)
                    // Looper.prepare lets toast run on a thread with no looper; a pooled thread keeps
                    // the one an earlier failure made. quitSafely lets loop run what the toast
                    // queued and return, so the thread is freed.
                    if (Looper.myLooper() == null) Looper.prepare()
                    // A file from an earlier download suppresses the failure toast.
                    if (activity.mFilePath.isEmpty()) {
                        activity.toast("下载歌曲资源失败")
                    }
                    Looper.myLooper()?.quitSafely()
                    Looper.loop()
                }
            }
        )
    }
}
