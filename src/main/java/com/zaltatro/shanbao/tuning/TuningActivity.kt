/*
 * Runs the song-tuning screen: it plays a downloaded track through the shared MediaPlayerManager
 * with live effects, and then exports and saves a processed copy. initView builds two effect
 * chains, a live one on the player and an export one on mMediaConvert, and then wires the sliders
 * and mix rows. Slider and mix changes apply at once to the live chain and are stored in shared
 * fields (mWet, mDelay, presetType, the volumes, the isChangeTrack and isHasEnvironEffect flags).
 * convertMusic later copies those fields onto the export chain and starts conversion. The
 * completion listener then runs the upload, the authorization and the opus save before routing to
 * a Flutter page, and each step reports BI or APM data.
 */
package com.zaltatro.shanbao.tuning

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.SeekBar

import app.base.BaseActivity
import app.core.main.report.ApmErrorCode
import app.stats.TrackingEvents
import app.ui.dialog.LoadingDialog
import app.common.tools.debug.DebugConfig
import app.core.data.upload.channel.ChannelRegistry
import app.core.data.worker.MessageSender
import app.core.data.worker.SendTask
import app.ui.mode.SlideMode
import app.net.exception.RequestException
import app.util.AppUtils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.zaltatro.common.player.kugouplayer.MediaConvert
import com.zaltatro.common.player.kugouplayer.PlayController
import com.zaltatro.common.player.kugouplayer.effect.EnvironmentalReverb
import com.zaltatro.common.player.kugouplayer.effect.SurroundAndVolume
import com.zaltatro.common.player.kugouplayer.effect.Transposer
import com.zaltatro.common.player.kugouplayer.effect.VIPER3DEffect
import com.zaltatro.datacollect.apm.ApmData
import com.zaltatro.shanbao.PageRouter
import com.zaltatro.shanbao.channel.BSS_BASE_AUDIO_URL
import com.zaltatro.shanbao.channel.loadingDialog
import com.zaltatro.shanbao.channel.ChannelVirtualSingerKt.userInfo
import com.zaltatro.shanbao.datareport.MyTraceTask
import com.zaltatro.shanbao.model.ProductionModel
import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.muiscplayer.inter.OnMediaPlayerListener
import com.zaltatro.shanbao.network.song.CommonApi
import com.zaltatro.shanbao.network.song.result.UploadBssResult
import com.zaltatro.shanbao.uitls.DateUtil
import com.zaltatro.shanbao.uitls.GsonUtils
import com.zaltatro.shanbao.uitls.KLrcLoaderForStr
import com.zaltatro.shanbao.uitls.LrcEntry
import com.zaltatro.shanbao.uitls.ScreenUtil
import com.zaltatro.shanbao.uitls.StatusBarUtils
import com.zaltatro.shanbao.uitls.TimeUtil
import com.zaltatro.virtualsinger.R
import com.zaltatro.shanbao.tuning.ActionClickListener as TuningAction
import com.zaltatro.shanbao.tuning.MixStatusClickListener as TuningMixStatus

import kotlinx.android.synthetic.main.activity_tuning.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.apache.http.conn.ConnectTimeoutException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import retrofit2.HttpException

/**
 * Also serves as the player listener. It registers itself in initView and removes itself in
 * onDestroy, so the progress and play-state callbacks update this screen's views.
 */
class TuningActivity : BaseActivity(), OnMediaPlayerListener {

    /**
     * The export engine. It is created in initMediaConvert, and its completion listener starts the
     * upload. onDestroy releases it and sets it to null.
     */
    var mMediaConvert: MediaConvert? = null
    /**
     * The first effect added to the live player chain. onDestroy releases it and sets it to null.
     */
    var mTransposer: Transposer? = null

    /**
     * Holds the accompaniment offset, computed as slider progress minus 5, so progress 8 stores 3.
     * convertMusic copies it to the export only when isChangeTrack is set.
     */
    private var accompanimentVolume: Int = 0
    /**
     * Holds the vocal offset from sb_person_track, using the same progress-minus-5 rule as the
     * accompaniment value.
     */
    private var vocalVolume: Int = 0
    /**
     * Either volume slider sets this to true on any progress change. convertMusic then applies
     * both stored volumes to the export, including one that was never moved (it stays 0).
     */
    var isChangeTrack: Boolean = false

    /**
     * The live reverb on the player. The tone and reverb sliders and setMixViewStatus change it
     * right away.
     */
    private var environmentalReverb: EnvironmentalReverb? = null

    /**
     * The export reverb. initEnvironmental attaches it to mMediaConvert, and only convertMusic
     * sets its parameters.
     */
    private var environmentalReverbConvert: EnvironmentalReverb? = null

    /**
     * Base path of the track to export. While it is empty, PlayClickListener downloads instead of
     * playing. The output name appends "convert.mp3" directly, so "/x/a.mp3" becomes
     * "/x/a.mp3convert.mp3".
     */
    var mFilePath = ""
    /**
     * Holds one of the MIX_ constants. setMixViewStatus assigns it, the tone and reverb sliders
     * branch on it, and setPresetType() maps it to a preset before export.
     */
    var currentMixType = MIX_NO_MIX

    /**
     * The last wet level looked up from a mix table. convertMusic reuses it for the export reverb,
     * so the export matches what was last heard.
     */
    private var mWet: Int = 0

