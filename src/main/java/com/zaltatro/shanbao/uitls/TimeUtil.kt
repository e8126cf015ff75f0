package com.zaltatro.shanbao.uitls

object TimeUtil {

    /** Seconds as minutes and seconds, "mm:ss": 75 gives "01:15". */
    fun getTime(seconds: Long): String = String.format("%02d:%02d", seconds / 60, seconds % 60)
}
