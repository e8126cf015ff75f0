/*
 * Handles the native side of page navigation requested from Flutter. channelNamePageNavigation
 * registers PageNavigationCallHandler.instance on the FlutterBoost engine's executor, and that
 * handler calls the functions here by method name. Each function reads its arguments from the
 * MethodCall and starts an activity, either from FlutterBoost's current activity or from the
 * application context. The top-level isEnterPlayActivity flag is shared state that lets
 * openMusicPlayPageAddSongList schedule the play screen only while it is false.
 */
package com.zaltatro.shanbao.channel

import android.app.ActivityManager
import android.content.Intent
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.zaltatro.shanbao.App
import com.zaltatro.shanbao.PageRouter
import com.zaltatro.shanbao.model.ProductionModel
import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.play.PlayActivity
import com.zaltatro.shanbao.tuning.TuningActivity
import com.zaltatro.shanbao.uitls.MyActivityManager
import com.zaltatro.shanbao.uitls.runOnUi
import com.zaltatro.shanbao.web.WebActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * channel页面路由相关跳转方式原始实现.
 */

var isEnterPlayActivity = false

/**
 * 处理页面跳转依赖的channel.
 */
fun channelNamePageNavigation() {
    // This reads the engine's dart executor, so it must run after FlutterBoost is set up; one
    // shared handler instance receives every call on this channel name.
    MethodChannel(FlutterBoost.instance().engineProvider().dartExecutor,
        ChannelName.CHANNEL_NAME_PAGE_NAVIGATION.channelName).setMethodCallHandler(
        PageNavigationCallHandler.instance)
}

/**
 * 跳转调音页.
 * @param call 通信信息
 * @param result 回调
 */
fun openTuningPage(call: MethodCall, result: MethodChannel.Result) {
    // A missing params argument becomes an empty map. The map is then round-tripped through JSON
    // so Gson can fill ProductionModel fields by key, and absent keys keep their default values.
    val params = call.argument<Map<String, Any>?>("params") ?: HashMap()
    val productionModel = Gson().fromJson<ProductionModel>(Gson().toJson(params),
        ProductionModel::class.java)

    val intent = Intent(App.application, TuningActivity::class.java)
    // With CLEAR_TOP, if a TuningActivity already exists in the task, the activities above it are
    // removed instead of stacking a second copy.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.putExtra("PRODUCTION_MODEL", productionModel)

    // The launching activity is added to activityOtherList before the tuning page opens;
    // PageNavigationCallHandler calls finishOtherActivity right after openTuningPage returns.
    ChannelVirtualSingerKt.activityOtherList.add(FlutterBoost.instance().currentActivity())

    FlutterBoost.instance().currentActivity().startActivity(intent)
}

/**
 * 跳转反馈页面.
 * @param call 通信信息
 * @param result 回调
 */
fun openFeedbackPage(call: MethodCall, result: MethodChannel.Result) {

    FlutterBoost.instance().currentActivity().startActivity(
        WebActivity.startAction(FlutterBoost.instance().currentActivity(),
            "https://feedback.example/fb/bbs/home/100176"))
}

/**
 * 跳转H5页面.
 * @param call 通信信息
 * @param result 回调
 */
fun openH5Page(call: MethodCall, result: MethodChannel.Result) {
    // If the url argument is missing, the empty string is still passed on to WebActivity.
    val url = call.argument<String>("url") ?: ""

    FlutterBoost.instance().currentActivity().startActivity(
        WebActivity.startAction(FlutterBoost.instance().currentActivity(), url))
}

/**
 * 将歌曲列表加入播放列表并跳转播放页.
 */
fun openMusicPlayPageAddSongList(call: MethodCall, result: MethodChannel.Result) {
    val songInfos = call.argument<String>("songInfos")
    val position = call.argument<Int>("position")

    Log.e("songInfos", songInfos.toString())
    val songList: List<SongModel>
    // songInfos is a JSON array string, and the anonymous TypeToken keeps the List<SongModel>
    // element type for Gson.
    songList = Gson().fromJson(songInfos.toString(), object : TypeToken<List<SongModel>>() {}.type)
    // Only songs whose lyric is non-null get their id replaced by opusId; the other songs keep the
    // id from the JSON.
    for (i in songList.indices) {
        if (songList[i].lyric != null)
            songList[i].id = songList[i].opusId
    }

    // 跳转逻辑
    if (!ActivityManager.isUserAMonkey() && !isEnterPlayActivity) {
        // The flag is set before the delayed block runs, so a second call made while it is true
        // skips scheduling the player. Monkey test runs skip this block entirely.
        isEnterPlayActivity = true
        runOnUi(250) {

            // A null position falls back to 0, and the same index picks the extra song. For
            // example, position 2 with three songs queues the list at index 2 and passes the third
            // song to PlayActivity.
            MediaPlayerManager.instance.addSongListToPlayList(songList, position ?: 0)
            val intent = Intent(FlutterBoost.instance().currentActivity(), PlayActivity::class.java)
            intent.putExtra("SONG_MODEL", songList[position ?: 0])
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.application?.startActivity(intent)

        }
    }

    // If the current activity is a BoostFlutterActivity, its finish callback is replaced. When the
    // callback fires, superFinish is posted 250 ms later on the looper of the thread that ran
    // onFinish.
    MyActivityManager.getInstance().currentActivity.apply {
        if (this is BoostFlutterActivity)
            setOnFinishCallback(object : BoostFlutterActivity.OnFinishCallback {
                override fun onFinish() {
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            this@apply.superFinish()
                        }
                    }, 250)
                    Log.e("gl_surface", "---onFinishCallback is not Null")
                }
            })
    }

}

/**
 * 切换到登录页.
 * @param call 通信信息
 * @param result 回调
 */
fun switchWindowToLoginPage(call: MethodCall, result: MethodChannel.Result) {
    // Opens login as a Flutter page on a new engine with empty params. The url falls back to an
    // empty string when PageRouter has no login name, and App.application must be non-null for the
    // !! to pass.
    FlutterBoost.instance().currentActivity().startActivity(
        BoostFlutterActivity.withNewEngine()
            .url(PageRouter.pageName[PageRouter.login] ?: "")
            .params(HashMap<String, Any>())
            .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
            .build(App.application!!))
}