    /**
     * The last delay looked up from M_MUSIC_DELAY_TIME, kept for the export in the same way as
     * mWet.
     */
    private var mDelay: Int = 0

    /**
     * A 1-based index into the wet tables. It is 0 until the tone slider moves, and the sliders
     * raise 0 to 1 before any lookup.
     */
    private var mTimbreRecord: Int = 0
    /**
     * A 1-based index into M_MUSIC_DELAY_TIME. It is 0 until the reverb slider moves, and the
     * sliders raise 0 to 1 before any lookup.
     */
    private var mReverbRecord: Int = 0

    /**
     * The live KTV and music branches read this through getPresetType(). convertMusic overwrites
     * it from currentMixType before applying it to the export.
     */
    private var presetType = 2 // 预设音效


    /**
     * The live surround effect. Being lazy, it is built on its first access in
     * initPlayerControllerEffect.
     */
    val mSurround by lazy { SurroundAndVolume() }

    val mViper3D by lazy { VIPER3DEffect() }

    /**
     * The export surround and 3D instances are kept apart from the live ones so that each chain
     * owns its own effect objects.
     */
    val mSurroundConvert by lazy { SurroundAndVolume() }

    val mViper3DConvert by lazy { VIPER3DEffect() }

    /**
     * 是否有音效
     */
    var isHasEnvironEffect = false

    /** Whether initEnvironmental has attached the export effects to mMediaConvert. */
    private var isEnvironAttached = false

    /**
     * Parameters for the Flutter route. After a successful save it holds the production model as a
     * map under "productionModel".
     */
    val params = HashMap<String, Any>()

    /**
     * Read from the intent extra in initView. The upload steps fill in its recordUrl or playUrl.
     */
    var productionModel: ProductionModel? = null

    /**
     * Holds the speed chosen on sb_speed, as progress * 0.1 + 0.5. The player only receives it
     * when the thumb is released.
     */
    var currentSpeed = 1.0f

    override fun getLayoutId(): Int = R.layout.activity_tuning

    override fun setStatusBar() {
        StatusBarUtils.setStatusBarTransparent(this, false)
    }

    /**
     * The export engine and live effects are set up before the player listener and click handlers
     * are attached. If the intent has no production extra, the lyrics, the track load and the play
     * button are skipped, but the tabs, sliders and save are still wired.
     */
    override fun initView() {
        StatusBarUtils.setLightStatusBar(this, false)
        // loadingDialog is an imported top-level property, not a field. Through it, the nested
        // ConvertStartListener, which has no activity reference, shows the same dialog.
        loadingDialog = LoadingDialog(this)
        initMediaConvert()
        initPlayerControllerEffect()
        MediaPlayerManager.instance.addOnMusicPlayListener(this)

        iv_publish_back.setOnClickListener(ExitClickListener(this))
        // Indices 0 to 2 select tabs. Index 3 on tv_save is the one that saves.
        tv_mix_title.setOnClickListener(TuningAction(0, this))
        tv_volume_title.setOnClickListener(TuningAction(1, this))
        tv_speed_title.setOnClickListener(TuningAction(2, this))

        val serializableExtra = intent.getSerializableExtra(PRODUCTION_MODEL)

        if (serializableExtra != null) {
            // This is an unchecked cast, so an extra of another Serializable type throws
            // ClassCastException here.
            productionModel = serializableExtra as ProductionModel
            tv_work_title.text = productionModel?.title

            /*****************歌词配置****************/
            lrc_view.setGravity(Gravity.CENTER)
            lrc_view.setRowMargin(0f)
            lrc_view.setCellMargin(20f)
            lrc_view.setTextSize(ScreenUtil.dp2px(18f))
            lrc_view.setPlayFrontColor(resources.getColor(R.color.white))
            lrc_view.setNotPlayColor(resources.getColor(R.color.translucent_white_80))
            lrc_view.setPlayedColor(resources.getColor(R.color.white))
            lrc_view.setStartOffsetMode(SlideMode.MIDDLE)
            /****************************************/
            if (productionModel?.lyric != null) {
                // The lyric string is parsed line by line and then converted for lrc_view. The ""
                // fallback is never used because the null check above already passed.
                lrc_view.setLyricData(KLrcLoaderForStr.loadKrc(LrcEntry.parseLrc(productionModel?.lyric ?: "")))
            }
            lrc_view.requestLayout()

            // The dialog is shown before the background load and dismissed at its end, whether or
            // not the load succeeded.
            loadingDialog?.show()
            loadingDialog?.messageText?.text = "下载中..."

            // This runs off the main thread so that resolving and preparing the track does not
            // block the UI. Each step catches and logs its own failure, so prepare is still
            // attempted after setDataSource fails.
            GlobalScope.launch(Dispatchers.Default) { // 加载帐轨耗时操作
                val filePath = TrackCache.getDownLoadFilePath(productionModel?.musicInfo?.toSongModel(), productionModel?.lyric, "")
                try {
                    MediaPlayerManager.mediaPlayer.setDataSource(filePath)
                } catch (e: Exception) {
                    Log.e("playError", e.toString())
                }
                try {
                    MediaPlayerManager.mediaPlayer.prepare()
                } catch (e: Exception) {
                    Log.e("playError", e.toString())
                }

                // The dialog is dismissed whether or not setDataSource and prepare succeeded.
                loadingDialog?.apply {
                    if (isShowing) {
                        dismiss()
                    }
                }
            }

            iv_tuning_music_play.setOnClickListener(PlayClickListener())
        }

        // The seek, speed, volume, tone and reverb listeners are attached whether or not the
        // intent carried a production.
        initSeekBarChangeListener()
        tv_save.setOnClickListener(TuningAction(3, this))
        initMixSelect()
    }


