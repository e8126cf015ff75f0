/*
 * Fetches expression and singer-motion data over HTTP through Retrofit with Gson parsing. Each
 * request reads the mutable companion baseUrl at call time, and failures are logged and turned
 * into empty results instead of thrown.
 */
package com.zaltatro.shanbao.network.expression

import android.util.Log
import com.zaltatro.shanbao.network.expression.result.ExpressionModel
import com.zaltatro.shanbao.network.expression.result.SingerAction
import com.zaltatro.shanbao.network.expression.service.IExpressionService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ExpressionApi{
    companion object {
        /** The expression service. */
        @JvmField
        var baseUrl = "http://mock.service.example/mock/5fdc25491056cc0021427030/example/"
    }

    /**
     * A custom getter, so every access builds a new Retrofit instance and a change to baseUrl
     * takes effect on the next request.
     */
    private val retrofit: Retrofit
        get() =  Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()

    //表情请求
    suspend  fun  getMouthAction():ExpressionModel{
        // Any exception yields a default ExpressionModel, so callers cannot tell a failed request
        // from an empty reply.
        return  try {
           retrofit.create(IExpressionService::class.java).getMouthAction()
       }catch (e:Exception){
           Log.e("exc",e.toString())
           return ExpressionModel()
         }

    }

    //歌手动作请求
    suspend  fun  getSingerMotion():List<SingerAction>{
        return  try {
            retrofit.create(IExpressionService::class.java).getSingerMotion()
        }catch (e:Exception){
            Log.e("exc",e.toString())
            // On failure the caller gets an empty list rather than an exception.
            return arrayListOf<SingerAction>()
        }

    }
}
