/*
 * Wraps the login endpoints in suspend calls: a Retrofit service, built lazily against baseUrl
 * with the OkHttp client of a new CommonApi, makes the request, and call turns any thrown
 * exception into a failed LoginResult instead of letting it escape to the caller.
 */
package com.zaltatro.shanbao.network.login

import com.zaltatro.shanbao.model.BaseUserInfo
import com.zaltatro.shanbao.network.login.service.ILoginService
import com.zaltatro.shanbao.network.song.CommonApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The login channel's calls on LoginApi.baseUrl. A call that fails answers isSuccess false with
 * the failure's message.
 */
class LoginApi {

    companion object {
        /** The login server. */
        @JvmField
        var baseUrl = "http://login.user.musicapp.example/"
    }

    /**
     * Built once per LoginApi on first use, so a change to baseUrl made after that does not reach
     * this instance.
     */
    private val service: ILoginService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(CommonApi().okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ILoginService::class.java)
    }

    /** Sends an SMS code to mobile; type 5 is a login code. */
    suspend fun sendMobile(mobile: String, type: Int): LoginResult<Any> = call { service.sendMobile(mobile, type) }

    suspend fun toLoginByMobile(mobile: String, code: String): LoginResult<BaseUserInfo> =
        call { service.loginByMobile(mobile, code) }

    suspend fun toLoginByPassword(mobile: String, password: String): LoginResult<BaseUserInfo> =
        call { service.loginByPassword(mobile, password) }

    suspend fun toLoginByThirdPlat(accessToken: String, openId: String, unionId: String, email: String, partner: Int): LoginResult<BaseUserInfo> =
        call { service.loginByThirdPlat(accessToken, openId, unionId, email, partner) }

    /**
     * The failure result keeps status 0, so isSuccess is false; the caller sees error_code 1 and
     * the exception's message.
     */
    private inline fun <T> call(block: () -> LoginResult<T>): LoginResult<T> =
        try {
            block()
        } catch (e: Exception) {
            LoginResult(error_code = 1, error_msg = e.message)
        }
}
