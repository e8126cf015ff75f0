package com.zaltatro.shanbao.model

/**
 * The empty default lets a Music be built with no arguments.
 */
data class Music(var songName: String = "", var playUrl: String? = null) : java.io.Serializable {

    /** The same track as a player song. */
    fun toSongModel(): SongModel = SongModel().also {
        it.songName = songName
        it.playUrl = playUrl
    }
}