    /**
     * The time text clamps position to duration, but the bar percent uses the raw position. For
     * example, position 30000 and duration 120000 gives 25. Skipping when duration is 0 avoids
     * dividing by zero; position * 100 stays within Int up to about 21.4 million.
     */
    override fun onUpdateProgress(songId: Long, duration: Int, position: Int) {
        // The lyrics follow the raw position, even when it runs past the duration.
        lrc_view.updatePlayTime(position.toLong())
        var currentPro = 0
        if (position > duration) {
            currentPro = duration
        } else {
            currentPro = position
        }
        val time = DateUtil.INSTANCE.getConvertResult(currentPro.toLong(), DateUtil.MS)
        // The total comes from the manager in milliseconds and is shown in seconds, so 125000 ms
        // is passed to TimeUtil as 125.
        seek_duration.text = "${time}/${TimeUtil.getTime(MediaPlayerManager.instance.getCurrentDuration().toLong() / 1000)}";
        if (duration != 0) {
            seek_bar.progress = position * 100 / duration
        }
    }

    /**
     * Sends a BI click event. svar2 carries the action code: 1 for play, 2 for pause, 3 for seek,
     * 8 to 10 for KTV, 11 to 13 for music, 14 to 16 for theater, 18 for speed, 20 for
     * accompaniment and 21 for vocal.
     */
    fun reportTuningBi(type: Int) {
        val header = HashMap<String, Any>()
        header["type"] = getBiLoginType()
        header["svar2"] = type
        val function = TrackingEvents.CLICK_20029
        val traceTask = MyTraceTask(header, function)
        DebugConfig.log("bisdk", "trace:" + traceTask.toJson())
        val data = HashMap<String, String>()
        data["data"] = traceTask.toJson()
        // Throws if the sender has not been started yet (MainActivity starts it).
        val dispatcher = MessageSender.INSTANCE
        // The !! throws NullPointerException if channel "1" is not registered.
        val request = ChannelRegistry.channels["1"]!!.builder.build("10033", data)
        // 交给上报线程发送
        dispatcher.handler.postDelayed(SendTask(dispatcher, request), 0L)
    }

    /**
     * 获取异常原因
     */
    private fun setApmDataException(e: Exception, apmType: Int): ApmData {
        // Maps an exception to an APM category (te) and a failure code (fs). A Kotlin when takes
        // the first matching branch, so the specific network exceptions must come before
        // IOException, which they all extend. For example, UnknownHostException gives code "002"
        // rather than E4. JSON and IO errors keep the default "001", and unmatched types get a
        // text code. Callers override the position with "001" where needed.
        val apmData: ApmData = ApmData(apmType)
        var code: String = "001"
        val networkException = ApmErrorCode.E1.code
        when (e) {
            is HttpException -> {
                code = e.code().toString()
                apmData.setTe(ApmErrorCode.E3.code)
            }
            is UnknownHostException -> { //未知主机错误
                apmData.setTe(networkException)
                code = "002"
            }
            is JsonParseException -> {
                apmData.setTe(ApmErrorCode.E2.code)
            }
            is ConnectTimeoutException, is ConnectException, is SocketTimeoutException, is SocketException -> { //连接超时
                apmData.setTe(networkException)
            }

            is RequestException -> {
                apmData.setTe(networkException)
                code = "003"
            }
            is IOException -> {
                apmData.setTe(ApmErrorCode.E4.code)
            }
            else -> {
                code = "未知网络错误"
            }
        }
        apmData.setFs(code)
        apmData.setPosition("002")
        apmData.setState(0)
        return apmData
    }

    private fun getBiLoginType(): Int {
        // A missing user gives 0. Known types are remapped, for example 1 or 2 become 2, 3 becomes
        // 1, 5 becomes 3 and 6 becomes 4, and any other value passes through unchanged.
        val type = userInfo?.oauth_type ?: 0
        return when (type) {
            1, 2 -> 2
            3 -> 1
            6 -> 4
            5 -> 3
            else -> type
        }
    }


    /**
     * Attaches the export-side effects to mMediaConvert once. The sliders and convertMusic run it,
     * so a chosen mix reaches the export whether or not the tone or reverb slider was touched.
     */
    private fun initEnvironmental() {
        // The sliders call this on every progress change, so the flag keeps the export effects
        // from being added more than once.
        if (!isEnvironAttached) {
            mMediaConvert?.addEffect(environmentalReverbConvert, 0)
            mMediaConvert?.addEffect(mSurroundConvert, 0)
            // The 3D effect is added with position argument 1, as it is on the live player chain.
            mMediaConvert?.addEffect(mViper3DConvert, 1)
            isEnvironAttached = true
            isHasEnvironEffect = true
        }
    }

