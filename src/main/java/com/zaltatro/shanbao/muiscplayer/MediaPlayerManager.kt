/*
 * Keeps one shared playback controller and an in-memory playlist with a current index, and turns
 * play, pause, stop, skip and mode requests into PlayController calls. Loading a song sets a data
 * source and prepares it asynchronously; the prepared listener set up in init then starts
 * playback, notifies listeners and sends a metadata event to Flutter. While playing, a main-thread
 * Handler loop reports progress to every registered listener and records the playing song's id.
 * Status changes go both to the listener list and to Flutter over the FlutterBoost channel, in one
 * shared map. Only the instance accessor calls init, so objects built directly get no player
 * callbacks.
 */
package com.zaltatro.shanbao.muiscplayer

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.util.AppUtils
import com.idlefish.flutterboost.FlutterBoost
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo
import com.zaltatro.common.player.kugouplayer.PlayController
import com.zaltatro.shanbao.App
import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.inter.OnMediaPlayerListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class MediaPlayerManager {

    companion object {

        /**
         * Volatile plus the second null check inside the lock make the lazy singleton create, and
         * init, exactly one manager even if two threads ask at once.
         */
        @Volatile
        private var _instance: MediaPlayerManager? = null

        val instance: MediaPlayerManager
            get() {
                if (_instance == null) synchronized(this) {
                    if (_instance == null) _instance = MediaPlayerManager().apply { init() }
                }
                return _instance!!
            }
        /**
         * A single controller lives in the companion, so every manager shares it and its listener
         * registrations.
         */
        val mediaPlayer: PlayController = PlayController.create()

        /**
         * CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
         * during a callback without a ConcurrentModificationException.
         */
        var listeners: MutableList<OnMediaPlayerListener> = CopyOnWriteArrayList()
    }

    /**
     * 当前播放歌曲在播放列表中的位置
     */
    private var currentPosition: Int = 0

    /**
     * 音乐进度监听
     */
    private var handler: Handler? = null

    val TIME_UPDATE = 50L

    private val mPlayTimeRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {
                if (isPlaying()) {
                    listeners.forEach {
                        // Duration and position are narrowed to Int before each listener is
                        // called.
                        it.onUpdateProgress(getCurrentPlaySongModel().id.toLong(), mediaPlayer.duration.toInt(), mediaPlayer.currentPosition.toInt())
                    }
                    // This is the only place currentPlaySongId changes, so it holds the id of the
                    // last song seen playing and stays set after pause or stop.
                    currentPlaySongId = getCurrentPlaySongModel().id
                }
                // The runnable posts itself again every TIME_UPDATE ms (50, so 20 times a second),
                // even while not playing. Only removeCallbacks in pausePlayer and stopPlayer ends
                // the loop; startPlayer removes it before posting, so one loop runs at a time.
                handler?.postDelayed(this, instance.TIME_UPDATE)
            }
        }
    }

    /**
     * 播放列表
     */
    private var mSongModelList: CopyOnWriteArrayList<SongModel> = CopyOnWriteArrayList()

    /**
     * 当前播放歌曲ID
     */
    var currentPlaySongId = -1
        private set

    /**
     * 播放模式
     */
    var playMode = 0

    /**
     * One map is reused for both Flutter events, so a status event also carries the last
     * currentSong and a metadata event also carries the last status.
     */
    private var playChangeStatus = HashMap<String, Any?>()

    /**
     * 循环播放
     */
    val CIRCLE_MODE = 0

    /**
     * 随机播放
     */
    val RANDOM_MODE = 1

    /**
     * 单曲循环
     */
    val SINGLE_MODE = 2

    /**
     * Null song and singer names and a null play URL are sent as empty strings; user id and id
     * pass through as they are.
     */
    private fun sendEventMetaChange() {
        val meta = HashMap<String, Any?>()
        meta["title"] = getCurrentPlaySongModel().songName ?: ""
        meta["singer_name"] = getCurrentPlaySongModel().singerName ?: ""
        meta["user_id"] = getCurrentPlaySongModel().userId
        meta["id"] = getCurrentPlaySongModel().id
        meta["play_url"] = getCurrentPlaySongModel().playUrl ?: ""
        playChangeStatus["currentSong"] = meta
        FlutterBoost.instance().channel().sendEvent("player_meta_change", playChangeStatus)
    }

    private fun sendEventPlayStatus(status: Int) {
        playChangeStatus["status"] = status
        FlutterBoost.instance().channel().sendEvent("player_status_change", playChangeStatus)
    }


    /**
     * A listener already in the list is ignored, so each one is called once per event.
     */
    fun addOnMusicPlayListener(listener: OnMediaPlayerListener) {
        if (listeners.contains(listener)) return

        listeners.add(listener)
    }

    /**
     * Replaces the whole playlist; position is not checked, so it must be a valid index into
     * songModelList when needPlay is true.
     */
    fun addSongListToPlayList(songModelList: List<SongModel>, position: Int, needPlay: Boolean = false) {
        mSongModelList.clear()
        mSongModelList.addAll(songModelList)
        this.currentPosition = position
        if (needPlay == true) {
            mediaPlayer.setDataSource(songModelList[position].playUrl)
            mediaPlayer.prepareAsync()
        }

    }

    /**
     * The first branch uses SongModel equality; the second matches by id, and if several entries
     * share the id the last index wins.
     */
    fun addSongToPlayList(songModel: SongModel) {
        if (!mSongModelList.contains(songModel)) {
            this.mSongModelList.add(songModel)
            this.currentPosition = mSongModelList.size - 1
        } else {
            for (i in 0 until mSongModelList.size) {
                if (songModel.id == mSongModelList[i].id) {
                    this.currentPosition = i
                }
            }
        }

    }

    fun clearPlaySongList() {
        mSongModelList.clear()
        // Goes through the singleton, which is this same object when reached via instance.
        instance.stopPlayer()
    }

    fun getCurrentDuration(): Int {
        return mediaPlayer.duration.toInt()
    }

    fun getCurrentPosition(): Int {
        return mediaPlayer.currentPosition.toInt()
    }

    fun getMediaPlayer(): PlayController {
        return mediaPlayer
    }

    fun getSongPlayList(): List<SongModel> {
        return mSongModelList
    }

    fun getCurrentPlaySongModel(): SongModel {
        // An empty list or a position past the end yields a new empty SongModel rather than
        // throwing.
        if (mSongModelList.size > 0 && mSongModelList.size > currentPosition) {
            return mSongModelList[currentPosition]
        }
        return SongModel()
    }

    fun isIdle(): Boolean {
        // Relies on the status constants being ordered, with every state up to INITIALIZED
        // counting as idle.
        return mediaPlayer.getStatus() <= PlayController.KPLAYER_STATUS_INITIALIZED
    }

    fun isPause(): Boolean {
        return mediaPlayer.getStatus() == PlayController.KPLAYER_STATUS_PAUSE
    }

    fun isPlaying(): Boolean {
        return mediaPlayer.getStatus() == PlayController.KPLAYER_STATUS_PLAYING
    }

    fun isPreparing(): Boolean {
        return mediaPlayer.getStatus() == PlayController.KPLAYER_STATUS_PREPARING
    }


    fun isStop(): Boolean {
        return mediaPlayer.getStatus() == PlayController.KPLAYER_STATUS_STOP
    }

    private val mCurrentFileName = "https://audio.example/202012161716/cdb8ae7847fc99de3f97d415e119fc10/bss/extname/djyaudio/b2b76a2b4f639ec72b45df1c0d8a8cd4.mp3"

    fun init() {
        // Posting to the main looper runs the progress loop on the UI thread; an existing handler
        // is kept if init runs again.
        handler = handler ?: Handler(Looper.getMainLooper())
        mediaPlayer.setOnPreparedListener { _ ->
            startPlayer()

            listeners.forEach {
                // The bounds check keeps a prepared event with a shrunk playlist from indexing
                // past its end.
                if (currentPosition < mSongModelList.size) {
                    it.onChangeMusic(mSongModelList[currentPosition])
                }
            }
            sendEventMetaChange()
        }
        mediaPlayer.setOnCompletionListener {
            listeners.forEach {
                // Each listener is wrapped so one throwing in onCompleted does not stop the rest
                // from being told.
                try {
                    it.onCompleted()
                } catch (e: Exception) {
                    Log.e("Exception", e.toString())
                }
            }
            sendEventPlayStatus(MediaPlayerStatus.KPLAYER_STATUS_STOP)
        }
        mediaPlayer.setOnErrorListener { _, what, extra ->
            var errorMsg = ""
            when (what) {
                1 -> errorMsg = "文件不存在"
                2 -> errorMsg = "非法或不支持的音视频文件"
                3 -> errorMsg = "没有音频数据"
                4 -> errorMsg = "数据源（流）出错"
                5 -> errorMsg = "连接失败（rtmp协议）"
                6 -> errorMsg = "主播停播，没有对应的流"
                7 -> errorMsg = "其它错误"
                8 -> errorMsg = "录音没有权限"
                9 -> errorMsg = "读取视频帧失败"
                10 -> errorMsg = "音频转换失败"
            }
            // Only codes 1 to 10 have a message; any other code shows no toast but is still passed
            // to listeners and sent as an error status.
            if (errorMsg.isNotEmpty()) {
                AppUtils.showCommonToast(App.application, errorMsg, 0).show()
            }
            listeners.forEach {
                it.onError(mediaPlayer, what, extra)

            }

            sendEventPlayStatus(MediaPlayerStatus.KPLAYER_STATUS_ERROR)
        }
    }

    /**
     * Only moves currentPosition; nothing here starts playback. In single mode a user skip keeps
     * the same song, while an automatic advance moves on like circle mode.
     */
    fun nextSongToPlay(isUserClick: Boolean = true) {
        if (mSongModelList.size == 0) return
        if (playMode == CIRCLE_MODE) {
            //移动位置
            currentPosition = (currentPosition + 1) % mSongModelList.size
            if (currentPosition == mSongModelList.size) {
                currentPosition = 0
            }
        } else if (playMode == SINGLE_MODE) {
            if (!isUserClick) {
                //移动位置
                currentPosition = (currentPosition + 1) % mSongModelList.size
                if (currentPosition == mSongModelList.size) {
                    currentPosition = 0
                }
            }
        } else if (playMode == RANDOM_MODE) {
            // The upper bound is exclusive, so any index from 0 to size - 1 can come back,
            // including the current one.
            currentPosition = Random.nextInt(0, mSongModelList.size)
        }
        // Passing an entry already in the list makes addSongToPlayList only re-align
        // currentPosition to that song's id.
        val songModel = mSongModelList[currentPosition]
        addSongToPlayList(songModel)
    }

    fun pausePlayer() {
        mediaPlayer.pause()
        handler?.removeCallbacks(mPlayTimeRunnable)
        listeners.forEach {
            it.onPauseMusic()
        }

        sendEventPlayStatus(MediaPlayerStatus.KPLAYER_STATUS_PAUSE)
    }

    fun playSong(songModel: SongModel, needPlay: Boolean = true) {
        // Same URL while paused resumes from the current position instead of reloading.
        if (songModel.playUrl.equals(getCurrentPlaySongModel().playUrl) && isPause()) {
            startPlayer()
        } else {
            // Any other song replaces the playlist with just this one at index 0.
            mediaPlayer.stop()
            mediaPlayer.setLoop(0)
            this.mSongModelList.clear()
            this.mSongModelList.add(songModel)
            this.currentPosition = 0
            mediaPlayer.setDataSource(songModel.playUrl, AudioTypeInfo(1, intArrayOf(1, 1)))
            if (needPlay == true) {
                mediaPlayer.prepareAsync()
            }
        }

    }

    /**
     * The passed model replaces the stored one with the same id, so fresh fields such as the play
     * URL are used; with no id match the player is left stopped.
     */
    fun playSongWithModel(songModel: SongModel) {
        mediaPlayer.stop()
        for (i in 0 until mSongModelList.size) {
            if (mSongModelList[i].id == songModel.id) {
                this.currentPosition = i
                this.mSongModelList.set(i, songModel)
                mediaPlayer.setDataSource(this.mSongModelList[this.currentPosition].playUrl)
                Log.e("playUrl----", this.mSongModelList[this.currentPosition].toString())

                mediaPlayer.prepareAsync()
            }
        }
    }

    /**
     * The loop acts only when position is within 0 until size; for size 3 and position 5 the
     * player stays stopped and currentPosition is unchanged.
     */
    fun playSongWithPosition(position: Int) {
        mediaPlayer.stop()
        for (i in 0 until mSongModelList.size) {
            if (i == position) {
                this.currentPosition = position
                mediaPlayer.setDataSource(mSongModelList[position].playUrl)
                mediaPlayer.prepareAsync()
            }
        }
    }

    fun preSongToPlay() {
        if (mSongModelList.size == 0) return
        if (playMode == CIRCLE_MODE || this.playMode == SINGLE_MODE) {
            //移动位置
            currentPosition = (currentPosition - 1) % mSongModelList.size
            if (currentPosition < 0) {
                currentPosition = mSongModelList.size - 1
            }
        } else if (playMode == RANDOM_MODE) {
            currentPosition = Random.nextInt(0, mSongModelList.size)
        }
        val songModel = mSongModelList[currentPosition]
        addSongToPlayList(songModel)
    }

    fun removeCurrentSongToPlay() {
        if (mSongModelList.size == 0) return
        // Pulls an index that fell off the end back into range, e.g. position 3 in a list of now 3
        // songs becomes 0.
        currentPosition = currentPosition % mSongModelList.size
        if (currentPosition == mSongModelList.size) {
            currentPosition = 0
        }
        val songModel = mSongModelList[currentPosition]
        addSongToPlayList(songModel)
    }

    fun removeOnMusicPlayListener(listener: OnMediaPlayerListener) {
        listeners.remove(listener)
    }

    /**
     * Afterwards currentPosition follows the entry whose id equals currentPlaySongId; if that song
     * is gone the position keeps its old value.
     */
    fun removeSongFromPlayList(songModel: SongModel) {
        if (mSongModelList.contains(songModel)) {
            mSongModelList.remove(songModel)
            for (i in 0 until mSongModelList.size) {
                if (mSongModelList[i].id == currentPlaySongId) {
                    this.currentPosition = i
                }
            }
        }
    }

    fun seekToPosition(position: Float) {
        // The float is truncated toward zero, so 1500.9 seeks to 1500.
        mediaPlayer.seekTo(position.toLong())
    }

    /**
     * Moves from the given mode to the next in a cycle: circle to single, single to random, random
     * to circle; any other value leaves playMode unchanged.
     */
    fun setMode(mode: Int) {
        if (mode == CIRCLE_MODE) {
            playMode = SINGLE_MODE
        } else if (mode == SINGLE_MODE) {
            playMode = RANDOM_MODE
        } else if (mode == RANDOM_MODE) {
            playMode = CIRCLE_MODE
        }
    }

    fun startPlayer() {
        // A stopped player is prepared again; the prepared listener then calls startPlayer.
        if (isStop()) return playSongWithPosition(currentPosition)
        mediaPlayer.start()

        // Removing first means repeated starts never leave two progress loops posting at once.
        handler?.removeCallbacks(mPlayTimeRunnable)
        handler?.post(mPlayTimeRunnable)

        listeners.forEach {
            it.onStartMusic()
        }

        sendEventPlayStatus(MediaPlayerStatus.KPLAYER_STATUS_PLAYING)
    }

    /**
     * Leaves the controller in the stop state, so a later startPlayer prepares the song at
     * currentPosition again.
     */
    fun stopPlayer() {
        mediaPlayer.stop()
        handler?.removeCallbacks(mPlayTimeRunnable)
        listeners.forEach {
            it.onStopPlayer()
        }

        sendEventPlayStatus(MediaPlayerStatus.KPLAYER_STATUS_STOP)
    }
}
