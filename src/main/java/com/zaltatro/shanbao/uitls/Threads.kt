package com.zaltatro.shanbao.uitls

import android.os.Handler
import android.os.Looper
import kotlin.concurrent.thread

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs the block on the main thread after delay milliseconds. */
fun runOnUi(delay: Long, block: () -> Unit) {
    mainHandler.postDelayed(block, delay)
}

fun runOnUi(block: () -> Unit) = runOnUi(0, block)

/** Runs the block on a new worker thread. */
fun runOnBackground(block: () -> Unit) {
    thread(name = "background") { block() }
}
