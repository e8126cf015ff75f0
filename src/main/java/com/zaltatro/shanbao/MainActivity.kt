/*
 * Hosts the home screen. initView starts the playback service and hands this activity to
 * JniBridgeJava, then wires the click and seek listeners and may show a one-time highlight guide.
 * It then works out the distribution channel from the installed APK and, for a numeric channel,
 * sets up the config, cache and message-sending singletons once per process. Lifecycle and touch
 * events go on to JniBridgeJava and the PlayGLSurfaceView, while the OnMediaPlayerListener
 * callbacks only swap the play icon or move the seek bar. initView looks views up by id, so the
 * layout must already be inflated when it runs.
 */
package com.zaltatro.shanbao

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSeekBar

import app.apksign.scheme.v2.error.ApkSignatureBlockException
import app.bridge.syncAppConfig
import app.bridge.EmojiSeekBarListener
import app.base.BaseActivity
import app.ui.dialog.guide.GuideBuilder
import app.ui.dialog.guide.GuideLayoutListener
import app.ui.dialog.guide.HighlightShape
import app.ui.dialog.guide.style.CustomLayoutStyle
import app.bridge.util.CoroutineUtil
import app.core.AppConfig2
import app.core.ConfigProvider
import app.core.StateHolder
import app.core.data.worker.CacheModel
import app.core.data.worker.MessageSender
import app.core.data.worker.SendTask
import app.core.event.EventListenerFactory
import app.common.tools.debug.DebugConfig
import app.core.sdk.config.SdkConfig
import app.login.LoginSettings
import app.login.QuickLoginManager
import com.google.gson.Gson
import com.zaltatro.common.player.kugouplayer.JniGlobal
import com.zaltatro.common.player.kugouplayer.PlayController
import com.zaltatro.shanbao.channel.ChannelVirtualSingerKt.channelVirtualSinger
import com.zaltatro.shanbao.channel.ChannelVirtualSingerKt.fetchUserInfo
import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.muiscplayer.inter.OnMediaPlayerListener
import com.zaltatro.shanbao.network.song.CommonApi
import com.zaltatro.shanbao.service.MediaPlayerService
import com.zaltatro.shanbao.uitls.SPUtil
import com.zaltatro.shanbao.uitls.StatusBarUtils
import com.zaltatro.shanbao.uitls.UserAccountUtils
import com.zaltatro.shanbao.view.PlayGLSurfaceView
import com.zaltatro.shanbao.view.guideview.GuideView
import com.zaltatro.virtualsinger.R
import com.tencent.smtt.sdk.QbSdk
import common.util.CommonUtils
import task.PlayerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList

class MainActivity : BaseActivity(), OnMediaPlayerListener {
    val commonApi: CommonApi by lazy { CommonApi() }
    private val requestCodes = CopyOnWriteArrayList<Int>()
    private val resultCodes = CopyOnWriteArrayList<Int>()
    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 means the first
     * press always shows the toast, since the current time minus 0 is far above 2000.
     */
    private var lastBackPressTime = 0L
    /**
     * Built lazily, so the Context is ready by the first use in initView, and the same Intent both
     * starts and stops the service.
     */
    private val mediaServiceIntent: Intent by lazy {
        Intent(this, MediaPlayerService::class.java)
    }

    private var player: PlayerTask? = null

    /**
     * Stops the service that initView started, for example after a second back press within two
     * seconds.
     */
    override fun finish() {
        super.finish()
        stopService(mediaServiceIntent)
    }

