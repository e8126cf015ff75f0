/*
 * Registers the media channel and carries out its two operations. selectImage opens a single-image
 * picker with camera and cropping, then answers Dart from a FlutterBoost activity-result callback
 * with the chosen file paths. uploadImage runs on a main-thread coroutine scope: it fetches an
 * upload authorization for the current user, sends the file with OkHttp asynchronously, and moves
 * back to the main dispatcher to reply. Replies are maps whose code is 0 on success and 1 on
 * failure, with a data entry only on success.
 */
package com.zaltatro.shanbao.channel

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.util.Log
import com.lwkandroid.imagepicker.data.ImagePickType
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterViewContainerManager
import com.zaltatro.shanbao.network.song.CommonApi
import com.zaltatro.shanbao.network.song.result.UploadBssResult
import com.zaltatro.shanbao.selectimage.MyImageDataActivity
import com.lwkandroid.imagepicker.data.ImageBean
import com.lwkandroid.imagepicker.data.ImageDataModel
import com.lwkandroid.imagepicker.data.ImagePickerCropParams
import com.lwkandroid.imagepicker.data.ImagePickerOptions
import com.lwkandroid.imagepicker.utils.ImagePickerDisplayer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Prefix for audio file URLs; declared var, so it can be reassigned at runtime.
 */
var BSS_BASE_AUDIO_URL = "https://audio.cdn.example/"

/**
 * Joined with the server's stored file name to form the URL returned by a successful upload.
 */
var BSS_BASE_IMAGE_URL = "https://image.cdn.example/"

/**
 * Ties the picker launch in selectImage to its activity result; results with any other request
 * code are ignored by the callback.
 */
private var REQUEST_CODE = 1

/**
 * Binds ChannelMediaMethodHandler to the FlutterBoost engine's Dart executor under the media
 * channel name, so Dart calls on that channel reach it.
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
 * Opens the picker for one image and answers Dart later, from the activity-result callback, which
 * captures result until the picker returns.
 */
fun selectImage(result: MethodChannel.Result) {

    val imagePickerOptions = ImagePickerOptions()

    imagePickerOptions.type =
        ImagePickType.SINGLE

    imagePickerOptions.limitNum = 1

    imagePickerOptions.needCamera = true

    imagePickerOptions.needCrop = true

    imagePickerOptions.cropParams =
        ImagePickerCropParams(
            1,
            1,
            300,
            300,
        )

    ImageDataModel.getInstance().displayer = ImagePickerDisplayer()

    val activity =
        FlutterBoost.instance().currentActivity()

    val path = imagePickerOptions.cachePath

    // A fresh ImagePickerOptions may carry no cache path; in that case the app's external DCIM
    // files directory is used.
    if (path == null || path.isEmpty()) {
        val filesDir =
            activity.getExternalFilesDir(Environment.DIRECTORY_DCIM)

        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws.
        val absolutePath = filesDir!!.absolutePath

        imagePickerOptions.cachePath =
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
        REQUEST_CODE
    )

    // The picker's result comes back through FlutterBoost's container manager rather than an
    // onActivityResult override in this code.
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

                        // Only a RESULT_OK result that carries an intent is read.
                        if (resultCode == Activity.RESULT_OK && data != null) {

                            // Picked images come back as a parcelable list under the key
                            // ImageBeans, one ImageBean per image.
                            val imageBeans =
                                data.getParcelableArrayListExtra<ImageBean>("ImageBeans")

                            val pathList =
                                ArrayList<String>()

                            // Only a non-empty list produces a reply; the first path is logged,
                            // then every path is collected in order.
                            if (imageBeans != null && !imageBeans.isEmpty()) {

                                Log.e(
                                    "pathList---",
                                    imageBeans[0]
                                        .imagePath
                                )

                                imageBeans.forEach { imageBean ->

                                    pathList.add(
                                        imageBean.imagePath
                                    )
                                }

                                // With one image picked, the reply is code 0 and data holding a
                                // one-element list of its local path.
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

/**
 * Uploads the local file named by the imagePath argument. It replies code 1 at once when
 * authorization has no data; otherwise the reply comes from the OkHttp callback after the upload
 * finishes.
 */
fun uploadImage(
    call: MethodCall,
    result: MethodChannel.Result
) {

    val commonApi = CommonApi()

    // A missing imagePath is passed to uploadFile as an empty string.
    val imagePath = call.argument<String>("imagePath")

    // Each call replaces the shared presenterScope with a new main-thread scope backed by its own
    // Job.
    presenterScope = CoroutineScope(Dispatchers.Main.plus(Job()))

    // Requests upload authorization for the current user inside the coroutine; userId and token
    // fall back to empty strings when userInfo is null, and a null authorization.data ends the
    // call with code 1.
    presenterScope?.launch(Dispatchers.Main,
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

                // enqueue runs the request on OkHttp's own threads, so the callbacks below run off
                // the main thread.
                call.enqueue(

                    object :
                        Callback {
                        override fun onResponse(
                            call: Call,
                            response: Response
                        ) {

                            try {

                                // A null body gives null text, and Gson returns null for null
                                // input, so the else branch replies code 1.
                                val responseText =
                                    response.body()?.string()

                                val uploadBssResult =
                                    Gson()
                                        .fromJson<UploadBssResult>(
                                            responseText,
                                            UploadBssResult::class.java
                                        )

                                // Status 1 marks success; any other status replies code 1.
                                if (uploadBssResult != null && uploadBssResult.status == 1) {

                                    // The reply is moved off the OkHttp thread onto the main
                                    // dispatcher that presenterScope also uses.
                                    GlobalScope.launch(
                                        Dispatchers.Main
                                    ) {

                                        result.success(
                                            hashMapOf(
                                                "code" to 0,
                                                "data" to
                                                        BSS_BASE_IMAGE_URL + uploadBssResult.data.xbssfilename,
                                            )
                                        )
                                    }
                                } else {
                                    // A refused upload answers as a failed authorization does.
                                    GlobalScope.launch(Dispatchers.Main) { result.success(hashMapOf("code" to 1)) }
                                }
                            } catch (e: Exception) {
                                // Parse errors such as malformed JSON also reply code 1 on the
                                // main dispatcher.
                                GlobalScope.launch(Dispatchers.Main) { result.success(hashMapOf("code" to 1)) }
                            }
                        }

                        override fun onFailure(
                            call: Call,
                            e: IOException
                        ) {
                            // A failed upload (e.g. a file that can't be read) answers as a failed authorization does.
                            GlobalScope.launch(Dispatchers.Main) { result.success(hashMapOf("code" to 1)) }
                        }
                    }
                )
            } catch (e: Exception) {

                // Exceptions thrown while creating or enqueuing the call are only logged.
                Log.e(
                    "e-----",
                    e.toString()
                )
            }
        }
    )
}
