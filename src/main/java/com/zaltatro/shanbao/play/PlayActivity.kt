/*
 * Plays the current song with scrolling lyrics and drives a natively rendered model's expressions
 * on a timer that follows the song. Opening the screen or changing songs calls
 * playMotionWithSongModel, which fetches the song's details and loads the lyrics. It also turns
 * the emotion JSON into a list of SingerAction with one period per action, starts playback and
 * then runs playMotion from currentPlayIndex. The fields motion, periods, originPeriods,
 * currentPlayIndex and subscription are shared by these paths. Pausing, seeking, skipping and
 * going to the background cancel subscription, and updateMotionDuration realigns the index to the
 * player position before the timer is restarted. Failed loads are sent as ApmData reports and
 * shown as a toast, while player callbacks update the play button, seek bar, time labels and lyric
 * view.
 */
package com.zaltatro.shanbao.play

import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.widget.SeekBar
import app.common.tools.debug.DebugConfig
import app.model.Record
import app.core.data.upload.channel.ChannelRegistry
import app.core.data.worker.MessageSender
import app.core.data.worker.SendTask
import app.ui.mode.SlideMode
import app.base.BaseActivity
import app.ui.dialog.LoadingDialog
import app.core.main.report.ApmErrorCode
import app.stats.TrackingEvents
import app.net.exception.RequestException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.zaltatro.common.player.kugouplayer.PlayController
import com.zaltatro.datacollect.apm.ApmData
import com.zaltatro.datacollect.bi.use.TraceTask
import com.zaltatro.shanbao.JniBridgeJava
import com.zaltatro.shanbao.channel.isEnterPlayActivity
import com.zaltatro.shanbao.channel.loadingDialog
import com.zaltatro.shanbao.datareport.MyTraceTask
import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.muiscplayer.inter.OnMediaPlayerListener
import com.zaltatro.shanbao.network.base.CommonBaseResult
import com.zaltatro.shanbao.network.expression.result.SingerAction
import com.zaltatro.shanbao.network.song.CommonApi
import com.zaltatro.shanbao.network.song.result.OpusDetail
import com.zaltatro.shanbao.uitls.DateUtil
import com.zaltatro.shanbao.uitls.KLrcLoaderForStr
import com.zaltatro.shanbao.uitls.LrcEntry
import com.zaltatro.shanbao.uitls.OnSubscribeTimerPeriodically
import com.zaltatro.shanbao.uitls.ScreenUtil
import com.zaltatro.shanbao.uitls.StatusBarUtils
import com.zaltatro.shanbao.uitls.TimeUtil
import com.zaltatro.shanbao.uitls.isNetWorkConnected
import com.zaltatro.shanbao.uitls.runOnUi
import com.zaltatro.virtualsinger.R
import app.util.AppUtils
import kotlinx.android.synthetic.main.activity_play.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class PlayActivity : BaseActivity(), OnMediaPlayerListener,
    PlaySongListFragment.OnPlaySongListItemClickListener {
    /**
     * Set once lyric data has been handed to lrc_view; onUpdateProgress only passes the play time
     * to the lyric view while this is true.
     */
    var hasLrc = false
    /**
     * True between onPause and onResume; while true, loading a song starts playback but no motion
     * timer and no loading dialog.
     */
    var isBackground = false
    /**
     * Index into motion and periods of the first action the next playMotion run plays; reset to 0
     * for each loaded song and moved by updateMotionDuration.
     */
    private var currentPlayIndex: Int = 0
    /**
     * Actions of the current song, or null when its expression JSON could not be parsed.
     */
    var motion: ArrayList<SingerAction>? = null
    /**
     * The running motion timer, unsubscribed on music pause, song change, seek start, onPause and
     * onDestroy.
     */
    var subscription: Subscription? = null
    val commonApi = CommonApi()
    /**
     * Time in ms of the previous playlist edit, used to group quick edits in
     * onPlaySongListItemChange.
     */
    private var currentTime: Long = 0
    /**
     * Delay per action in ms (duration plus fadeTime); the entry at currentPlayIndex may be
     * shortened to the time left in that action.
     */
    val periods = ArrayList<Int>()
    /**
     * Unshortened copy of periods with the same size, used to restore and re-sum the periods.
     */
    val originPeriods = ArrayList<Int>()
    val gson = Gson()
    /**
     * Created on first use; initViewEvent registers this activity as its listener.
     */
    val playSongListFragment: PlaySongListFragment by lazy { PlaySongListFragment() }

    /**
     * Runs a timer over the periods from currentPlayIndex onward, and take limits it to that many
     * emissions. Each emitted value is an offset from currentPlayIndex, and the action at that
     * absolute index is sent to the native model. Example: currentPlayIndex 2 with 5 periods
     * passes 3 periods, so offsets 0, 1 and 2 play actions 2, 3 and 4. The new subscription is
     * stored in subscription.
     */
    private fun playMotion(gson: Gson) {
        subscription = Observable.create(
            OnSubscribeTimerPeriodically(
                periods.subList(currentPlayIndex, originPeriods.size),
                TimeUnit.MILLISECONDS, Schedulers.computation()
            )
        ).take(periods.subList(currentPlayIndex, originPeriods.size).size).subscribe { index ->
            if ((currentPlayIndex + index.toInt() < motion!!.size)) {
                val motionJson = gson.toJson(motion!![currentPlayIndex + index.toInt()].action)
                // fadeTime is added to the millisecond periods, and it is divided by 1000 here;
                // for example, 500 becomes 0.5f.
                val fadeTime = motion!![currentPlayIndex + index.toInt()].fadeTime / 1000.0f
                JniBridgeJava.nativeModelExpressionJsonWithFadeTime(motionJson, fadeTime)
            }
        }
    }

    /**
     * Fetches the song's details asynchronously, using opusId when the model already carries a
     * lyric and id otherwise. A 2xx response that includes a lyric loads everything and starts
     * playback. Any other response or failure reports the outcome, closes the dialog and shows a
     * toast. The surrounding try only catches exceptions thrown while the call is built and
     * enqueued, not exceptions thrown inside the callbacks.
     */
    private fun playMotionWithSongModel(songModel: SongModel, gson: Gson) {
        try {
            // If getOpusDetail returns null, no request is sent and neither callback runs.
            commonApi.getOpusDetail(if (songModel.lyric != null) songModel.opusId else songModel.id)
                ?.enqueue(object : Callback<CommonBaseResult<OpusDetail>> {
                    override fun onResponse(
                        call: Call<CommonBaseResult<OpusDetail>>,
                        response: Response<CommonBaseResult<OpusDetail>>
                    ) {
                        if (response.isSuccessful) {
                            // A 2xx response without data or without a lyric falls through to the
                            // failure reporting below.
                            if (response.body()?.data != null && response.body()?.data?.opus_details?.lyric != null) {
                                AppUtils.reportApmData(ApmData(100067).apply {
                                    setState(1)
                                })

                                hasLrc = true
                                loadingDialog?.dismiss()
                                lrc_view.setLyricData(
                                    KLrcLoaderForStr.loadKrc(
                                        LrcEntry.parseLrc(
                                            response.body()?.data?.opus_details?.lyric ?: ""
                                        )
                                    )
                                )
                                lrc_view.requestLayout()

                                tv_play_song_name_title.text = songModel.songName ?: ""
                                // The TypeToken keeps the element type of ArrayList<SingerAction>,
                                // which Gson needs to build SingerAction objects rather than
                                // generic maps.
                                val type = object : TypeToken<ArrayList<SingerAction>>() {}.type
                                val emotion = response.body()?.data?.opus_details?.emotion

                                // A missing or unreadable emotion leaves the song without motions.
                                val jsonObject = try { JSONObject(emotion) } catch (e: Exception) { JSONObject() }
                                // A missing "expression" key gives an empty string instead of an
                                // exception.
                                val expression = jsonObject.optString("expression")

                                // The previous song's periods are cleared so they cannot mix with
                                // the new song's list.
                                periods.clear()
                                originPeriods.clear()

                                // A parse failure leaves motion null, so the loop below adds
                                // nothing and playMotion later has no periods to run.
                                motion = try { gson.fromJson<ArrayList<SingerAction>>(expression, type) } catch (e: JsonParseException) { null }
                                var duration: Long = 0
                                // Each period is the action's duration plus its fadeTime; for
                                // example, duration 2000 and fadeTime 500 give 2500.
                                for (index in 0 until (motion?.size ?: 0)) {
                                    duration = motion!![index].duration
                                    periods.add(duration.toInt() + motion!![index].fadeTime)
                                }
                                // The full periods are copied so updateMotionDuration can shorten
                                // one entry and later restore it.
                                originPeriods.addAll(periods)
                                // play_url is preferred and synthetize_url is used only when
                                // play_url is null.
                                songModel.playUrl =
                                    response.body()?.data?.opus_details?.play_url
                                        ?: response.body()?.data?.opus_details?.synthetize_url

                                // Playback starts before the index reset and the timer, so both
                                // begin for the newly loaded song.
                                MediaPlayerManager.instance.playSongWithModel(songModel)
                                currentPlayIndex = 0
                                if (!isBackground) {
                                    playMotion(gson)
                                }
                                // Returning here skips the failure toast at the end of onResponse.
                                return
                            }
                            // Only an HTTP status of exactly 200 is reported here, with the body's
                            // errcode as fs, or "0" when the body or errcode is null; other 2xx
                            // codes just close the dialog and show the toast.
                            if (response.raw().code() == 200) {
                                val apmData = ApmData(100067)
                                val fs = response.body()?.errcode?.toString() ?: "0"
                                apmData.setPosition("001")
                                apmData.setTe(ApmErrorCode.E2.code)
                                if (fs.isNotEmpty()) {
                                    apmData.setFs(fs)
                                }
                                AppUtils.reportApmData(apmData)
                            }
                            loadingDialog?.dismiss()
                        } else {
                            // For non-2xx responses, the HTTP status code is reported as fs
                            // together with E3.
                            val apmData = ApmData(100067)
                            val fs = response.raw().code().toString()
                            apmData.setPosition("001")
                            apmData.setTe(ApmErrorCode.E3.code)
                            if (fs.isNotEmpty()) {
                                apmData.setFs(fs)
                            }
                            AppUtils.reportApmData(apmData)
                            loadingDialog?.dismiss()
                        }
                        // Reached by both the no-lyric path and the non-2xx path.
                        toast("加载失败")
                    }


                    override fun onFailure(
                        call: Call<CommonBaseResult<OpusDetail>>,
                        t: Throwable
                    ) {
                        // Transport and conversion errors are classified by setExceptionCode
                        // before the dialog is closed.
                        setExceptionCode(t)
                        loadingDialog?.dismiss()
                        toast("加载失败")
                    }
                })
        } catch (e: Exception) {
            // Exceptions thrown while building or enqueueing the call are reported with E5 and fs
            // "1".
            Log.e("exc", e.toString())
            val apmData = ApmData(100067)
            apmData.setPosition("001")
            apmData.setTe(ApmErrorCode.E5.code)
            apmData.setFs("1")
            AppUtils.reportApmData(apmData)
            loadingDialog?.dismiss()
            toast("加载失败")
        }
    }


    /**
     * Maps the throwable's type to a te and fs pair: HttpException gives E3 with the status code,
     * UnknownHostException gives E1 and "2", JsonParseException gives E2 and "3", connect and
     * socket errors give E1 and "1", RequestException gives E1 and "3", and any other IOException
     * gives E4 and "1". UnknownHostException and the connect and socket types are also
     * IOExceptions, so they must be tested before the IOException branch. Throwables matching no
     * branch produce no report.
     */
    private fun setExceptionCode(t: Throwable) {
        var code = ApmErrorCode.E1
        if (t is HttpException) {
            val apmData = ApmData(100067)
            val fs = t.code().toString()
            apmData.setPosition("001")
            apmData.setTe(ApmErrorCode.E3.code)
            if (fs.isNotEmpty()) {
                apmData.setFs(fs)
            }
            AppUtils.reportApmData(apmData)
        } else if (t is UnknownHostException) {
            val apmData = ApmData(100067)
            apmData.setPosition("001")
            apmData.setTe(code.code)
            apmData.setFs("2")
            AppUtils.reportApmData(apmData)

        } else if (t is JsonParseException) {
            val apmData = ApmData(100067)
            apmData.setPosition("001")
            apmData.setTe(ApmErrorCode.E2.code)
            apmData.setFs("3")
            AppUtils.reportApmData(apmData)

        } else if (t is ConnectTimeoutException || t is ConnectException || t is SocketTimeoutException || t is SocketException) {
            val apmData = ApmData(100067)
            apmData.setPosition("001")
            apmData.setTe(code.code)
            apmData.setFs("1")
            AppUtils.reportApmData(apmData)

        } else if (t is RequestException) {
            val apmData = ApmData(100067)
            apmData.setPosition("001")
            apmData.setTe(code.code)
            apmData.setFs("3")
            AppUtils.reportApmData(apmData)

        } else if (t is IOException) {
            val apmData = ApmData(100067)
            apmData.setPosition("001")
            apmData.setTe(ApmErrorCode.E4.code)
            apmData.setFs("1")
            AppUtils.reportApmData(apmData)
        }
    }

    /**
     * Wraps {"type": type} and the event record in a trace, stores its JSON under "data" and
     * builds a record through the builder of channel "1". The send is posted with zero delay, so
     * it runs later from the sender handler's queue, not on the caller's stack. The !! throws
     * NullPointerException if no channel is registered under "1".
     */
    private fun reportPlayBi(function: Record, type: Int) {
        val map = HashMap<String, Any?>()
        map["type"] = type
        val traceTask: TraceTask = MyTraceTask(map, function)
        DebugConfig.log("bisdk", "trace:" + traceTask.toJson())
        val data = traceTask.toJson()
        val params: HashMap<String, String> = HashMap()
        params.put("data", data)
        // Throws if the sender has not been started yet (MainActivity starts it).
        val sender = MessageSender.INSTANCE
        val record = ChannelRegistry.channels.get("1")!!.builder.build("10033", params)
        sender.handler.postDelayed(SendTask(sender, record), 0L)
    }

    override fun initView() {
        isEnterPlayActivity = false
        // The native bridge receives this activity before any other native call in this class.
        JniBridgeJava.SetContext(this)
        loadingDialog = LoadingDialog(this)
        loadingDialog?.messageText?.text = "加载中"
        tv_play_song_name_title.requestFocus()
        tv_play_song_name_title.isSelected = true
        initViewEvent()
        initLrc()

        // Listeners and the lyric view are already set up, so the screen stays usable offline, but
        // no song is loaded.
        if (!isNetWorkConnected(this)) {
            toast("网络未连接，请检查网络设置")
            return
        }

        // A missing or non-SongModel extra yields null, so nothing is loaded and the dialog is not
        // shown.
        val songModel = intent?.getSerializableExtra(SONG_MODEL) as SongModel?
        songModel?.run {
            // Lyrics carried in the intent are shown at once, before the detail request replaces
            // them.
            if (lyric != null) {
                lrc_view.setLyricData(KLrcLoaderForStr.loadKrc(LrcEntry.parseLrc(lyric!!)))
                lrc_view.requestLayout()
                hasLrc = true
            }

            loadingDialog?.show()
            // The coroutine runs in GlobalScope, so it is not cancelled when the activity
            // finishes; the load starts 500 ms after the dialog appears.
            GlobalScope.launch(context = Dispatchers.Default) {
                try {
                    delay(500)
                    playMotionWithSongModel(this@run, gson)
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        loadingDialog?.dismiss()
                        toast("加载失败")
                    }
                    Log.e("e----------", e.toString())
                }
            }
        }
    }


    /**
     * 播放列表关闭
     */
    override fun onPlaySongListDismiss() {
        // Closing the song list is reported with type 2; opening it, in initViewEvent, uses type
        // 1.
        reportPlayBi(TrackingEvents.CLICK_20009, 2)
    }


    private fun initLrc() {
        lrc_view.setDefaultMsg("扇宝，传播好音乐")
        lrc_view.gravity = Gravity.CENTER
        lrc_view.setRowMargin(0f)
        lrc_view.setCellMargin(10f)
        // The 18dp text size is converted to pixels for the lyric view.
        lrc_view.setTextSize(ScreenUtil.dp2px(18f).toFloat())
        lrc_view.setPlayFrontColor(resources.getColor(R.color.white))
        lrc_view.setNotPlayColor(resources.getColor(R.color.translucent_white_80))
        lrc_view.setPlayedColor(resources.getColor(R.color.white))
        lrc_view.setStartOffsetMode(SlideMode.FIRST)
    }

    private fun initViewEvent() {
        playSongListFragment.setOnPlaySongListItemClickListener(this)
        iv_play_song_list.setOnClickListener {
            reportPlayBi(TrackingEvents.CLICK_20009, 1)
            playSongListFragment.show(supportFragmentManager, "")
        }
        iv_play_song_list.alpha = .8f
        iv_play_mode.alpha = .8f
        // Pausing stops the motion timer together with the music. Resuming first realigns
        // currentPlayIndex to the player position, so actions continue where the song is instead
        // of restarting from the first action.
        iv_play.setOnClickListener {
            if (MediaPlayerManager.instance.isPlaying()) {
                subscription?.unsubscribe()
                MediaPlayerManager.instance.pausePlayer()
                reportPlayBi(TrackingEvents.CLICK_20008, 2)
            } else if (!isNetWorkConnected(this)) {
                toast("网络未连接，请检查网络设置")
            } else {
                MediaPlayerManager.instance.startPlayer()
                reportPlayBi(TrackingEvents.CLICK_20008, 1)
                updateMotionDuration()
                playMotion(gson)
            }
        }
        // The icon shows the mode at startup; a value matching no case leaves the layout's icon
        // unchanged.
        val playMode = MediaPlayerManager.instance.playMode
        when (playMode) {
            (MediaPlayerManager.instance.CIRCLE_MODE) -> {
                iv_play_mode.setImageResource(R.drawable.icon_play_mode)
            }
            (MediaPlayerManager.instance.SINGLE_MODE) -> {
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_single)
            }
            (MediaPlayerManager.instance.RANDOM_MODE) -> {
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_random)
            }
        }

        iv_play_mode.setOnClickListener {
            // setMode receives the current mode, and playMode is read again afterwards; the icon,
            // toast and report type (3, 4 or 5) follow whatever value it then holds.
            MediaPlayerManager.instance.setMode(MediaPlayerManager.instance.playMode)
            val currentMode = MediaPlayerManager.instance.playMode
            when (currentMode) {
                (MediaPlayerManager.instance.CIRCLE_MODE) -> {
                    iv_play_mode.setImageResource(R.drawable.icon_play_mode)
                    toast("顺序播放")
                    reportPlayBi(TrackingEvents.CLICK_20011, 3)
                }
                (MediaPlayerManager.instance.RANDOM_MODE) -> {
                    iv_play_mode.setImageResource(R.drawable.icon_play_mode_random)
                    toast("随机播放")
                    reportPlayBi(TrackingEvents.CLICK_20011, 4)
                }
                (MediaPlayerManager.instance.SINGLE_MODE) -> {
                    iv_play_mode.setImageResource(R.drawable.icon_play_mode_single)
                    toast("单曲循环")
                    reportPlayBi(TrackingEvents.CLICK_20011, 5)
                }
            }
        }
        MediaPlayerManager.instance.addOnMusicPlayListener(this)

        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var mProgress = 0

            // Only drags by the user seek, so progress set by onUpdateProgress does not loop back
            // into the player. Progress is a percentage of the duration; for example, duration
            // 200000 and progress 25 seek to 50000f.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mProgress = progress
                    MediaPlayerManager.instance
                        .seekToPosition((MediaPlayerManager.mediaPlayer.getDuration() * mProgress * 1.0f / 100))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The timer stays stopped while the thumb moves, so no actions play against a
                // changing position.
                subscription?.unsubscribe()
            }


            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The position is read 250 ms after release, and the timer is then restarted from
                // the action it falls in.
                runOnUi(250) {
                    updateMotionDuration()
                    playMotion(gson)
                }
            }
        })
        iv_play_pre.setOnClickListener {
            // The click is reported even when the device is offline.
            reportPlayBi(TrackingEvents.CLICK_20010, 1)
            if (!isNetWorkConnected(this)) {
                toast("网络未连接，请检查网络设置")
            } else {
                subscription?.apply {
                    if (!isUnsubscribed) {
                        unsubscribe()
                    }
                }
                // The player moves to the previous song, then playSongModel fetches that song's
                // details and starts it.
                MediaPlayerManager.instance.preSongToPlay()
                playSongModel()
            }
        }
        iv_play_next.setOnClickListener {
            reportPlayBi(TrackingEvents.CLICK_20010, 2)
            if (!isNetWorkConnected(this)) {
                toast("网络未连接，请检查网络设置")
            } else {
                subscription?.apply {
                    if (!isUnsubscribed) {
                        unsubscribe()
                    }
                }
                MediaPlayerManager.instance.nextSongToPlay(false)
                playSongModel()
            }
        }
        iv_back.setOnClickListener {
            subscription?.apply {
                if (!isUnsubscribed) {
                    unsubscribe()
                }
            }
            // The player is stopped before the activity finishes, so playback does not continue
            // after leaving.
            MediaPlayerManager.instance.stopPlayer()
            finish()
        }

    }

    /**
     * Reloads whatever song the player manager now considers current; the loading dialog is shown
     * only while in the foreground.
     */
    fun playSongModel() {
        if (!isBackground) {
            loadingDialog?.show()
        }
        playMotionWithSongModel(MediaPlayerManager.instance.getCurrentPlaySongModel(), gson)
    }

    /**
     * Finds the motion being played at the player's current position and shortens its period to
     * the time left. Example: originPeriods [1000, 2000, 1500] and position 2500 give running sums
     * 1000 then 3000, so currentPlayIndex becomes 1 and periods[1] becomes 500. If the position is
     * past the sum of all periods, currentPlayIndex stays as it was.
     */
    fun updateMotionDuration() {
        var sumDuration = 0
        // Entries shortened by an earlier call get their full length back first.
        for (index in 0 until originPeriods.size) periods[index] = originPeriods[index]
        for (index in 0 until originPeriods.size) {
            sumDuration += originPeriods[index]
            if (sumDuration >= MediaPlayerManager.instance.getCurrentPosition()) {
                currentPlayIndex = index
                periods[index] = sumDuration - MediaPlayerManager.instance.getCurrentPosition()
                break
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_play
    }

    override fun finish() {
        super.finish()
    }

    override fun onBufferingUpdate(percent: Int) {
    }

    override fun onChangeMusic(songModel: SongModel) {
        // A null song name shows an empty title.
        tv_play_song_name_title.text = songModel.songName ?: ""
    }

    /**
     * When a song ends, the motion timer stops, the play icon is reset and the next song is loaded
     * through the detail request.
     */
    override fun onCompleted() {
        subscription?.apply {
            if (!isUnsubscribed) {
                unsubscribe()
            }
        }

        iv_play?.setImageResource(R.drawable.icon_play)
        MediaPlayerManager.instance.nextSongToPlay()
        playSongModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
        Log.e("gl_surface", "---onDestroy")
        // The listener is removed so the player manager stops calling back into this destroyed
        // activity.
        MediaPlayerManager.instance.removeOnMusicPlayListener(this)
        MediaPlayerManager.instance.stopPlayer()
    }

    override fun onError(controller: PlayController?, what: Int, extra: Int) {
    }

    /**
     * Only the rendering and the motion timer pause here; the music keeps playing, and
     * isBackground keeps song loads from restarting the timer.
     */
    override fun onPause() {
        super.onPause()
        isBackground = true
        gl_surface?.onPause()
        JniBridgeJava.nativeOnPause()
        subscription?.unsubscribe()
        Log.e("gl_surface", "---Pause")
    }

    override fun onPauseMusic() {
        subscription?.apply {
            if (!isUnsubscribed) {
                unsubscribe()
            }
        }
        iv_play?.setImageResource(R.drawable.icon_play)
    }

    override fun onPlaySongListItemChange(isCurrent: Boolean, songModel: SongModel) {

        // An isCurrent change only applies to the playing song, and any other change only applies
        // to songs that are not playing; mismatched events are ignored.
        if (isCurrent && songModel.id != MediaPlayerManager.instance.currentPlaySongId) {
            return
        }

        if (!isCurrent && songModel.id == MediaPlayerManager.instance.currentPlaySongId) {
            return
        }

        subscription?.apply {
            if (!isUnsubscribed) {
                unsubscribe()
            }

        }


        if (isCurrent) {
            MediaPlayerManager.instance.removeCurrentSongToPlay()
        } else {
            MediaPlayerManager.instance.addSongToPlayList(songModel)
        }

        // Changes closer than 1000 ms to the previous one only edit the list at once; the current
        // song is reloaded 1000 ms after the last of them. currentTime is updated on every call, so
        // a run of quick changes keeps deferring the reload.
        if ((System.currentTimeMillis() - currentTime) > 1000) {
            playSongModel()
            Log.e("playSongModel----------", "playSongModel")
        } else {
            iv_play_song_list.removeCallbacks(reloadAfterChanges)
            iv_play_song_list.postDelayed(reloadAfterChanges, 1000)
        }
        currentTime = System.currentTimeMillis()
    }

    /** Loads the current song once a run of quick list changes has ended. */
    private val reloadAfterChanges = Runnable { if (!isFinishing) playSongModel() }

    /**
     * The timer cancelled in onPause is restarted 500 ms after resuming, realigned to the
     * position, but only if music is playing.
     */
    override fun onResume() {
        super.onResume()
        isBackground = false
        gl_surface?.onResume()
        if (MediaPlayerManager.instance.isPlaying()) {
            runOnUi(500) {
                updateMotionDuration()
                playMotion(gson)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        JniBridgeJava.nativeOnStart()
    }

    override fun onStartMusic() {
        iv_play?.setImageResource(R.drawable.icon_play_stop)
    }

    override fun onStop() {
        super.onStop()
        JniBridgeJava.nativeOnStop()
        Log.e("gl_surface", "---stop")
    }

    override fun onStopPlayer() {
        iv_play?.setImageResource(R.drawable.icon_play)
    }

    /**
     * Down, move and up positions are forwarded to the native side. Every event, including other
     * actions such as cancel, is consumed by returning true.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x: Float = event.getX()
        val y: Float = event.getY()
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> JniBridgeJava.nativeOnTouchesBegan(
                x,
                y
            )
            MotionEvent.ACTION_MOVE -> JniBridgeJava.nativeOnTouchesMoved(
                event.getX(),
                event.getY()
            )
            MotionEvent.ACTION_UP -> JniBridgeJava.nativeOnTouchesEnded(
                x,
                y
            )
        }
        return true
    }

    override fun onUpdateProgress(songId: Long, duration: Int, position: Int) {
        // Progress is played time over duration as a percentage. Example: 30000 of 120000 gives 25.
        // With duration 0 the float division gives NaN or Infinity, which toInt turns into 0 or
        // Int.MAX_VALUE.
        seek_bar.progress = (position * 1.0f / duration * 100).toInt()
        if (hasLrc) {
            // The lyric view is driven by the manager's current position rather than by the
            // position parameter.
            lrc_view.updatePlayTime(MediaPlayerManager.instance.getCurrentPosition().toLong())
        }
        var playTime = 0
        // The shown time is capped at the duration.
        playTime = if (position <= duration) position else duration

        // If the converter returns null, "00:00" is shown.
        var playTimeStr = DateUtil.INSTANCE.getConvertResult(playTime.toLong(), DateUtil.MS) ?: "00:00"
        tv_song_current_time.text = playTimeStr
        // The manager's duration is divided by 1000 before TimeUtil formats it, so 185000 passes
        // 185.
        tv_song_duration_time.text = TimeUtil.getTime(MediaPlayerManager.instance.getCurrentDuration().toLong()/1000)
    }


    override fun setStatusBar() {
        StatusBarUtils.setStatusBarTransparent(this, false)

    }

    companion object {
        /**
         * Intent extra key under which initView reads the SongModel to play.
         */
        public const val SONG_MODEL = "SONG_MODEL"
    }
}
