package com.zaltatro.shanbao.tuning

import android.content.Intent
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.zaltatro.datacollect.apm.ApmData
import com.zaltatro.shanbao.PageRouter
import com.zaltatro.shanbao.channel.BSS_BASE_AUDIO_URL
import com.zaltatro.shanbao.channel.loadingDialog
import com.zaltatro.shanbao.channel.userInfo
import com.zaltatro.shanbao.model.ProductionModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.network.song.CommonApi
import com.zaltatro.shanbao.network.song.result.UploadBssResult
import com.zaltatro.shanbao.uitls.DownloadUtil
import com.zaltatro.shanbao.uitls.GsonUtils
import base.app.core.apm.ExceptionID
import base.app.core.ext.toast
import apm.report.reportApmData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class TuningActivity {
    // 点击播放
    inner class PlayClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val innerEventType: Int
            // Each tap toggles playback. Starting sends event 1 and pausing sends event 2.
            if (!MediaPlayerManager.getInstance().isPlaying()) {
                // 本地文件路径为空时先下载，不上报
                if (mFilePath.isEmpty()) {
                    try {
                        // A null createTime becomes the string "null", and a null title becomes
                        // "".
                        DownloadUtil.get().download(
                            productionModel?.playUrl,
                            productionModel?.title ?: "",
                            productionModel?.createTime.toString(),
                            object : DownloadUtil.OnDownloadListener {
                                override fun onDownloadSuccess(path: String) {
                                }

                                override fun onDownloading(progress: Int) {
                                }

                                override fun onDownloadFailed() {
                                }
                            }
                        )
                    } catch (e: Exception) {
                        Log.e("exc---", e.toString())
                    }
                    return
                }
                MediaPlayerManager.getInstance().startPlayer()
                innerEventType = 1
            } else {
                MediaPlayerManager.getInstance().pausePlayer()
                innerEventType = 2
            }
            // This is reached only after a start or a pause, because the download branch returns
            // earlier.
            reportTuningBi(innerEventType)
        }
    }

    /**
     * 上传文件
     */
    private fun uploadFile(commonApi: CommonApi) {
        // The launch runs on Main, so the dialog and toast calls after getAuthorization are made
        // on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            val result = commonApi.getAuthorization(
                1,
                userId = userInfo?.userId ?: "",
                token = userInfo?.token ?: "",
            )
            // Without authorization data the upload cannot be built, so the flow stops here.
            // Position 001 is reported here and in the catch blocks, and 002 for the upload and
            // save steps.
            if (result.data == null) {
                loadingDialog?.dismiss()
                toast("保存失败")
                val apmData = ApmData(100068)
                val errorCode = result.error_code.toString()
                apmData.setPosition("001")
                apmData.setTe(ExceptionID.E2.code)
                if (errorCode.isNotEmpty()) {
                    apmData.setFs(errorCode)
                }
                reportApmData(apmData)
                return@launch
            }
            // The name is added straight onto mFilePath with no separator, so mFilePath must
            // already end with one.
            val file: String = "${mFilePath}convert.mp3"
            val authorization: String = result.data.authorization
            val request = commonApi.uploadFile(file, authorization, "mp3")
            try {
                val client = commonApi.getOkHttp()
                val call = client.newCall(request)
                // enqueue returns at once and OkHttp runs these callbacks on its own background
                // thread, so every dialog or toast change inside them is sent to Dispatchers.Main.
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        GlobalScope.launch (Dispatchers.Main){
                            loadingDialog?.dismiss()
                            toast("保存失败")
                        }
                        // This report runs on the OkHttp thread, not on main.
                        val apmData = ApmData(100068)
                        apmData.setPosition("002")
                        apmData.setTe(ExceptionID.E4.code)
                        apmData.setFs("001")
                        reportApmData(apmData)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        try {
                            val gson = Gson()
                            // The body can be read only once. If there is no body, json is null
                            // and Gson returns null, which the null check below treats as a failed
                            // upload.
                            val json = response.body?.string()
                            val uploadBssResult = gson.fromJson(json, UploadBssResult::class.java)
                            // Only status 1 counts as a successful upload. Only then is the work
                            // saved under the new BSS file name.
                            if (uploadBssResult != null && uploadBssResult.status == 1) {
                                GlobalScope.launch (Dispatchers.Main) {
                                    val result = commonApi.getOpusSave(
                                        userId = productionModel?.userId?.toLong()?:0L,
                                        opusId = productionModel?.opusId?:0,
                                        playUrl = BSS_BASE_AUDIO_URL + uploadBssResult.data.xbssfilename
                                    )
                                    if (result.status == 1) {
                                        toast("保存成功")
                                        // Playback is stopped before leaving, so the audio does
                                        // not keep going after this page closes.
                                        if (MediaPlayerManager.getInstance().isPlaying()) {
                                            MediaPlayerManager.getInstance().stopPlayer()
                                        }
                                        /**
                                         * 保存成功后，路由跳转到 mine 页面
                                         */
                                        productionModel?.playUrl  = BSS_BASE_AUDIO_URL + uploadBssResult.data.xbssfilename
                                        val paramsMap = GsonUtils.gsonToMap(
                                            GsonUtils.toJson(productionModel),
                                            ProductionModel::class.java
                                        )
                                        params["productionModel"] = paramsMap
                                        loadingDialog?.dismiss()
                                        val intent =
                                            BoostFlutterActivity.withNewEngine().url(PageRouter.pageName["mine"] ?: "")
                                                .params(params)
                                                .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                                                .build(this@TuningActivity)
                                        // With CLEAR_TOP, any activities above an existing mine
                                        // page are cleared, and finish() then removes this screen
                                        // as well.
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        loadingDialog?.dismiss()
                                        val apmData = ApmData(100068)
                                        val errorCode = result.errcode.toString()
                                        apmData.setPosition("002")
                                        apmData.setTe(ExceptionID.E2.code)
                                        if (errorCode.isNotEmpty()) {
                                            apmData.setFs(errorCode)
                                        }
                                        reportApmData(apmData)
                                        toast("保存失败")
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            val apmData = setApmDataException(e, 100068)
                            apmData.setPosition("001")
                            reportApmData(apmData)

                            GlobalScope.launch (Dispatchers.Main) {
                                loadingDialog?.dismiss()
                                toast("上传失败")
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // This only catches failures while building the client or call. Failures after
                // enqueue arrive through the callbacks instead.
                GlobalScope.launch (Dispatchers.Main) {
                    loadingDialog?.dismiss()
                    toast("上传失败")
                }
                val apmData = setApmDataException(e, 100068)
                apmData.setPosition("001")
                reportApmData(apmData)

                Log.e("e-----", e.toString())
            }
        }
    }

}
