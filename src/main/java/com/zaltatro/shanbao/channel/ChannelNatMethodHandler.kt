package com.zaltatro.shanbao.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object ChannelNatMethodHandler :
    MethodChannel.MethodCallHandler {

    /**
     * Unmatched method names fall through with no reply.
     */
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        when (call.method) {

            ChannelNatMethod.TOAST.method -> showToastFromFlutter(
                call,
                result
            )

            // Loading requests are accepted without any native action.
            ChannelNatMethod.SHOW_LOADING.method -> {
            }

            // Hide requests likewise trigger nothing natively.
            ChannelNatMethod.HIDE_LOADING.method -> {
            }

            // Shares the toast path, so "text" and "duration" are both required.
            ChannelNatMethod.SHOW_MESSAGE.method -> showToastFromFlutter(
                call,
                result
            )
        }
    }
}
