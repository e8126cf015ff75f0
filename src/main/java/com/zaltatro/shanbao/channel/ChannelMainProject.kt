/*
 * Bridges HTTP requests from Flutter to native code over a FlutterBoost method channel and sends
 * back a map keyed either "success" or "fail". ANDROID_REQUEST splits the URL, sends the call
 * through CommonApi and parses the JSON body with Gson. Every outcome, including errors, goes back
 * through result.success, so Dart tells them apart by the key. setExceptionCode turns each failure
 * into statusCode, errCode, apmErrorType and errMsg. The last enqueued call is kept in requestCall
 * so that CANCEL_ANDROID_REQUEST can cancel it.
 */
package com.zaltatro.shanbao.channel

import android.util.Log
import app.core.main.report.ApmErrorCode
import app.net.exception.RequestException
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.idlefish.flutterboost.FlutterBoost
import com.zaltatro.shanbao.network.song.CommonApi
import com.zaltatro.shanbao.uitls.MapDeserializerDoubleAsIntFix
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.apache.http.conn.ConnectTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext

/**
 * Holds only the most recent call, because each ANDROID_REQUEST overwrites it; a cancel reaches
 * nothing earlier.
 */
var requestCall: Call<ResponseBody>? = null
var presenterScope: CoroutineScope? = null

fun mainProjectChannel() {
    // The channel is bound to the dartExecutor of the FlutterBoost engine, so the engine has to
    // exist before this runs.
    MethodChannel(FlutterBoost.instance().engineProvider().dartExecutor, ChannelName.BRIDGE_MAIN_PROJECT_PLUGIN.channelName).setMethodCallHandler { call, result ->
        when (call.method) {
            ChannelMainProjectMethod.CANCEL_ANDROID_REQUEST.method -> {
                try {
                    // With no requestCall, cancel is skipped and 0 is still returned.
                    requestCall?.cancel()
                    result.success(0)
                } catch (e: Exception) {
                    result.notImplemented()
                }
            }
            ChannelMainProjectMethod.ANDROID_REQUEST.method -> {
                call.arguments?.let {
                    val baseUrl = call.argument<String>("url")?.substring(0, getCharacterPosition(call.argument<String>("url")!!, 3, "/")) ?: ""
                    val urlChannel = call.argument<String>("url")?.substring(getCharacterPosition(call.argument<String>("url")!!, 3, "/"))
                    val method = call.argument<Int>("method") ?: 0
                    val signParams = call.argument<HashMap<String, Any>>("signParams")
                    Log.e("signParams", urlChannel ?: "")
                    val commonApi = CommonApi()
                    // The adapter is registered for the same Map type that mapTypeToken describes,
                    // so the fromJson call in onResponse goes through it.
                    val gson = GsonBuilder()
                        .registerTypeAdapter(object : TypeToken<Map<String, Any>>() {}.type, MapDeserializerDoubleAsIntFix())
                        .create()
                    val mapTypeToken = object : TypeToken<Map<String, Any>>() {}.type
                    val resultMap = HashMap<String, Any>()
                    val dataMap = HashMap<String, Any>()
                    try {
                        // bodyParams is sent as a JSON string, or as an empty string when it is
                        // absent.
                        val call = commonApi.getData(baseUrl, method, urlChannel ?: "", signParams?.get("urlParams").toString(), signParams?.get("bodyParams")?.let { gson.toJson(it) } ?: "")
                        requestCall = call
                        call?.enqueue(object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                if (response.isSuccessful) {
                                    try {
                                        val responseStr = response.body()?.string() ?: ""
                                        // "success" is put in before parsing, so the catch below
                                        // removes it before "fail" is added; the reply then holds
                                        // only one key.
                                        resultMap.put("success", dataMap)
                                        // A body that is not a JSON object makes Gson throw, or
                                        // makes the cast fail; an empty body parses to null, and
                                        // the cast then throws.
                                        val map = gson.fromJson<Any>(responseStr, mapTypeToken) as Map<String, Any>
                                        val header = HashMap<String, Any>()
                                        dataMap.put("header", header)
                                        dataMap.put("data", map)
                                        dataMap.put("statusCode", 200)
                                        resultMap.put("success", dataMap)
                                        result.success(resultMap)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        resultMap.remove("success")
                                        setException(e, dataMap, resultMap, result)
                                    }
                                } else {
                                    // A non-2xx response is wrapped so that setExceptionCode
                                    // reports the HTTP status itself as errCode, for example 404.
                                    setException(HttpException(response), dataMap, resultMap, result)
                                }
                            }

                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                // A call cancelled through CANCEL_ANDROID_REQUEST is reported here
                                // as a failure and still gets a "fail" reply.
                                setException(t, dataMap, resultMap, result)
                            }
                        })
                    } catch (e: Exception) {
                        // Catches errors thrown while the call is built or enqueued, before any
                        // network activity.
                        setException(e, dataMap, resultMap, result)
                    }
                }
            }
            else -> result.notImplemented()
        }
    }
}

