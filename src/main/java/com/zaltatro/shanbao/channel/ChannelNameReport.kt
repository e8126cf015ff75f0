/*
 * Receives report calls forwarded by ReportCallHandler and passes them to APM or BI reporting.
 * apmReport copies the optional fields from the argument map into an ApmData. biReport builds a
 * Record and trace task, serialises the task to JSON and queues its upload on MessageSender's
 * handler. channelNameReport registers the handler on the FlutterBoost engine's channel.
 */
package com.zaltatro.shanbao.channel

import app.util.AppUtils
import com.idlefish.flutterboost.FlutterBoost
import com.zaltatro.datacollect.apm.ApmData
import com.zaltatro.datacollect.bi.use.TraceTask
import com.zaltatro.shanbao.datareport.MyTraceTask
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.common.tools.debug.DebugConfig
import app.core.data.upload.channel.ChannelRegistry
import app.core.data.worker.MessageSender
import app.core.data.worker.SendTask
import app.model.Record

/**
 * channel数据上报相关实现方式原始实现.
 */

/**
 * 处理APM监控依赖的channel.
 */
fun apmReport(call: MethodCall, result: MethodChannel.Result) {
    val arguments = call.arguments
    if (arguments != null) {
        // The arguments must be a map with an Int under "type". A non-map value or a missing type
        // makes these casts throw.
        val argument = arguments as HashMap<String, Any?>
        val type = argument.get("type") as Int
        val apmData = ApmData(type)

        // A single var is reused across keys, and each field overwrites the ApmData default only
        // when its key is present and non-null.
        var value = argument.get("fs")
        if (value != null) {
            apmData.fs = value as String
        }
        value = argument.get("state")
        if (value != null) {
            apmData.state = value as Int
        }
        value = argument.get("te")
        if (value != null) {
            apmData.te = value as String
        }
        value = argument.get("position")
        if (value != null) {
            apmData.position = value as String
        }
        AppUtils.reportApmData(apmData)
    }
}

/**
 * 处理BI上报依赖的channel.
 */
fun biReport(call: MethodCall, result: MethodChannel.Result) {

    // The keys a, b, ft and r must all be present with these types; a null value makes the
    // non-null cast throw.
    val eventId = call.argument<Int>("a") as Int
    val label = call.argument<String>("b") as String
    val description = call.argument<String>("ft") as String
    val title = call.argument<String>("r") as String
    //额外统计参数
    var params: HashMap<String, Any?>
    // When ex is missing, the trace task gets an empty extra-parameter map.
    if (call.argument<Map<String, String>>("ex") == null) {
        params = HashMap()
    } else {
        params = call.argument<HashMap<String, Any?>>("ex") as HashMap<String, Any?>
    }
    val record = Record(eventId, title, label, description)
    val traceTask: TraceTask = MyTraceTask(params, record)
    DebugConfig.log("bisdk", "trace:${traceTask.toJson()}")
    val data = traceTask.toJson()

    val requestParams = HashMap<String, String>()
    requestParams["data"] = data

    // A channel must be registered under key "1", or the !! throws before anything is queued.
    val upload = ChannelRegistry.channels["1"]!!.builder.build("10033", requestParams)

    val task = SendTask(
        MessageSender.INSTANCE, upload
    )
    // A zero delay still hands the send to MessageSender's handler, so it runs later and not
    // inside this call.
    MessageSender.INSTANCE.handler.postDelayed(task, 0)

    // Success is reported as soon as the task is queued, before the upload has run.
    result.success(0)
}

/**
 * 注册数据上报channel.
 */
fun channelNameReport() {
    MethodChannel(FlutterBoost.instance().engineProvider().dartExecutor,
        ChannelName.CHANNEL_NAME_REPORT.channelName)
        .setMethodCallHandler(
            ReportCallHandler.instance)
}
