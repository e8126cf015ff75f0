package com.zaltatro.shanbao.channel

import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodChannel

/**
 * 注册系统操作channel. No system method is called from this app yet, so every call is answered
 * notImplemented.
 */
fun channelFileSystemOperate() {
    MethodChannel(FlutterBoost.instance().engineProvider().dartExecutor,
        ChannelName.CHANNEL_NAME_SYSTEM_OPERATE.channelName).setMethodCallHandler { _, result ->
        result.notImplemented()
    }
}
