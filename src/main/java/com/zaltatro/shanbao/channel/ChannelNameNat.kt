/*
 * Registers the native-UI channel and handles its toast and loading-dialog calls. One
 * LoadingDialog is created at registration, bound to the activity that is current at that moment,
 * and Dart calls later show or hide that same dialog.
 */
package com.zaltatro.shanbao.channel

import app.util.AppUtils
import com.idlefish.flutterboost.FlutterBoost
import com.zaltatro.shanbao.App
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.ui.dialog.LoadingDialog

var loadingDialog: LoadingDialog? = null

fun channelNameNat() {

    loadingDialog =
        LoadingDialog(
            FlutterBoost.instance().currentActivity()
        )

    val channelName =
        ChannelName.CHANNEL_NAME_NAT.channelName

    MethodChannel(
        FlutterBoost.instance().engineProvider().dartExecutor,
        channelName
    ).setMethodCallHandler(ChannelNatMethodHandler)
}

/**
 * Duration arrives as a Double and toInt truncates it, so 2.9 becomes 2; a missing text or
 * duration makes its cast throw.
 */
fun showToastFromFlutter(
    call: MethodCall,
    result: MethodChannel.Result
) {
    val text = call.argument<String>(
        "text"
    ) as String

    val duration =
        call.argument<Double>(
            "duration"
        ) as Double

    AppUtils.showCommonToast(
        App.application,
        text,
        duration.toInt()
    )
}

/**
 * Text and duration are cast, so a missing one throws, but only show is called on the dialog.
 */
fun showLoadingFromFlutter(
    call: MethodCall,
    result: MethodChannel.Result
) {
    val text = call.argument<String>(
        "text"
    ) as String

    val duration =
        call.argument<Double>(
            "duration"
        ) as Double

    loadingDialog?.show()
}

fun hideLoadingFromFlutter(
    call: MethodCall,
    result: MethodChannel.Result
) {

    loadingDialog?.hide()
}
