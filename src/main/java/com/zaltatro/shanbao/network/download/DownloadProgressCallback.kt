package com.zaltatro.shanbao.network.download

import java.io.IOException

/**
 * Hears how a download goes: bytes read so far, the total (-1 when unknown), whether it is done,
 * and the file it goes to.
 */
interface DownloadProgressCallback {
    fun error(e: IOException)

    fun progress(progress: Long, total: Long, isDone: Boolean, path: String)
}
