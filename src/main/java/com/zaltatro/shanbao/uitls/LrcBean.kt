package com.zaltatro.shanbao.uitls

/**
 * One lyric line with its start and end time in ms.
 */
class LrcBean(val lrc: String, val start: Int, val end: Int)
