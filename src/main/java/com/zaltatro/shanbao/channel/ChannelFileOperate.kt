package com.zaltatro.shanbao.channel

import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodChannel

/**
 * 注册文件操作channel. No file method is called from this app yet, so every call is answered
 * notImplemented.
 */
fun channelFileOperate() {
    MethodChannel(FlutterBoost.instance().engineProvider().dartExecutor,
        ChannelName.CHANNEL_FILE_OPERATE.channelName).setMethodCallHandler { _, result ->
        result.notImplemented()
    }
}
