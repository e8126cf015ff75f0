/*
 * Registers the network channel's handler on the FlutterBoost engine's Dart executor: a
 * getNetworkStatus call is answered with what isNetWorkConnected reports for the application, and
 * any other method name with notImplemented.
 */
package com.zaltatro.shanbao.channel

import com.idlefish.flutterboost.FlutterBoost
import com.zaltatro.shanbao.App
import com.zaltatro.shanbao.uitls.isNetWorkConnected
import io.flutter.plugin.common.MethodChannel

/**
 * 注册网络状态channel：GET_NETWORK_STATUS 回复当前是否联网.
 */
fun channelNameNetworkStatus() {
    MethodChannel(FlutterBoost.instance().engineProvider().dartExecutor,
        ChannelName.CHANNEL_NAME_NETWORK.channelName).setMethodCallHandler { call, result ->
        when (call.method) {
            // Matched against the enum's method string, so the call must be named exactly
            // getNetworkStatus.
            ChannelNetworkMethod.GET_NETWORK_STATUS.method -> result.success(isNetWorkConnected(App.application))
            else -> result.notImplemented()
        }
    }
}