    override fun initView() {

        // Removes the window background drawable, so nothing is painted behind the layout.
        window.decorView.background = null

        // The native side gets this activity before the lifecycle and touch methods below start
        // calling into it.
        JniBridgeJava.SetActivityInstance(this);
        JniBridgeJava.SetContext(this);
        startService(mediaServiceIntent)
        channelVirtualSinger()
        fetchUserInfo()

        // Defaults to true when nothing is stored yet, so syncAppConfig gets true on a first
        // launch.
        var policy = SPUtil.getBoolean(this, "policy", "app_first", true)
        // Dispatchers.Main queues the coroutine, so it runs after the current main-thread work.
        // GlobalScope does not tie it to this activity's lifetime.
        GlobalScope.launch(Dispatchers.Main) { syncAppConfig(this@MainActivity, policy) }

        // The instance is not kept, and !! throws if getInstance returns null.
        QuickLoginManager.getInstance()!!
        LoginSettings.appId = 3264.toString()
        LoginSettings.appKey = "YOUR_SDK_KEY"
        LoginSettings.publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDS7yiSHAHYZJARsIuwjY9/GQhn2eKhXTYbPC6jlsHnRPsMKuVRffvl/ZRJvPABkdDafGadDBTE801mTY3G2Z8dLFdK5PFHuBgiUIfwQNxyz+00/TBS8mR0ZLHPUqKxvDROMcJot+4PdgjD+r6BKaE4Elni0u4/A0uNHgpvwhaJ2QIDAQAB"
        val gson = Gson()
        // The flag is set to false right after the guide is built, so the guide appears on at most
        // one launch, even if the user never finishes it.
        val showGuide = SPUtil.getBoolean(this, "guide", "guide_home", true)
        if (showGuide) {
            val inflater = LayoutInflater.from(this)
            val decorView = window.decorView as ViewGroup
            val layout: View = inflater.inflate(R.layout.layout_decor, decorView, false)
            val builder = GuideBuilder(this)
            val targetView = findViewById<ImageView>(R.id.iv_create)
            val style = CustomLayoutStyle(layout)
            val shape = HighlightShape.Circle
            builder.targetViews.add(targetView)
            builder.shapes.add(shape)
            builder.layoutStyles.add(style)
            val guideView: GuideView = builder.guideView
            guideView.setOnClickListener(guideView)
            builder.guideView.setAutoNext(true)
            builder.guideView.setAlpha(150)
            // The builder is handed to a listener that is called after the parent's layout passes,
            // when the target view has been measured.
            builder.parent.viewTreeObserver.addOnGlobalLayoutListener(
                GuideLayoutListener(builder)
            )
            SPUtil.setBoolean(this, "guide", "guide_home", false)
        }
        // One map instance is shared by three home listeners; the play button gets gson instead.
        val map = HashMap<String, Any>()
        map.put("test1", "v_test1")
        findViewById<ImageView>(R.id.iv_create).setOnClickListener(unnamed.HomeClickListener(0, this, map))
        findViewById<LinearLayout>(R.id.ll_song_menu).setOnClickListener(unnamed.HomeClickListener(1, this, map))
        findViewById<TextView>(R.id.tv_http).setOnClickListener(unnamed.HomeTestClickListener(0, this))
        findViewById<TextView>(R.id.tv_test).setOnClickListener(unnamed.HomeTestClickListener(1, this))
        findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener(unnamed.HomeClickListener(2, this, map))
        findViewById<ImageView>(R.id.iv_play).setOnClickListener(unnamed.HomeClickListener(3, this, gson))
        findViewById<AppCompatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(
            EmojiSeekBarListener(this, gson)
        )
        val context = applicationContext

        // Read the channel from the APK signing block, falling back to the zip comment
        if (CoroutineUtil.channel == null) {
            // Any failure while reading applicationInfo gives a null path rather than stopping
            // initView.
            val sourceDir: String? = try {
                context.applicationInfo?.sourceDir
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            val sourceApk = File(sourceDir)
            println("try to read channel info from apk : " + sourceApk.absolutePath)
            var value: String? = null
            // The signing block is read only when the APK path names an existing regular file.
            if (sourceApk.exists() && sourceApk.isFile) {
                var idValueMap: Map<Int, ByteBuffer>? = null
                try {
                    idValueMap = CoroutineUtil.getIdValueMap(CoroutineUtil.getApkSigningBlock(sourceApk))
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: ApkSignatureBlockException) {
                    println("APK : " + sourceApk.absolutePath + " not have apk signature block")
                }
                println(
                    "getByteBufferValueById , destApk " + sourceApk.absolutePath + " IdValueMap = " + idValueMap
                )
                // The channel is looked up under a fixed numeric id in the signing block's
                // id-to-value map.
                val buffer = idValueMap?.get(-2012129793)
                println("getByteValueById , id = -2012129793 , value = $buffer")
                // Copies only the remaining bytes of the backing array. For example, with
                // arrayOffset 8, position 0 and limit 5, indices 8 to 13 are copied, which is 5
                // bytes.
                val channelValueBytes = if (buffer != null) {
                    Arrays.copyOfRange(
                        buffer.array(),
                        buffer.position() + buffer.arrayOffset(),
                        buffer.limit() + buffer.arrayOffset()
                    )
                } else {
                    null
                }
                try {
                    // An empty value leaves value null, so the zip comment fallback below still
                    // runs.
                    if (channelValueBytes != null && channelValueBytes.size > 0) {
                        value = String(channelValueBytes, Charset.forName("UTF-8"))
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
            Log.i("ChannelReaderUtil", "getChannelByV2 , channel = $value")
            // This second attempt runs only when the signing block gave no channel.
            if (value == null) {
                val sourceDir1: String? = try {
                    context.applicationInfo?.sourceDir
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
                var sourceApk1 = File(sourceDir1)
                var channel: String? = null
                try {
                    channel = CoroutineUtil.readChannelFromZipComment(sourceApk1)
                } catch (e: Exception) {
                    println(
                        "APK : " + sourceApk1.absolutePath + " not have channel info from Zip Comment"
                    )
                }
                Log.i("ChannelReaderUtil", "getChannelByV1 , channel = $channel")
                value = channel
            }
            // The result is cached, so later calls skip reading the file. A null result is stored
            // as null, so the next initView reads the file again.
            CoroutineUtil.channel = value
        }
        var channel: String? = CoroutineUtil.channel
        // With no channel found, "0" is used, which counts as numeric for the setup below.
        if (channel == null) {
            channel = "0"
        }
        // toInt on the next lines relies on this check. A non-numeric channel skips all SDK setup.
        if (UserAccountUtils.isNumeric(channel)) {
            val application: Application = App.application
            val appId = 3264.toString()
            val channelId = channel.toInt()
            // The flag is set before any setup step, so a failure later in this block is never
            // retried.
            if (!StateHolder.initialized) {
                StateHolder.initialized = true
                CommonUtils.application = application
                EventListenerFactory.getInstance(application)
                // Converting through Int normalizes the text, for example "007" becomes "7".
                AppConfig2.channel = "" + channelId
                AppConfig2.appId = appId
                JniGlobal.setEventListen(EventListenerFactory.getInstance(application))
                val cacheModel = CacheModel.INSTANCE
                // The handler is built only after the thread has started, because its looper is
                // available only then. The prepared flag keeps the thread from being started
                // twice.
                if (!cacheModel.prepared) {
                    DebugConfig.log("CacheModel", "prepare")
                    cacheModel.handlerThread.start()
                    cacheModel.handler = cacheModel.CacheHandler(cacheModel.handlerThread.looper)
                    cacheModel.prepared = true
                }
                val messageSender = MessageSender.INSTANCE
                // started is set even when the process check fails, so in another process the
                // sender is never started and never retried.
                if (!messageSender.started) {
                    messageSender.started = true
                    if (CommonUtils.isMainProcess() &&
                        ("" == CommonUtils.getProcessName(CommonUtils.application) || CommonUtils.isMainProcess())
                    ) {
                        messageSender.handlerThread.start()
                        messageSender.handler = messageSender.SendHandler(messageSender.handlerThread.looper)
                        // Queues a first message with what 0, due after 1 ms.
                        messageSender.handler.sendEmptyMessageDelayed(0, 1L)
                        // SendTask is posted only when postDisabled is false.
                        if (!MessageSender.postDisabled) {
                            messageSender.handler.post(SendTask(messageSender))
                        }
                    }
                }
                CommonUtils.isMainProcess()
                // Init failures are logged and do not stop the rest of initView.
                try {
                    ConfigProvider.getInstance().init()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                StateHolder.channel = "" + channelId
            }
            // Unlike the guarded block above, these assignments run on every initView with a
            // numeric channel.
            SdkConfig.appId = 3264.toString()
            SdkConfig.appKey = "YOUR_SDK_KEY"
            AppConfig2.buildId = "0da2163"
            AppConfig2.versionCode = 10072
            DebugConfig.enabled = true

            Log.e("channel----", "" + channel);
        }

        // These X5 settings are applied whatever the channel is.
        val initX5environment = HashMap<String, Any>()
        initX5environment.put("use_speedy_classloader", true)
        initX5environment.put("use_dexloader_service", true)
        QbSdk.initTbsSettings(initX5environment)

    }

    /**
     * Two presses within 2000 ms exit. For example, a press at 10000 shows the toast, and a press
     * at 11500 (a gap of 1500) calls finish. A press at 12500 instead would show the toast again
     * and reset the time.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTimeMillis
        } else {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            data.getStringArrayListExtra("result")
        }
    }

    override fun onBufferingUpdate(percent: Int) {
    }

    override fun onChangeMusic(songModel: SongModel) {
    }

    /**
     * onCompleted, onPauseMusic and onStopPlayer restore the play icon, while onStartMusic shows
     * the stop icon.
     */
    override fun onCompleted() {
        findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_play);
    }

    override fun onDestroy() {
        super.onDestroy()
        JniBridgeJava.nativeOnDestroy();
    }

    override fun onError(controller: PlayController, what: Int, extra: Int) {

    }

    /**
     * The back key is consumed here, so only onBackPressed's double-press logic decides whether to
     * leave.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The GL view is paused and resumed along with the activity. The safe call skips it if the
     * layout has no such view.
     */
    override fun onPause() {
        super.onPause()
        val gLSurfaceView = findViewById<PlayGLSurfaceView>(R.id.gl_surface)
        gLSurfaceView?.onPause()
    }

    /**
     * cancel is called only on a player that is present and not yet cancelled.
     */
    override fun onPauseMusic() {
        if (null != player) {
            if (player?.isCancelled() == false) {
                player?.cancel()
            }
        }
        findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_play);
    }

    override fun onResume() {
        super.onResume()
        val gLSurfaceView = findViewById<PlayGLSurfaceView>(R.id.gl_surface)
        gLSurfaceView?.onResume()
        Log.e("1111========", "---onResume")
    }

    override fun onStart() {
        super.onStart()
        JniBridgeJava.nativeOnStart();
        Log.e("1111========", "---onStart")
    }

    override fun onStartMusic() {
        findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_play_stop);
    }

    /**
     * Playback on the shared player stops whenever the activity is no longer visible, not just
     * when it is destroyed.
     */
    override fun onStop() {
        super.onStop()

        MediaPlayerManager.instance.stopPlayer();
        JniBridgeJava.nativeOnStop();

    }

    override fun onStopPlayer() {
        findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.icon_play);
    }

    /**
     * Only down, up and move are passed on, using the first pointer's coordinates. Any other
     * action is dropped, yet the event is still reported as handled.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        val x = event.x;
        val y = event.y;
        when (event.action) {
            MotionEvent.ACTION_DOWN -> JniBridgeJava.nativeOnTouchesBegan(x, y)
            MotionEvent.ACTION_UP -> JniBridgeJava.nativeOnTouchesEnded(x, y)
            MotionEvent.ACTION_MOVE -> JniBridgeJava.nativeOnTouchesMoved(event.x, event.y)
        }

        return true
    }

    override fun onUpdateProgress(songId: Long, duration: Int, position: Int) {
        // Only the progress of the song whose id is 999 moves the seek bar.
        if (songId.toInt() == 999) {
            // Percentage of the track played, for example 30000 of 120000 gives 25. If duration is 0,
            // the float division gives infinity or NaN, and toInt turns those into Int.MAX_VALUE
            // or 0.
            findViewById<AppCompatSeekBar>(R.id.seek_bar).setProgress((position * 1.0f / duration * 100).toInt())
        }
    }


    override fun setStatusBar() {
        StatusBarUtils.setStatusBarTransparent(this, false)
    }


}
