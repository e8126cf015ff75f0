/*
 * Routes native-UI calls from Dart by method name to the toast and loading-dialog functions; a
 * name that matches none of them does nothing.
 */
package com.zaltatro.shanbao.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object ChannelNatMethodHandler :
    MethodChannel.MethodCallHandler {

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        when (call.method) {

            ChannelNatMethod.TOAST.method -> showToastFromFlutter(
                call,
                result
            )

            ChannelNatMethod.SHOW_LOADING.method -> showLoadingFromFlutter(
                call,
                result
            )

            ChannelNatMethod.HIDE_LOADING.method -> hideLoadingFromFlutter(
                call,
                result
            )

            // SHOW_MESSAGE shares the toast path, so it expects the same text and duration
            // arguments.
            ChannelNatMethod.SHOW_MESSAGE.method -> showToastFromFlutter(
                call,
                result
            )
        }
    }
}
