package com.zaltatro.shanbao.model

/**
 * The empty default lets a Music be built with no arguments.
 */
data class Music(var songName: String = "")
