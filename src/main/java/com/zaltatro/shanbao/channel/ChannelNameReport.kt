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
        // The arguments must be a map holding an Int "type". fs, state, te and position are copied
        // only when present, and a value of another type makes the cast throw.
        val argument = arguments as HashMap<String, Any?>
        val type = argument.get("type") as Int
        val apmData = ApmData(type)

        var temp = argument.get("fs")
        if (temp != null) {
            apmData.fs = temp as String
        }
        temp = argument.get("state")
        if (temp != null) {
            apmData.state = temp as Int
        }
        temp = argument.get("te")
        if (temp != null) {
            apmData.te = temp as String
        }
        temp = argument.get("position")
        if (temp != null) {
            apmData.position = temp as String
        }
        AppUtils.reportApmData(apmData)
    }
}

/**
 * 处理BI上报依赖的channel.
 */
fun biReport(call: MethodCall, result: MethodChannel.Result) {

    // a, b, ft and r are required. A null or mistyped value makes these casts throw.
    val a_parentKey = call.argument<Int>("a") as Int
    val b_key = call.argument<String>("b") as String
    val ft_name = call.argument<String>("ft") as String
    val r_artist = call.argument<String>("r") as String
    //额外统计参数
    var params: HashMap<String, Any?>
    // A missing "ex" gives empty extra params.
    if (call.argument<Map<String, String>>("ex") == null) {
        params = HashMap()
    } else {
        params = call.argument<HashMap<String, Any?>>("ex") as HashMap<String, Any?>
    }
    val record = Record(a_parentKey, r_artist, b_key, ft_name)
    val traceTask: TraceTask = MyTraceTask(params, record)
    DebugConfig.log("bisdk", "trace:${traceTask.toJson()}")
    val data = traceTask.toJson()

    val requestParams = HashMap<String, String>()
    // The trace JSON is posted under the "data" key through service group "1" with code "10033".
    requestParams["data"] = data

    val host = ChannelRegistry.channels["1"]!!.builder.build("10033", requestParams)

    val task = SendTask(
        MessageSender.INSTANCE, host
    )
    // A zero delay still queues the task behind the current message on the UI handler.
    MessageSender.INSTANCE.handler.postDelayed(task, 0)

    result.success(0)
}

/**
 * 注册数据上报channel.
 */
fun channelNameReport() {
    // Binds the single shared ReportCallHandler to the report channel.
    MethodChannel(FlutterBoost.instance().engineProvider().dartExecutor,
        ChannelName.CHANNEL_NAME_REPORT.channelName)
        .setMethodCallHandler(
            ReportCallHandler.instance)
}
