/*
 * Turns LRC lyric text, read from a file or a string, into time-stamped entries and finds which
 * lyric covers a playback time. Each line must begin with one or more [mm:ss.xx] tags; every tag
 * gives its own entry carrying the same text, so a repeated chorus line becomes several entries.
 * Both parse paths sort the result by time, which findShowLine's binary search relies on. An entry
 * can later lay its text out with a StaticLayout for drawing and report that layout's height.
 */
package com.zaltatro.shanbao.uitls

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Collections
import java.util.regex.Pattern

public class LrcEntry(val time: Long, val text: String) : Comparable<LrcEntry> {

    var isSelected: Boolean = false
    var localPath: String = ""
    var offset: Float = Float.MIN_VALUE
    var staticLayout: StaticLayout? = null
    @Throws(IOException::class)
    fun initLayout(paint: TextPaint, width: Int, alignment: Layout.Alignment) {
        // All spaces are stripped from the text before layout, with a line spacing multiplier of
        // 1.0 and no added spacing.
        staticLayout = StaticLayout(text.replace(" ", ""), paint, width, alignment, 1.0f, 0.0f, false)
    }

    override fun compareTo(other: LrcEntry): Int = (time - other.time).toInt()
    override fun toString(): String = "LrcEntry(text='$text')"

    /**
     * Stays 0 until initLayout has built a layout.
     */
    val height: Int get() = staticLayout?.height ?: 0

    companion object {
        /**
         * Returns null only for a missing file; if reading fails partway, the lines parsed before
         * the failure are still sorted and returned.
         */
        fun parseLrc(lrcFile: File): ArrayList<LrcEntry>? {
            if (!lrcFile.exists()) {
                return null
            }
            val lrcEntries = ArrayList<LrcEntry>()
            try {
                val bufferedReader = BufferedReader(InputStreamReader(FileInputStream(lrcFile), "UTF-8"))
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    parseLrcLine(line)?.let(lrcEntries::addAll)
                }
                bufferedReader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (lrcEntries.size > 1) {
                Collections.sort(lrcEntries)
            }
            return lrcEntries
        }

        fun parseLrc(lrcText: String): ArrayList<LrcEntry> {
            val lrcEntries = ArrayList<LrcEntry>()
            if (lrcText.isNotEmpty()) {
                lrcText.split(Regex("\\n")).forEach {
                    parseLrcLine(it)?.let(lrcEntries::addAll)
                }
                if (lrcEntries.size > 1) {
                    Collections.sort(lrcEntries)
                }
            }
            return lrcEntries
        }

        private fun parseLrcLine(line: String): ArrayList<LrcEntry>? {
            // Blank or whitespace-only lines give null and add nothing.
            val trimmed = line.trim().toString()
            if (trimmed.isEmpty()) {
                return null
            }
            // Group 1 holds all leading tags and group 3 the remaining text; lines without a
            // leading tag, or with other tag formats such as three fraction digits, do not match.
            val matcher = Pattern.compile("((\\[\\d\\d:\\d\\d\\.\\d\\d\\])+)(.*)").matcher(trimmed)
            if (!matcher.matches()) {
                return null
            }
            return ArrayList<LrcEntry>().apply {
                val timeTags = matcher.group(1)
                val lineText = matcher.group(3) ?: ""
                val tagMatcher = Pattern.compile("\\[\\d\\d:\\d\\d\\.\\d\\d\\]").matcher(timeTags)
                while (tagMatcher.find()) {
                    // "[01:02.50]" is 1 min, 2 s and 50 hundredths: 62500 ms.
                    val tag = tagMatcher.group()
                    val lrcEntry = LrcEntry(tag.substring(1, 3).toLong() * 60000 + tag.substring(4, 6).toLong() * 1000 + tag.substring(7, 9).toLong() * 10, lineText)
                    add(lrcEntry)
                }
            }
        }

        /**
         * Returns the last entry whose time is at or before current. For times [0, 1000, 3000] and
         * current 2000: m=1, b becomes 2, and 2000 < 3000, so 1 is returned. A time before the
         * first entry ends the loop and gives 0; an empty list gives -1.
         */
        public fun findShowLine(list: List<LrcEntry>, current: Long): Int {
            val size = list.size
            if (size == 0) {
                return -1
            } else {
                var b = 0
                var e = size
                while (b <= e) {
                    val m = (b + e) / 2
                    val curTime = list[m].time
                    if (current < curTime) {
                        e = m - 1
                        continue
                    }

                    b = m + 1
                    if (b >= list.size || current < list[b].time) {
                        return m
                    }
                }
                return 0
            }
        }

        /**
         * Linear scan for the first bean whose inclusive start..end range holds current; no match
         * gives an empty string.
         */
        public fun findShowLineLrc(list: List<LrcBean>, current: Long): String {
            list.forEachIndexed { _, lrcBean ->
                if (lrcBean.start <= current && current <= lrcBean.end) {
                    return lrcBean.lrc
                }
            }
            return ""
        }

        /**
         * Same scan as findShowLineLrc, returning that bean's start, or 0 when none matches.
         */
        public fun findShowLineStart(list: List<LrcBean>, current: Long): Long {
            list.forEachIndexed { _, lrcBean ->
                if (lrcBean.start <= current && current <= lrcBean.end) {
                    return lrcBean.start.toLong()
                }
            }
            return 0L
        }
    }
}
