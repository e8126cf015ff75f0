package com.zaltatro.shanbao.uitls

import com.zaltatro.framework.lyric.LyricData

/**
 * Turns line-timed LRC entries into lyric rows with per-word timing: each character is a word,
 * and a row's time (until the next row begins) is shared evenly among its characters.
 */
object KLrcLoaderForStr {

    /** Length given to the last row, which has no next row to end it. */
    const val LAST_ROW_TIME = 5000L

    @JvmStatic
    fun loadKrc(entries: ArrayList<LrcEntry>): LyricData {
        val data = LyricData()
        val size = entries.size
        data.words = Array(size) { i -> entries[i].text.map { it.toString() }.toTypedArray() }
        data.rowBeginTimes = LongArray(size) { i -> entries[i].time }
        data.rowDelayTimes = LongArray(size) { i ->
            if (i < size - 1) entries[i + 1].time - entries[i].time else LAST_ROW_TIME
        }
        data.wordBeginTimes = Array(size) { i ->
            val count = data.words[i].size
            LongArray(count) { j -> data.rowDelayTimes[i] * j / count }
        }
        data.wordDelayTimes = Array(size) { i ->
            val begins = data.wordBeginTimes[i]
            LongArray(begins.size) { j ->
                (if (j < begins.size - 1) begins[j + 1] else data.rowDelayTimes[i]) - begins[j]
            }
        }
        return data
    }
}
