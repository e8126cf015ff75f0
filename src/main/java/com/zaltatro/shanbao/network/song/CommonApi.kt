package com.zaltatro.shanbao.network.song

import android.os.Handler
import android.os.Looper
import app.storage.StorageConfig
import com.zaltatro.shanbao.App
import com.zaltatro.shanbao.model.BaseUserInfo
import com.zaltatro.shanbao.network.H5RiskInterceptor
import com.zaltatro.shanbao.network.base.CommonBaseResult
import com.zaltatro.shanbao.network.song.result.AppConfig
import com.zaltatro.shanbao.network.song.result.Authorization
import com.zaltatro.shanbao.network.song.result.MaterialSong
import com.zaltatro.shanbao.network.song.result.OpusDetail
import com.zaltatro.shanbao.network.song.service.ISongService
import com.zaltatro.shanbao.tuning.NetResult
import com.zaltatro.shanbao.uitls.AppPrefsBase
import com.zaltatro.shanbao.uitls.JsonUtils
import java.io.File
import java.net.URLDecoder
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Dns
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's calls (ISongService) on StorageConfig.baseUrl, read at the first call. Answers
 * that ask for verification (H5RiskInterceptor) open the verification page first.
 */
class CommonApi {

    companion object {
        /** The shared client's resolver: the system's unless set. */
        @JvmField
        var dns: Dns = Dns.SYSTEM
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder().addInterceptor(H5RiskInterceptor()).dns { dns.lookup(it) }.build()
        }
        private val JSON = MediaType.parse("application/json; charset=utf-8")

        private fun api(baseUrl: String): ISongService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            // enqueued calls answer on the main thread, as retrofit does on a device
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            // enqueue's callbacks run on the main thread, as Retrofit does on the phone
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .build()
            .create(ISongService::class.java)
    }

    private val service: ISongService by lazy { api(StorageConfig.baseUrl) }

    @get:JvmName("okHttp")
    val okHttp: OkHttpClient
        get() = client

    fun getOkHttp(): OkHttpClient = client

    suspend fun getAppConfig(): CommonBaseResult<AppConfig> = service.getAppConfig(HashMap())

    suspend fun getMaterialList(): CommonBaseResult<MaterialSong> = service.getMaterialList(HashMap())

    /** type 0 is an image upload, 1 an audio upload; the user is checked by the server. */
    suspend fun getAuthorization(type: Int, userId: String, token: String): Authorization =
        service.getAuthorizationConfigUrl(hashMapOf("type" to type.toString(), "userid" to userId, "token" to token))

    /** A request that uploads the file at path, to be run on okHttp. */
    fun uploadFile(path: String, authorization: String, ext: String = File(path).extension): Request =
        Request.Builder()
            .url(StorageConfig.baseUrl + "v1/bss/upload?ext=" + ext)
            .header("Authorization", authorization)
            .post(fileBody(File(path)))
            .build()

    /** The file's bytes, read when the call starts: a file that can't be read fails the call before anything is sent. */
    private fun fileBody(file: File) = object : RequestBody() {
        private val bytes by lazy { file.readBytes() }
        override fun contentType() = MediaType.parse("application/octet-stream")
        override fun contentLength() = bytes.size.toLong()
        override fun writeTo(sink: BufferedSink) {
            sink.write(bytes)
        }
    }

    /**
     * Uploads the file at path for the signed-in user (saved under "UserInfo"); the answer's data
     * holds the stored name and its MUSIC_URL.
     */
    suspend fun uploadFile(path: String): NetResult = withContext(Dispatchers.IO) {
        val user = JsonUtils.fromJson(AppPrefsBase.getSharedString(App.application, "UserInfo"), BaseUserInfo::class.java)
        val authorization = getAuthorization(1, user?.userid?.toString() ?: "", user?.token ?: "").data?.authorization ?: ""
        val answer = okHttp.newCall(uploadFile(path, authorization)).execute().use { it.body()?.string() ?: "{}" }
        NetResult(JSONObject(answer).optJSONObject("data") ?: JSONObject())
    }

    suspend fun getOpusSave(userId: Long, opusId: Int, playUrl: String): CommonBaseResult<Any> {
        val body = JSONObject().put("opus_id", opusId).put("play_url", playUrl).toString()
        return service.getOpusSave(hashMapOf("userid" to userId.toString()), RequestBody.create(JSON, body))
    }

    fun getOpusDetail(id: Int): Call<CommonBaseResult<OpusDetail>>? =
        service.getOpusDetails(hashMapOf("opus_id" to id.toString()))

    /**
     * A call to path on baseUrl: method 0 is a GET, any other a POST of bodyParams (JSON);
     * urlParams is the query ("a=1&b=2").
     */
    fun getData(baseUrl: String, method: Int, path: String, urlParams: String, bodyParams: String): Call<ResponseBody>? {
        val songService = api(baseUrl)
        val query = getParameter("?$urlParams")
        return if (method == 0) songService.getDataCall(path, query)
        else songService.postDataCall(path, query, RequestBody.create(JSON, bodyParams))
    }
}

/**
 * 把网页上的参数 切割成Map
 */
fun getParameter(str: String): Map<String, String> {
    val params = HashMap<String, String>()
    try {
        val decoded = URLDecoder.decode(str, "utf-8")
        // Without a '?' there is no query, so the empty map is returned.
        if (decoded.indexOf('?') == -1) return params
        val query = decoded.substring(decoded.indexOf('?') + 1)
        val args = query.split("&")
        for (pair in args) {
            // A part without '=' throws here, and the pairs parsed before it are returned.
            val key = pair.substring(0, pair.indexOf("="))
            val value = pair.substring(pair.indexOf("=") + 1)
            params[key] = value
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return params
}
