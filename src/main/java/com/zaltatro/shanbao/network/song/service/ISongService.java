/*
 * Declares the Retrofit endpoints for the song service, each resolved against the client's base
 * URL and sending its query map entries as query parameters. Methods that take a Continuation are
 * Kotlin suspend functions seen from Java, so Java callers must supply the continuation
 * themselves. The generic path methods come in pairs: getData or postData suspend, while
 * getDataCall or postDataCall return a Call that sends nothing until the caller executes or
 * enqueues it.
 */
package com.zaltatro.shanbao.network.song.service;

import com.zaltatro.shanbao.network.base.CommonBaseResult;
import com.zaltatro.shanbao.network.song.result.AppConfig;
import com.zaltatro.shanbao.network.song.result.Authorization;
import com.zaltatro.shanbao.network.song.result.MaterialSong;
import com.zaltatro.shanbao.network.song.result.OpusDetail;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Relative endpoints. Methods whose last parameter is a continuation return Object; getDataCall,
 * getOpusDetails and postDataCall return a Call instead.
 */
public interface ISongService {

    @GET("v2/authorization")
     Object getAuthorizationConfigUrl(@QueryMap Map<String, String> map, Continuation<? super Authorization> continuation);

    /**
     * Because encoded is true, the path is inserted without URL-encoding, so a value such as
     * "v1/a/b" reaches the server as three path segments rather than one escaped segment.
     */
    @GET("{path}")
    Object getData(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map, Continuation<? super Response<ResponseBody>> continuation);

     /**
      * Unlike the other methods, the path is the url argument.
      */
     @GET
     Object getNativeNetCall(@Url String url, @QueryMap Map<String, String> map, Continuation<Object> continuation);

    /**
     * Same request as getData, but the caller drives it through the returned Call.
     */
    @GET("{path}")
    Call<ResponseBody> getDataCall(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);


    @GET("v1/configure/get_app_config")
    Object getAppConfig(@QueryMap Map<String, String> map, Continuation<? super CommonBaseResult<AppConfig>> continuation);


    @GET("v1/material/list")
    Object getMaterialList(@QueryMap Map<String, String> map, Continuation<? super CommonBaseResult<MaterialSong>> continuation);

    @GET("v1/opus/details")
    Call<CommonBaseResult<OpusDetail>> getOpusDetails(@QueryMap Map<String, String> map);

    /**
     * Sends the map as query parameters and the RequestBody as the POST body; the content type
     * comes from that RequestBody.
     */
    @POST("v1/opus/save")
    Object getOpusSave(@QueryMap Map<String, String> map, @Body RequestBody requestBody, Continuation<? super CommonBaseResult<Object>> continuation);



    /**
     * POST counterpart of getData, with the same unescaped path handling.
     */
    @POST("{path}")
    Object postData(@Path(value = "path",encoded = true) String path, @QueryMap Map<String, String> map,@Body RequestBody requestBody, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Like getNativeNetCall, the path is the url argument.
     */
    @POST
    Object postNativeNetCall(@Url String url, @QueryMap Map<String, String> map,@Body RequestBody requestBody, Continuation<Object> continuation);

    /**
     * Call-returning form of postData.
     */
    @POST("{path}")
    Call<ResponseBody> postDataCall(@Path(value = "path",encoded = true) String path,@QueryMap Map<String, String> map,@Body RequestBody requestBody);


}
