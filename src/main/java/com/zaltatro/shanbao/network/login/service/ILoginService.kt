/*
 * Declares the four login requests as form-encoded POSTs; each @Field name is the form key sent to
 * the server, and the Kotlin parameter names never reach the request. Answers are parsed into
 * LoginResult by the converter of the Retrofit that creates the service.
 */
package com.zaltatro.shanbao.network.login.service

import com.zaltatro.shanbao.model.BaseUserInfo
import com.zaltatro.shanbao.network.login.LoginResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ILoginService {

    @FormUrlEncoded
    @POST("v1/login/send_sms")
    suspend fun sendMobile(@Field("mobile") mobile: String, @Field("type") type: Int): LoginResult<Any>

    @FormUrlEncoded
    @POST("v1/login/mobile")
    suspend fun loginByMobile(@Field("mobile") mobile: String, @Field("code") code: String): LoginResult<BaseUserInfo>

    @FormUrlEncoded
    @POST("v1/login/password")
    suspend fun loginByPassword(@Field("mobile") mobile: String, @Field("password") password: String): LoginResult<BaseUserInfo>

    @FormUrlEncoded
    @POST("v1/login/third")
    suspend fun loginByThirdPlat(
        @Field("access_token") accessToken: String,
        @Field("openid") openId: String,
        @Field("unionid") unionId: String,
        @Field("email") email: String,
        @Field("partnerid") partner: Int
    ): LoginResult<BaseUserInfo>
}
