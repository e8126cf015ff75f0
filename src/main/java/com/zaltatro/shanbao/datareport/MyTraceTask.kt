/*
 * Builds a flat key-value table for one trace event and turns it into request parameters. toJson
 * fills the shared table in a fixed order: event record, device and app info, current user, the
 * mutable fields below, and finally the caller's map, then hands it to the inherited
 * getGetRequestParams.
 */
package com.zaltatro.shanbao.datareport

import app.util.AppUtils

import app.model.Record

import com.zaltatro.datacollect.bi.use.TraceTask
import com.zaltatro.shanbao.channel.ChannelVirtualSingerKt.getUserInfo

import java.util.Hashtable

class MyTraceTask(private var biMap: Map<String, Any?>, private var event: Record) :
    TraceTask(event) {

    /**
     * Hashtable rejects null keys and values, so each value written must be non-null or the put
     * throws. Entries also persist across toJson calls.
     */
    val table: Hashtable<String, Any?> = Hashtable()
    override fun toJson(): String {
        table["a"] = "" + event.id
        table["b"] = event.label
        table["r"] = event.title
        table["ft"] = event.description
        table["sys"] = android.os.Build.VERSION.RELEASE
        table["model"] = android.os.Build.MODEL
        val context = AppUtils.appContext
        // Without an app context the five device keys are simply absent.
        if (context != null) {
            table["uuid"] = AppUtils.getStableAndroidId(context)
            table["ver"] = AppUtils.getVersionCode(AppUtils.appContext)
            table["imei"] = AppUtils.getDeviceIdNumeric(AppUtils.appContext)
            table["net"] = AppUtils.getNetworkQuality(AppUtils.appContext)
            table["sid"] = AppUtils.generateUniqueId(AppUtils.appContext)
        }
        // 当前手机的时间戳（1970后的时间，单位毫秒）
        table["time"] = time
        table["z"] = 0
        table["userid"] = getUserInfo()?.userId ?: 0
        table["gitversion"] = "0da2163"
        putValue("type", type, table)
        putValue("status", status, table)
        putValue("sty", sty, table)
        putValue("fs", fs, table)
        putValue("ehc", ehc, table)
        putValue("duration", duration, table)
        putValue("fo", fo, table)
        // Runs last, so caller keys overwrite fixed keys of the same name.
        putParams(biMap)
        return getGetRequestParams(table)
    }

    // entries under "ex" are merged into the table directly
    private fun putParams(biMap: Map<String, Any?>?) {
        biMap?.apply {
            for (item in entries) {
                if (item.key == "ex") {
                    val ex = item.value
                    // The "ex" value must be a HashMap or this cast throws. Its entries are
                    // flattened into the table, and "ex" itself is never stored.
                    val exValue: HashMap<String, Any> = ex as HashMap<String, Any>
                    for (itemInner in exValue.entries) {
                        table[itemInner.key] = itemInner.value
                    }
                } else {
                    table.put(item.key, item.value)
                }
            }
        }
    }

    var type: String? = null
    var status: String? = null
    var sty: String? = null
    var ft: String? = null
    var fs: String? = null
    var ehc: String? = null
    var duration: String? = null
    var fo: String? = null
    /**
     * Set at construction, so the sent time is when the task was created, not when toJson runs.
     */
    var time: String? = "" + System.currentTimeMillis()

}
