/*
 * Declares two Retrofit GET calls relative to the creating Retrofit's base url: mouth actions
 * inside an ExpressionModel, singer motion as a bare list.
 */
package com.zaltatro.shanbao.network.expression.service

import com.zaltatro.shanbao.network.expression.result.ExpressionModel
import com.zaltatro.shanbao.network.expression.result.SingerAction
import retrofit2.http.GET

interface IExpressionService {

    @GET("mouthAction")
    suspend fun getMouthAction(): ExpressionModel

    @GET("singerMotion")
    suspend fun getSingerMotion(): List<SingerAction>
}