/**
 * dataMap is the same map that the success path fills in, so it may already hold keys from a
 * partial success.
 */
fun setException(e: Throwable, dataMap: HashMap<String, Any>, resultMap: HashMap<String, Any>, result: MethodChannel.Result) {
    setExceptionCode(e, dataMap)
    resultMap.put("fail", dataMap)
    result.success(resultMap)
}

fun setExceptionCode(e: Throwable, errMap: HashMap<String, Any>) {
    //错误code
    var errCode = 1

    // Branch order matters: the socket and timeout types are IOExceptions too, so the IOException
    // branch only catches what they miss. UnknownHostException also comes before it.
    when (e) {
        is HttpException -> {
            // errCode equals the HTTP status here, whereas the other branches use small fixed
            // codes.
            errCode = e.code()
            errMap.put("apmErrorType", ApmErrorCode.E3.code)
            errMap.put("statusCode", e.code())
            errMap.put("errMsg", "网络错误")
        }
        is UnknownHostException -> {
            errCode = 2
            errMap.put("statusCode", 2)
            errMap.put("apmErrorType", ApmErrorCode.E1.code)
            errMap.put("errMsg", "未知网络错误")
        }
        is JsonParseException -> {
            errCode = 3
            errMap.put("statusCode", 3)
            errMap.put("apmErrorType", ApmErrorCode.E2.code)
            errMap.put("errMsg", "解析错误")
        }
        is SocketException, is SocketTimeoutException, is ConnectException, is ConnectTimeoutException -> {
            errCode = 1
            errMap.put("statusCode", 1)
            errMap.put("apmErrorType", ApmErrorCode.E1.code)
            errMap.put("errMsg", "连接超时")
        }
        is RequestException -> {
            errCode = 3
            errMap.put("statusCode", 3)
            errMap.put("apmErrorType", ApmErrorCode.E1.code)
            errMap.put("errMsg", "网络错误")
        }
        is IOException -> {
            errCode = 1
            errMap.put("statusCode", 1)
            errMap.put("apmErrorType", ApmErrorCode.E4.code)
            errMap.put("errMsg", "读写错误")
        }
        else -> {
            // For an unmatched type only errCode is set, with no statusCode, errMsg or
            // apmErrorType, for example after a failed cast in onResponse.
            errCode = 1
        }
    }
    errMap.put("errCode", errCode)
}

/**
 * Returns the index at which the given occurrence of character begins; character is compiled as a
 * regex, so a metacharacter would match as a pattern.
 */
fun getCharacterPosition(string: String, occurrence: Int, character: String): Int {
    val matcher = Pattern.compile(character).matcher(string)
    var count = 0
    while (matcher.find()) {
        count++
        if (count == occurrence) {
            break
        }
    }
    return matcher.start()
}

/**
 * Runs block on GlobalScope, so the job is tied to no lifecycle and the caller must keep the Job
 * to cancel it. Exceptions thrown by block are logged and passed to onError. The handler only logs
 * Throwables that are not Exceptions.
 */
fun launch(block: suspend CoroutineScope.() -> Unit, onError: ((e: Exception) -> Unit)? = null, context: CoroutineContext = Dispatchers.Main): Job {
    val exceptionHandler = CoroutineExceptionHandler { _, ex ->
        Log.e("==>coroutineException", ex.message ?: "")
    }
    return GlobalScope.launch(context + exceptionHandler) {
        try {
            block()
        } catch (e: Exception) {
            Log.e("==>coroutineError", e.message ?: "")
            onError?.invoke(e)
        }
    }
}
