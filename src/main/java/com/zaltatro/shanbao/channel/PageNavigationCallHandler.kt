/*
 * Dispatches page-navigation channel calls by comparing the method name with
 * ChannelPageNavigationMethod values and delegating to the top-level navigation functions. Pop and
 * push requests are handled inline: they read pageName and act only for a few fixed names. For
 * those names they pair openTuningPage, or a new Flutter page, with
 * ChannelVirtualSingerKt.finishOtherActivity. A method or page name that matches none of the
 * branches causes no action and no reply through result.
 */
package com.zaltatro.shanbao.channel

import android.content.Intent
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.zaltatro.shanbao.App
import com.zaltatro.shanbao.PageRouter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * channel 方法调用路由中转类.
 */
class PageNavigationCallHandler : MethodChannel.MethodCallHandler {

    companion object {
        /**
         * channelNamePageNavigation registers this single shared instance.
         */
        val instance = PageNavigationCallHandler()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (call.method == ChannelPageNavigationMethod.OPEN_MUSIC_PLAY_PAGE_ADD_SONG_LIST.method) {
            openMusicPlayPageAddSongList(call, result)
        } else if (call.method == ChannelPageNavigationMethod.OPEN_H5_PAGE.method) {
            openH5Page(call, result)
        } else if (call.method == ChannelPageNavigationMethod.SWITCH_WINDOWS_TO_LOGIN_PAGE.method) {
            switchWindowToLoginPage(call, result)
        } else if (call.method == ChannelPageNavigationMethod.OPEN_FEEDBACK_PAGE.method) {
            openFeedbackPage(call, result)
        } else if (call.method == ChannelPageNavigationMethod.POP_TO_PAGE.method) {//pop后跳转到某个页面
            val pageName: String = call.argument<String>("pageName") ?: ""
            var params: Map<String, Any?> = call.argument<Map<String, Any>>("params") ?: HashMap()
            // removeOtherPage defaults to false, and when it is false, a pop request does nothing
            // in this branch.
            val removeOtherPage: Boolean = call.argument<Boolean>("removeOtherPage") ?: false

                if (removeOtherPage) {
                    //移除其他页面
                    if (pageName == "mine") {
                        // For "mine", finishOtherActivity runs first. The new Flutter page is then
                        // built with the caller's params and started from the current activity.
                        ChannelVirtualSingerKt.finishOtherActivity()
                        App.application?.apply {
                            val intent = BoostFlutterActivity.withNewEngine()
                                .url(PageRouter.pageName[pageName] ?: "")
                                .params(params)
                                .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                                .build(App.application!!)
                            // Assigning flags replaces any flags set by the builder, so CLEAR_TOP
                            // is the only one left.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            FlutterBoost.instance().currentActivity().startActivity(intent)
                        }
                    } else if (pageName == "tuning") {
                        // For "tuning" the order is reversed: the tuning page starts and records
                        // the current activity in activityOtherList, and finishOtherActivity runs
                        // afterwards.
                        openTuningPage(call, result)
                        ChannelVirtualSingerKt.finishOtherActivity()
                    }
                }
        } else if (call.method == ChannelPageNavigationMethod.PUSH_PAGE.method) {//从当前页面跳转到某个页面
            val pageName: String = call.argument<String>("pageName") ?: ""
            if (pageName == "tuning") {
                openTuningPage(call, result)
                ChannelVirtualSingerKt.finishOtherActivity()
            }
            if (pageName == "flutterSongMenuPage") {
                val params = HashMap<String, Any?>()
                // Opens the song menu page with a fresh empty map, so any params sent with the
                // call are not forwarded.
                PageRouter.openPageByUrl(App.application, "flutterSongMenuPage", params)
            }
        }
    }

}
