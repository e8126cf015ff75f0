/*
 * Routes report channel calls: BI_REPORT goes to biReport, and both APM_START and APM_END go to
 * apmReport, which distinguishes them only through the arguments it receives.
 */
package com.zaltatro.shanbao.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ReportCallHandler : MethodChannel.MethodCallHandler {

    companion object {
        val instance = ReportCallHandler()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == ChannelReportMethod.BI_REPORT.method) {
            biReport(call, result)
        } else if (call.method == ChannelReportMethod.APM_START.method
            || call.method == ChannelReportMethod.APM_END.method) {
            apmReport(call, result)
        }
    }
}
