/*
 * Runs CommonApi, LoginApi and the Retrofit song service against the backend replacement that
 * start() launches, whose base URL it returns. The tests cover app configuration and material
 * lists, the Flutter pass-through call, and saving and fetching works by id. They also cover SMS
 * login followed by authorization and file upload, and the error codes for a refused token, a
 * forged authorization and an unreadable file. Uploaded files are read back from the backend's
 * storage path to compare bytes. Each test body sits in runBlocking and ends on an assertion, so
 * the function returns Unit, as JUnit needs of a test method.
 */
package com.zaltatro.shanbao.network.song

import backend.BackendServer
import com.google.gson.Gson
import com.zaltatro.shanbao.App
import com.zaltatro.shanbao.uitls.AppPrefsBase
import com.zaltatro.shanbao.uitls.JsonUtils
import com.zaltatro.shanbao.network.login.LoginApi
import com.zaltatro.shanbao.network.song.result.UploadBssResult
import com.zaltatro.shanbao.network.song.service.ISongService
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class CommonApiTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var baseUrl: String
    private val api = CommonApi()

    @Before
    fun start() {
        // The returned URL ends with a slash, so the paths below are appended without one.
        baseUrl = BackendServer.start()
    }

    @Test
    fun appConfigAndMaterials() = runBlocking {
        // Set on the backend so the value read back must come from this request.
        BackendServer.agreementVersion = "7"
        assertEquals("7", api.getAppConfig().data.appAgreementVersion.value)
        val materials = api.getMaterialList().data
        assertEquals(2, materials.total)
        assertEquals("晨光", materials.list[0].song_name)
        // the flutter request path: the whole relative endpoint and a query string
        val body = api.getData(baseUrl.trimEnd('/'), 0, "/v1/opus/details", "opus_id=2", "")!!.execute().body()!!.string()
        assertTrue(body, body.contains("灯火一盏一盏"))
    }

    @Test
    fun nativeCallsTakeTheWholeUrl() = runBlocking {
        // The Retrofit base URL still has to be given, but each call below passes the full URL
        // itself.
        val service = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(ISongService::class.java)
        val materials = service.getNativeNetCall(baseUrl + "v1/material/list", HashMap())
        assertTrue(materials.toString(), materials.toString().contains("晨光"))
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"opus_id\":102,\"play_url\":\"http://cdn/opus102.mp3\"}")
        val saved = service.postNativeNetCall(baseUrl + "v1/opus/save", hashMapOf("userid" to "10001"), body)
        // Without a typed model, Gson reads the JSON number as a Double, so status is compared
        // with 1.0.
        assertEquals(1.0, (saved as Map<*, *>)["status"])
    }

    @Test
    fun savedOpusIsReturnedById() = runBlocking {
        // Saving opus 101 with a play URL succeeds. Its detail then returns that URL, while opus 1
        // comes with a lyric that starts with a timestamp.
        assertEquals(1, api.getOpusSave(10001L, 101, "http://cdn/opus101.mp3").status)
        val details = api.getOpusDetail(101)!!.execute().body()!!.data.opus_details
        assertEquals("http://cdn/opus101.mp3", details.play_url)
        assertTrue(api.getOpusDetail(1)!!.execute().body()!!.data.opus_details.lyric.startsWith("[00:00.50]"))
        // An empty play URL is refused with status 0, and an unknown id comes back with errcode
        // 30001.
        assertEquals(0, api.getOpusSave(10001L, 2, "").status)
        assertEquals(30001, api.getOpusDetail(99)!!.execute().body()!!.errcode)
    }

    @Test
    fun smsLoginThenImageUpload() = runBlocking {
        val login = LoginApi()
        assertTrue(login.sendMobile("13700137000", 5).isSuccess)
        val code = BackendServer.get().smsCode("13700137000")
        // Picks a code certain to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        val wrong = login.toLoginByMobile("13700137000", if (code == "000000") "111111" else "000000")
        assertFalse(wrong.isSuccess)
        assertEquals(20002, wrong.errorCode)
        // a server out of reach is answered as a failed login, not thrown at the channel
        val server = LoginApi.baseUrl
        // Port 1 on loopback has nothing listening, so the login cannot connect. The URL is put
        // back before the real login below.
        LoginApi.baseUrl = "http://127.0.0.1:1/"
        assertFalse(LoginApi().toLoginByMobile("13700137000", code).isSuccess)
        LoginApi.baseUrl = server
        val user = login.toLoginByMobile("13700137000", code).data!!
        // The user id and token from sign-in obtain the authorization; the first argument is 0
        // here and 1 in the refused case.
        val auth = api.getAuthorization(0, user.userid.toString(), user.token)

        val image = folder.newFile("cover.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // This returns a request rather than sending it, so the test runs it on the shared client
        // and parses the answer itself.
        val request = api.uploadFile(image.path, auth.data.authorization)
        val result = Gson().fromJson(api.okHttp.newCall(request).execute().body()!!.string(), UploadBssResult::class.java)
        assertEquals(1, result.status)
        // The stored name keeps the local file's extension. Fetching it from the backend's storage
        // path must return the same four bytes.
        assertTrue(result.data.xbssfilename.endsWith(".png"))
        val stored = api.okHttp.newCall(Request.Builder().url(baseUrl + "bss/" + result.data.xbssfilename).build()).execute()
        assertArrayEquals(image.readBytes(), stored.body()!!.bytes())

        // the one-argument form uploads for the user saved at sign-in
        App.application = RuntimeEnvironment.getApplication()
        // App.application is set first, because the preferences are written through it.
        AppPrefsBase.putSharedString(App.application, "UserInfo", JsonUtils.toJson(user))
        val take = folder.newFile("take.mp3").apply { writeBytes(byteArrayOf(5, 6)) }
        val music = api.uploadFile(take.path).data.optString("MUSIC_URL")
        assertTrue(music, music.startsWith(baseUrl + "bss/") && music.endsWith(".mp3"))
    }

    @Test
    fun uploadFailures() = runBlocking {
        // A token the backend does not know yields no data and error code 20018.
        val refused = api.getAuthorization(1, "10001", "no-such-token")
        assertNull(refused.data)
        assertEquals(20018, refused.error_code)
        val file = File(folder.root, "take.mp3").apply { writeBytes(byteArrayOf(9)) }
        // A forged authorization is refused with status 0, code 20020 and no data.
        val answer = api.okHttp.newCall(api.uploadFile(file.path, "forged", "mp3")).execute().body()!!.string()
        val result = Gson().fromJson(answer, UploadBssResult::class.java)
        assertEquals(0, result.status)
        assertEquals(20020, result.error_code)
        assertNull(result.data)
        // a file that can't be read fails its own call, and the shared client's next call gets its own answer
        val missing = api.okHttp.newCall(api.uploadFile(File(folder.root, "gone.mp3").path, "forged", "mp3"))
        // Building the request for a missing file did not throw, so the file is read only when the
        // call runs and the failure surfaces from execute.
        assertTrue(runCatching { missing.execute() }.exceptionOrNull() is FileNotFoundException)
        assertEquals(2, api.getMaterialList().data.total)
    }
}
