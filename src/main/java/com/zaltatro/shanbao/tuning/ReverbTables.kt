package com.zaltatro.shanbao.tuning

/*
 * Reverb levels of the tuning screen. The tone slider picks the wet level of the chosen mix and the
 * reverb slider its delay, both 1-based: level n reads index n - 1.
 */

/** Wet level per tone level, for the reverb the music mix plays. */
val M_KTV_WET = intArrayOf(10, 14, 18, 22, 26, 30, 34, 38, 42, 46)

/** Wet level per tone level, for the reverb the KTV mix plays. */
val M_MUSIC_WET = intArrayOf(15, 20, 25, 30, 35, 40, 45, 50, 55, 60)

/** Wet level per tone level of the concert (theater) reverb. */
val M_CONCERT_WET = intArrayOf(20, 26, 32, 38, 44, 50, 56, 62, 68, 74)

/** Delay in milliseconds per reverb level, for every mix. */
val M_MUSIC_DELAY_TIME = intArrayOf(20, 40, 60, 80, 100, 120, 140, 160, 180, 200)

/** Keeps a 1-based level within the tables: below 1 gives 1, above the last level the last. */
fun checkSafeValue(level: Int): Int = level.coerceIn(1, M_MUSIC_DELAY_TIME.size)
