package com.zaltatro.shanbao.channel

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.util.Log
import b.i.a.j.b_2
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterViewContainerManager
import com.zaltatro.shanbao.network.song.CommonApi
import com.zaltatro.shanbao.network.song.result.UploadBssResult
import com.zaltatro.shanbao.selectimage.MyImageDataActivity
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImagePickerCropParams
import com.lwkandroid.imagepicker.data.ImagePickerOptions
import f.a.a.m_2
import f.a.l0
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Prefix for uploaded audio file names when building public URLs.
 */
var BSS_BASE_AUDIO_URL = "https://audio.cdn.example/"

/**
 * Prefix joined to the stored file name returned by an image upload.
 */
var BSS_BASE_IMAGE_URL = "https://image.cdn.example/"

/**
 * Sent with the picker intent and checked again in the result callback to match the result to this
 * request.
 */
private var REQUEST_CODE = 1

/**
 * Binds the media channel on the FlutterBoost engine, so calls from any Flutter page reach
 * ChannelMediaMethodHandler.
 */
fun channelNameMedia() {

    val channelName =
        ChannelName.CHANNEL_NAME_MEDIA.channelName

    MethodChannel(
        FlutterBoost.instance().engineProvider().dartExecutor,
        channelName
    ).setMethodCallHandler(ChannelMediaMethodHandler)

}

/**
 * Opens MyImageDataActivity for a result. Flutter gets {"code": 0, "data": [paths]} only when the
 * request code matches, the result is OK and at least one image came back. In every other case no
 * reply is sent.
 */
fun selectImage(result: MethodChannel.Result) {

    val imagePickerOptions = ImagePickerOptions()

    imagePickerOptions.c =
        b_2.SINGLE

    imagePickerOptions.d = 1

    imagePickerOptions.e = true

    imagePickerOptions.f = true

    imagePickerOptions.g =
        ImagePickerCropParams(
            1,
            1,
            300,
            300,
        )

    b.i.a.j.a.b_2.a.e = b.i.a.l.a()

    val activity =
        FlutterBoost.instance().currentActivity()

    val requestCode = REQUEST_CODE

    val path = imagePickerOptions.h

    // The app's own DCIM folder under external storage is used only when the options carry no
    // path.
    if (path == null || path.isEmpty()) {
        val filesDir =
            activity.getExternalFilesDir(Environment.DIRECTORY_DCIM)

        val absolutePath = filesDir!!.absolutePath

        imagePickerOptions.h =
            absolutePath
    }

    val intent =
        Intent(
            activity,
            MyImageDataActivity::class.java,
        )

    intent.putExtra(
        "options",
        imagePickerOptions
    )

    activity.startActivityForResult(
        intent,
        requestCode
    )

    // The callback is registered after the activity starts. It still fires, because the result is
    // delivered later through the container manager.
    FlutterBoost.instance()
        .containerManager()
        .setOnActivityResultCallBack(
            object :
                FlutterViewContainerManager.OnActivityResultCallBack {
                override fun onActivityResult(
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ) {

                    if (requestCode == REQUEST_CODE) {

                        if (resultCode == Activity.RESULT_OK && data != null) {

                            val imageBeans =
                                data.getParcelableArrayListExtra<ImageBean>("ImageBeans")

                            val pathList =
                                ArrayList<String>()

                            // An empty or missing list leaves the Flutter result unanswered.
                            if (imageBeans != null && !imageBeans.isEmpty()) {

                                Log.e(
                                    "pathList---",
                                    imageBeans[0]
                                        .d
                                )

                                imageBeans.forEach { imageBean ->

                                    pathList.add(
                                        imageBean.d
                                    )
                                }

                                result.success(
                                    HashMap<String, Any>().apply {

                                        this["code"] = 0

                                        this["data"] = pathList
                                    }
                                )
                            }
                        }
                    }
                }
            }
        )
}

fun uploadImage(
    call: MethodCall,
    result: MethodChannel.Result
) {

    val commonApi = CommonApi()

    val imagePath = call.argument<String>("imagePath")

    // Each call gets its own Job, so a failure in one upload does not cancel another.
    presenterScope = CoroutineScope(l0.a().plus(Job()))

    presenterScope?.launch(m_2.b_4,
        block = {

            val authorization =
                commonApi.getAuthorization(
                    0,
                    ChannelVirtualSingerKt.userInfo?.userId ?: "",
                    ChannelVirtualSingerKt.userInfo?.token ?: "",
                )

            if (authorization.data == null) {

                result.success(
                    hashMapOf(
                        "code" to 1,
                    )
                )

                // Ends the coroutine so no upload is attempted without authorization.
                return@launch
            }

            val request =
                commonApi.uploadFile(
                    if (imagePath == null) "" else imagePath,
                    authorization.data?.authorization ?: "",
                )

            try {

                val call =
                    commonApi.okHttp.newCall(
                        request
                    )

                // enqueue returns at once. The outcome arrives on an OkHttp worker thread.
                call.enqueue(

                    object :
                        Callback {
                        override fun onResponse(
                            call: Call,
                            response: Response
                        ) {

                            try {

                                val string =
                                    response.body()?.string()

                                // Gson returns null for a null or empty body, and the check below
                                // covers that.
                                val uploadBssResult =
                                    Gson()
                                        .fromJson<UploadBssResult>(
                                            string,
                                            UploadBssResult::class.java
                                        )

                                if (uploadBssResult != null && uploadBssResult.status == 1) {

                                    // The reply is moved off the OkHttp thread onto the l0.a()
                                    // dispatcher that presenterScope also uses.
                                    GlobalScope.launch(
                                        l0.a()
                                    ) {

                                        result.success(
                                            hashMapOf(
                                                "code" to 0,
                                                "data" to
                                                        BSS_BASE_IMAGE_URL + uploadBssResult.data.xbssfilename,
                                            )
                                        )
                                    }
                                }
                            } catch (e: Exception) {

                            }
                        }

                        override fun onFailure(
                            call: Call,
                            e: IOException
                        ) {

                        }
                    }
                )
            } catch (e: Exception) {

                // Covers only building and enqueueing the call. Errors raised inside the callbacks
                // never reach here.
                Log.e(
                    "e-----",
                    e.toString()
                )
            }
        }
    )
}