    /**
     * Builds the export engine and its callbacks. Conversion is started by ConvertStartListener,
     * and the completion callback then begins the authorization and upload. An error only shows
     * the native error code in a toast.
     */
    private fun initMediaConvert() {
        mMediaConvert = MediaConvert()
        environmentalReverbConvert = EnvironmentalReverb()
        mMediaConvert?.setOnConvertPreparedListener(ConvertStartListener())
        mMediaConvert?.setOnConvertCompletionListener(object : MediaConvert.OnConvertCompletionListener {
            override fun onCompletion(convert: MediaConvert?) {
                // Calls the one-argument overload, which uploads the "convert.mp3" output rather
                // than mFilePath.
                uploadFile(CommonApi())
            }
        })

        mMediaConvert?.setOnConvertErrorListener(object : MediaConvert.OnConvertErrorListener {
            override fun onError(convert: MediaConvert?, what: Int, extra: Int) {
                toast("异常$what")
            }
        })
    }

    private fun initMixSelect() {
        // Each row listener carries its mix constant, and the record row maps to MIX_NO_MIX.
        ll_record.setOnClickListener(TuningMixStatus(MIX_NO_MIX, this))
        ll_ktv.setOnClickListener(TuningMixStatus(MIX_KTV, this))

        ll_music.setOnClickListener(TuningMixStatus(MIX_MUSIC, this))
        ll_theater.setOnClickListener(TuningMixStatus(MIX_THEATER, this))
    }

    private fun initPlayerControllerEffect() {
        // The live chain is built once. All three environment effects are enabled before being
        // added, and only the 3D effect gets the explicit position 1.
        mTransposer = Transposer()

        environmentalReverb = EnvironmentalReverb()
        mSurround.setEnabled(true)
        environmentalReverb?.setEnabled(true)
        mViper3D.setEnabled(true)

        MediaPlayerManager.mediaPlayer.addEffect(mTransposer)
        MediaPlayerManager.mediaPlayer.addEffect(mSurround)
        MediaPlayerManager.mediaPlayer.addEffect(mViper3D, 1)
        MediaPlayerManager.mediaPlayer.addEffect(environmentalReverb)
    }

    private fun initSeekBarChangeListener() {
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // onUpdateProgress sets the progress in code on every tick. Without the fromUser
                // check, each tick would seek the player back to itself.
                if (fromUser) {
                    try {
                        // Converts a percent into a position in milliseconds. For example,
                        // duration 200000 at progress 40 seeks to 80000.0. Failures are only
                        // logged.
                        MediaPlayerManager.instance.seekToPosition(MediaPlayerManager.mediaPlayer.duration * progress * 1.0f / 100)
                    } catch (e: Exception) {
                        Log.e("tuning", "${e.toString()}")
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                reportTuningBi(3)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })


        sb_speed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 5 gives 1.0x, which shows the plain label, and progress 10 gives 1.5x,
                // shown as "1.5倍播放".
                val speed = progress * 0.1 + 0.5
                currentSpeed = speed.toFloat()
                val speedValue = String.format("%.1f", speed)
                tv_speed_tips.text = if (progress == 5) "倍速播放" else "$speedValue" + "倍播放"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                reportTuningBi(18)   // 变速bi统计
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The speed is sent as a fraction with denominator 10 only when the thumb is
                // released, so 1.5 becomes (15, 10).
                MediaPlayerManager.mediaPlayer.setPlaySpeed((currentSpeed * 10).toInt(), 10)
            }

        })


        // 调整背景的音量
        sb_background_track.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Starts at 5, which maps to a zero offset when released.
            private var lastProgress: Int = 5
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                lastProgress = progress
                isChangeTrack = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                reportTuningBi(20) // 调整背景音量
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Progress is shifted so that the midpoint 5 is neutral. For example, 3 gives -2,
                // and it is applied to track index 0.
                val volume = lastProgress - 5
                accompanimentVolume = volume
                MediaPlayerManager.mediaPlayer.setVolume(volume, 0)
                // The label shows the raw progress, not the offset that was applied.
                tv_tone.text = "伴奏音量 $lastProgress"
            }
        })

        // 调整人声音量
        sb_person_track.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            private var lastProgress: Int = 5
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                lastProgress = progress
                isChangeTrack = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                reportTuningBi(21) // 调整人声音量
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Uses the same shift as the accompaniment slider, but applies the offset to track
                // index 1.
                val volume = lastProgress - 5
                vocalVolume = volume
                MediaPlayerManager.mediaPlayer.setVolume(volume, 1)
                tv_mix.text = "人声音量 $lastProgress"
            }

        })


        // Every tone change attaches the export effects, so convertMusic will apply them. It then
        // looks up the wet level for the current mix. For example, progress 0 gives mTimbreRecord
        // 1, which reads table entry 0.
        sb_tone.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                initEnvironmental()
                mTimbreRecord = progress + 1 // 从1开始
                if (mTimbreRecord - 1 < 0) {
                    mTimbreRecord = 1
                }
                // The reverb slider may never have moved, which leaves this at 0. Raising it to 1
                // keeps the lookup below from using index -1.
                if (mReverbRecord - 1 < 0) {
                    mReverbRecord = 1
                }

                mTimbreRecord = checkSafeValue(mTimbreRecord)
                mReverbRecord = checkSafeValue(mReverbRecord)

                // For MIX_NO_MIX no branch matches, so the live reverb is left unchanged while the
                // label still updates. Theater always uses preset 4 instead of presetType.
                when (currentMixType) {
                    MIX_MUSIC -> {
                        mWet = M_KTV_WET[mTimbreRecord - 1]
                        mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                        environmentalReverb?.reverbPreset(presetType, 100, mWet, mDelay)
                    }
                    MIX_KTV -> { // ktv 混响
                        mWet = M_MUSIC_WET[mTimbreRecord - 1]
                        mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                        environmentalReverb?.reverbPreset(getPresetType(), 100, mWet, mDelay)
                    }
                    MIX_THEATER -> { // 演唱会混响
                        mWet = M_CONCERT_WET[mTimbreRecord - 1]
                        mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                        environmentalReverb?.reverbPreset(4, 100, mWet, mDelay)
                    }
                }

                tv_record_tone.text = "音色 $mTimbreRecord"
            }

            // The BI code depends on the active mix. No event is sent when no mix is chosen.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                when (currentMixType) {
                    MIX_KTV -> reportTuningBi(9)
                    MIX_MUSIC -> reportTuningBi(12)
                    MIX_THEATER -> reportTuningBi(15)
                }
                // 音色调整
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        // Mirrors the tone slider, but sets the delay index. All three mixes read the delay from
        // M_MUSIC_DELAY_TIME, and only the wet table differs.
        sb_mix.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                initEnvironmental()
                mReverbRecord = progress + 1 // 从1开始
                if (mTimbreRecord - 1 < 0) {
                    mTimbreRecord = 1
                }
                if (mReverbRecord - 1 < 0) {
                    mReverbRecord = 1
                }

                mTimbreRecord = checkSafeValue(mTimbreRecord)
                mReverbRecord = checkSafeValue(mReverbRecord)

                when (currentMixType) {
                    MIX_MUSIC -> {
                        mWet = M_KTV_WET[mTimbreRecord - 1]
                        mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                        environmentalReverb?.reverbPreset(getPresetType(), 100, mWet, mDelay)
                    }
                    MIX_KTV -> { // ktv 混响
                        mWet = M_MUSIC_WET[mTimbreRecord - 1]
                        mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                        environmentalReverb?.reverbPreset(getPresetType(), 100, mWet, mDelay)
                    }
                    MIX_THEATER -> { // 演唱会混响
                        mWet = M_CONCERT_WET[mTimbreRecord - 1]
                        mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                        environmentalReverb?.reverbPreset(4, 100, mWet, mDelay)
                    }
                }
                // Shows the 1-based index after the checkSafeValue pass, not the raw progress.
                tv_record_mix.text = "混响 $mReverbRecord"
            }

            // Sends reverb BI codes 10, 13 or 16 for the KTV, music and theater mixes.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                when (currentMixType) {
                    MIX_KTV -> reportTuningBi(10)
                    MIX_MUSIC -> reportTuningBi(13)
                    MIX_THEATER -> reportTuningBi(16)
                }
            } // 混响

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

    }

    // 启用或禁用音效
    fun setEffectEnabled(enable: Boolean) {

        // Toggles the three live environment effects. The transposer is left as it is.
        environmentalReverb?.setEnabled(enable)
        mSurround.setEnabled(enable)
        mViper3D.setEnabled(enable)
    }

    fun getPresetType(): Int {
        return presetType
    }

    fun setPresetType(presetType: Int) {
        this.presetType = presetType
    }


    /**
     * "No Mix"
     * "KTV Mix"
     * "Music Mix"
     * "Theater Mix"
     */
    fun setMixViewStatus(type: Int) {
        // The mix type is stored first, so the color logic below and later slider callbacks read
        // the new value.
        currentMixType = type
        // Both record-row icons are hidden whatever the type, so that row's selection shows only
        // through the text color of tv_tuning_record.
        iv_select_record.visibility = View.GONE
        iv_unselect_record.visibility = View.GONE

        iv_select_ktv.visibility = if (type == MIX_KTV) View.VISIBLE else View.GONE
        iv_unselect_ktv.visibility = if (type == MIX_KTV) View.GONE else View.VISIBLE

        iv_select_music.visibility = if (type == MIX_MUSIC) View.VISIBLE else View.GONE
        iv_unselect_music.visibility = if (type == MIX_MUSIC) View.GONE else View.VISIBLE

        iv_select_theater.visibility = if (type == MIX_THEATER) View.VISIBLE else View.GONE
        iv_unselect_theater.visibility = if (type == MIX_THEATER) View.GONE else View.VISIBLE

        // Both indices pass through checkSafeValue before being used as 1-based table indices
        // below.
        mTimbreRecord = checkSafeValue(mTimbreRecord)
        mReverbRecord = checkSafeValue(mReverbRecord)

        when (type) {
            // MIX_NO_MIX makes no reverb call, so the live reverb keeps its last settings while
            // setEffectEnabled(true) has left it enabled.
            MIX_NO_MIX -> {}
            MIX_KTV -> { // ktv 混响
                reportTuningBi(8)
                mWet = M_MUSIC_WET[mTimbreRecord - 1]
                mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                environmentalReverb?.reverbPreset(getPresetType(), 100, mWet, mDelay)
            }
            MIX_MUSIC -> {
                reportTuningBi(11)
                mWet = M_KTV_WET[mTimbreRecord - 1]
                mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                environmentalReverb?.reverbPreset(getPresetType(), 100, mWet, mDelay)
            }
            MIX_THEATER -> { // 演唱会混响
                reportTuningBi(14)
                mWet = M_CONCERT_WET[mTimbreRecord - 1]
                mDelay = M_MUSIC_DELAY_TIME[mReverbRecord - 1]
                environmentalReverb?.reverbPreset(4, 100, mWet, mDelay)
            }
        }

        // Only currentMixType 0 highlights the record label.
        tv_tuning_record.setTextColor(if (currentMixType == MIX_NO_MIX) resources.getColor(R.color.white) else resources.getColor(R.color.white_30))
        tv_tuning_ktv.setTextColor(if (currentMixType == MIX_KTV) resources.getColor(R.color.white) else resources.getColor(R.color.white_30))
        tv_tuning_music.setTextColor(if (currentMixType == MIX_MUSIC) resources.getColor(R.color.white) else resources.getColor(R.color.white_30))
        tv_tuning_theater.setTextColor(if (currentMixType == MIX_THEATER) resources.getColor(R.color.white) else resources.getColor(R.color.white_30))
        // Triangle shows the marker for the chosen mix and hides the tone panel for MIX_NO_MIX.
        triangle(type)
    }

    /**
     * Derives the export preset from the mix just before conversion: no mix gives 1, KTV 2, music
     * 3 and theater 4. MIX_NONE leaves presetType unchanged.
     */
    private fun setPresetType() {
        when (currentMixType) {
            MIX_NO_MIX -> presetType = 1
            MIX_MUSIC -> presetType = 3
            MIX_KTV -> presetType = 2
            MIX_THEATER -> presetType = 4
        }
    }

    override fun onStartMusic() {
        iv_tuning_music_play.setImageResource(R.drawable.ic_tuning_music_stop)
    }

    override fun onPauseMusic() {
        iv_tuning_music_play.setImageResource(R.drawable.ic_tuning_music_start)
    }

    override fun onStopPlayer() {
        iv_tuning_music_play.setImageResource(R.drawable.ic_tuning_music_start)
    }

    /**
     * Resets the bar and label to the start, with the total shown in seconds from the player's
     * millisecond duration.
     */
    override fun onCompleted() {
        seek_bar.progress = 0
        iv_tuning_music_play.setImageResource(R.drawable.ic_tuning_music_start)
        seek_duration.text = "00:00" + "/" + TimeUtil.getTime((MediaPlayerManager.mediaPlayer.duration / 1000).toLong())
    }

    /**
     * 显示所选混响类型的指示三角，无混响时隐藏音色调节面板
     */
    fun triangle(index: Int) {
        // INVISIBLE keeps a marker's space so the row does not shift, while GONE collapses the
        // tone panel entirely.
        iv_triangle_record.visibility = View.INVISIBLE
        cl_tone.visibility = if (index != MIX_NO_MIX && index != MIX_NONE) View.VISIBLE else View.GONE
        iv_triangle_ktv.visibility = if (index == MIX_KTV) View.VISIBLE else View.INVISIBLE
        iv_triangle_music.visibility = if (index == MIX_MUSIC) View.VISIBLE else View.INVISIBLE
        iv_triangle_theater.visibility = if (index == MIX_THEATER) View.VISIBLE else View.INVISIBLE

    }


    /**
     * The listener is removed before playback stops, so stopping cannot call back into views being
     * torn down. Effects are removed from the shared player before the instances this method
     * releases are freed.
     */
    override fun onDestroy() {
        super.onDestroy()

        MediaPlayerManager.instance.removeOnMusicPlayListener(this)
        MediaPlayerManager.instance.stopPlayer()
        MediaPlayerManager.mediaPlayer.removeAudioEffect()

        mTransposer?.release()
        mMediaConvert?.release()
        environmentalReverb?.release()
        mSurround.release()
        environmentalReverb = null
        mMediaConvert = null
        mTransposer = null

        // Dismisses the dialog before the window goes away, so it is not left attached to a
        // destroyed activity.
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }

    }


    /**
     * Uploads mFilePath itself, stores the returned MUSIC_URL as recordUrl, and opens the lyric
     * fragment with the updated model under PRODUCTION_MODEL.
     */
    private fun uploadFile() {
        val commonApi = CommonApi()
        GlobalScope.launch(Dispatchers.Main) {
            loadingDialog?.messageText?.text = "发布中..."
            val result = commonApi.uploadFile(mFilePath)
            productionModel?.recordUrl = result.data.optString(MUSIC_URL)
            val lrcForProductionHtmlFragment = LrcForProductionHtmlFragment()
            val bundle = Bundle()
            bundle.putSerializable(PRODUCTION_MODEL, productionModel)
            lrcForProductionHtmlFragment.arguments = bundle
            startFragment(lrcForProductionHtmlFragment)
            loadingDialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    override fun onBufferingUpdate(percent: Int) {

    }

    override fun onError(controller: PlayController?, what: Int, extra: Int) {

    }

    override fun onChangeMusic(songModel: SongModel) {

    }


    /**
     * Applies the stored tuning to the export chain, reports an APM start, then starts conversion.
     * The dialog is shown only if it is not already visible, and its text changes either way.
     */
    fun convertMusic() {

        loadingDialog?.messageText?.text = "保存中..."
        if (loadingDialog?.isShowing != true) {
            loadingDialog?.show()
        }

        // This branch runs only when isHasEnvironEffect is true. It then re-derives presetType
        // from currentMixType and applies the last live mWet and mDelay to the export reverb.
        if (isHasEnvironEffect) {
            initEnvironmental()
            setPresetType()

            // 混响音效
            mViper3DConvert.setEnabled(true)
            mSurroundConvert.setEnabled(true)
            environmentalReverbConvert?.reverbPreset(presetType, 100, mWet, mDelay)
        }

        // Both offsets are copied whenever either volume slider moved. An untouched track gets 0,
        // which is the slider midpoint.
        if (isChangeTrack) {
            mMediaConvert?.setVolume(accompanimentVolume, 0)
            mMediaConvert?.setVolume(vocalVolume, 1)
        }

        // 上报APM数据
        val apmData = ApmData(100068)
        apmData.setState(1)
        AppUtils.reportApmData(apmData)

        // The output name must match the one that uploadFile(CommonApi) reads after completion.
        mMediaConvert?.startConvert(mFilePath, "${mFilePath}convert.mp3", 9)
    }

    inner class MixStatusClickListener(val type: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            // Effects are re-enabled first, so choosing a mix after they were turned off makes the
            // new settings audible.
            setEffectEnabled(true)
            setMixViewStatus(type)
        }
    }

    inner class ActionClickListener(val index: Int) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Index 3 saves, and any other index switches tabs.
            if (index == 3) {
                convertMusic()
            } else {
                tab(index)
            }
        }
    }

    /** Switches to the mix (0), volume (1) or speed (2) tab. */
    private fun tab(index: Int) = TuningAction(index, this).onClick(null)

    inner class BackClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // Closes the screen without saving.
            finish()
        }
    }

    // 点击播放
    inner class PlayClickListener : View.OnClickListener {
        /**
         * Toggles playback and sends BI 1 for play or 2 for pause. If there is no local path yet,
         * it starts a download instead and sends nothing.
         */
        override fun onClick(v: View) {
            val innerEventType: Int
            if (!MediaPlayerManager.instance.isPlaying()) {
                // 本地文件路径为空时先下载，不上报
                if (mFilePath.isEmpty()) {
                    try {
                        // Download failures are only logged, and the method returns without
                        // playing.
                        ProductionDownloadTask(this@TuningActivity).startDownload()
                    } catch (e: Exception) {
                        Log.e("exc---", e.toString())
                    }
                    return
                }
                MediaPlayerManager.instance.startPlayer()
                innerEventType = 1
            } else {
                MediaPlayerManager.instance.pausePlayer()
                innerEventType = 2
            }
            reportTuningBi(innerEventType)
        }
    }

    /**
     * 上传文件
     */
    private fun uploadFile(commonApi: CommonApi) {
        // Runs the save after export: authorization, then file upload, then opus save, then
        // navigation. Each failure dismisses the dialog, shows a toast and reports APM event
        // 100068 with a position and error code, then stops.
        GlobalScope.launch(Dispatchers.Main) {
            // A try used as an expression, where return@launch ends only this coroutine.
            val result = try {
                commonApi.getAuthorization(
                    1,
                    userId = userInfo?.userId ?: "",
                    token = userInfo?.token ?: "",
                )
            } catch (e: Exception) {
                loadingDialog?.dismiss()
                toast("保存失败")
                val apmData = setApmDataException(e, 100068)
                apmData.setPosition("001")
                AppUtils.reportApmData(apmData)
                return@launch
            }
            // A reply without data counts as a failed save. Its error_code is recorded as fs.
            if (result.data == null) {
                loadingDialog?.dismiss()
                toast("保存失败")
                val apmData = ApmData(100068)
                val errorCode = result.error_code.toString()
                apmData.setPosition("001")
                apmData.setTe(ApmErrorCode.E2.code)
                if (errorCode.isNotEmpty()) {
                    apmData.setFs(errorCode)
                }
                AppUtils.reportApmData(apmData)
                return@launch
            }
            // Rebuilds the exact output path that convertMusic passed to startConvert.
            val file: String = "${mFilePath}convert.mp3"
            val authorization: String = result.data.authorization
            val request = commonApi.uploadFile(file, authorization, "mp3")
            try {
                val client = commonApi.getOkHttp()
                val call = client.newCall(request)
                // OkHttp runs these callbacks on its own worker thread. Dialog and toast work is
                // therefore posted to Dispatchers.Main, while APM reports run in place.
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        GlobalScope.launch (Dispatchers.Main){
                            loadingDialog?.dismiss()
                            toast("保存失败")
                        }
                        val apmData = ApmData(100068)
                        apmData.setPosition("002")
                        apmData.setTe(ApmErrorCode.E4.code)
                        apmData.setFs("001")
                        AppUtils.reportApmData(apmData)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        try {
                            val gson = Gson()
                            // The body can be read only once. A null body makes Gson return null,
                            // which falls through to the upload-failed branch.
                            val json = response.body()?.string()
                            val uploadBssResult = gson.fromJson(json, UploadBssResult::class.java)
                            // A status of 1 is the only outcome treated as a successful upload.
                            if (uploadBssResult != null && uploadBssResult.status == 1) {
                                GlobalScope.launch (Dispatchers.Main) {
                                    val result = try {
                                        // The stored play URL is BSS_BASE_AUDIO_URL with the
                                        // uploaded file name appended directly.
                                        commonApi.getOpusSave(
                                            userId = productionModel?.userId?.toLong()?:0L,
                                            opusId = productionModel?.opusId?:0,
                                            playUrl = BSS_BASE_AUDIO_URL + uploadBssResult.data.xbssfilename
                                        )
                                    } catch (e: Exception) {
                                        loadingDialog?.dismiss()
                                        toast("保存失败")
                                        AppUtils.reportApmData(setApmDataException(e, 100068))
                                        return@launch
                                    }
                                    // A save status of 1 stops playback and stores the play URL on
                                    // the model. It then passes the model to the Flutter "mine"
                                    // page and finishes this screen.
                                    if (result.status == 1) {
                                        toast("保存成功")
                                        if (MediaPlayerManager.instance.isPlaying()) {
                                            MediaPlayerManager.instance.stopPlayer()
                                        }
                                        /**
                                         * 保存成功后，路由跳转到 mine 页面
                                         */
                                        productionModel?.playUrl  = BSS_BASE_AUDIO_URL + uploadBssResult.data.xbssfilename
                                        // Converting the model to JSON and back to a map turns it
                                        // into plain values that can be placed in the route
                                        // params.
                                        val paramsMap = GsonUtils.gsonToMap(
                                            GsonUtils.toJson(productionModel),
                                            ProductionModel::class.java
                                        )
                                        params["productionModel"] = paramsMap
                                        loadingDialog?.dismiss()
                                        val intent =
                                            BoostFlutterActivity.withNewEngine().url(PageRouter.pageName["mine"] ?: "")
                                                .params(params)
                                                .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                                                .build(this@TuningActivity)
                                        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above the
                                        // target if it is already in the task.
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        loadingDialog?.dismiss()
                                        val apmData = ApmData(100068)
                                        val errorCode = result.errcode.toString()
                                        apmData.setPosition("002")
                                        apmData.setTe(ApmErrorCode.E2.code)
                                        if (errorCode.isNotEmpty()) {
                                            apmData.setFs(errorCode)
                                        }
                                        AppUtils.reportApmData(apmData)
                                        toast("保存失败")
                                    }
                                }
                            } else {
                                GlobalScope.launch (Dispatchers.Main) {
                                    loadingDialog?.dismiss()
                                    toast("上传失败")
                                }
                                // The fs code is the upload's errcode, or 0 when the reply could
                                // not be parsed at all.
                                val apmData = ApmData(100068)
                                apmData.setPosition("002")
                                apmData.setTe(ApmErrorCode.E2.code)
                                apmData.setFs((uploadBssResult?.errcode ?: 0).toString())
                                AppUtils.reportApmData(apmData)
                            }
                        } catch (e: Exception) {
                            // This catches failures while parsing the reply or launching the save,
                            // and reports them at position "001".
                            val apmData = setApmDataException(e, 100068)
                            apmData.setPosition("001")
                            AppUtils.reportApmData(apmData)

                            GlobalScope.launch (Dispatchers.Main) {
                                loadingDialog?.dismiss()
                                toast("上传失败")
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // This catches failures while building the client or enqueuing the call, before
                // any response arrives.
                GlobalScope.launch (Dispatchers.Main) {
                    loadingDialog?.dismiss()
                    toast("上传失败")
                }
                val apmData = setApmDataException(e, 100068)
                apmData.setPosition("001")
                AppUtils.reportApmData(apmData)

                Log.e("e-----", e.toString())
            }
        }
    }


    /**
     * 转换开始
     */
    class ConvertStartListener : MediaConvert.OnConvertPreparedListener {
        /**
         * The listener is nested rather than inner, so it reaches the dialog only through the
         * top-level loadingDialog. It reports APM event 100069 and then starts the converter it
         * was given.
         */
        override fun onPrepared(convert: MediaConvert?) {
            if (loadingDialog?.isShowing != true) {
                loadingDialog?.show()
            }
            loadingDialog?.messageText?.text = "保存中..."

            // 上报APM数据
            val apmData = ApmData(100069)
            apmData.setState(1)
            AppUtils.reportApmData(apmData)
            // MediaConvert leaves starting to its prepared listener.
            convert?.start()
        }
    }

    /**
     * MIX_NO_MIX to MIX_THEATER match the four mix rows. MIX_NONE is checked only in triangle,
     * where it also hides the tone panel. PRODUCTION_MODEL is the key for both the intent extra
     * and the fragment bundle.
     */
    companion object {
        const val PRODUCTION_MODEL = "PRODUCTION_MODEL"
        const val MUSIC_URL = "MUSIC_URL"
        const val MIX_NO_MIX = 0
        const val MIX_KTV = 1
        const val MIX_MUSIC = 2
        const val MIX_THEATER = 3
        const val MIX_NONE = 4
    }


}
