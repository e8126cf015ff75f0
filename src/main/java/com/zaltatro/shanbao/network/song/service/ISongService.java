package com.zaltatro.shanbao.network.song.service;

import com.zaltatro.shanbao.network.base.CommonBaseResult;
import com.zaltatro.shanbao.network.song.result.AppConfig;
import com.zaltatro.shanbao.network.song.result.Authorization;
import com.zaltatro.shanbao.network.song.result.MaterialSong;
import com.zaltatro.shanbao.network.song.result.OpusDetail;

import java.util.Map;

import n.l.d;

import o.e0;
import o.g0;

import r.b_2;
import r.d0;
import r.n0.a;
import r.n0.e;
import r.n0.l_2;
import r.n0.p_2;
import r.n0.r_2;

/**
 * Relative endpoints. Methods whose last parameter is a continuation return Object; getDataCall,
 * getOpusDetails and postDataCall return a b_2 instead.
 */
public interface ISongService {

    @e("v2/authorization")
     Object getAuthorizationConfigUrl(@r_2 Map<String, String> map, d<? super Authorization> continuation);

    /**
     * The "path" argument fills the {path} template, so the caller supplies the whole relative
     * endpoint.
     */
    @e("{path}")
    Object getData(@p_2(value = "path", encoded = false) String path, @r_2 Map<String, String> map, d<? super d0<g0>> continuation);

     /**
      * Unlike the other methods, this annotation gives no path.
      */
     @e
     Object getNativeNetCall(@r_2 Map<String, String> map, d<Object> continuation);

    @e("{path}")
    b_2<g0> getDataCall(@p_2(value = "path", encoded = false) String path, @r_2 Map<String, String> map);


    @e("v1/configure/get_app_config")
    Object getAppConfig(@r_2 Map<String, String> map, d<? super CommonBaseResult<AppConfig>> continuation);


    @e("v1/material/list")
    Object getMaterialList(@r_2 Map<String, String> map, d<? super CommonBaseResult<MaterialSong>> continuation);

    @e("v1/opus/details")
    b_2<CommonBaseResult<OpusDetail>> getOpusDetails(@r_2 Map<String, String> map);

    @l_2("v1/opus/save")
    Object getOpusSave(@r_2 Map<String, String> map, @a e0 requestBody, d<? super CommonBaseResult<Object>> continuation);



    @l_2("{path}")
    Object postData(@p_2(value = "path",encoded = false) String path, @r_2 Map<String, String> map,@a e0 requestBody, d<? super d0<g0>> continuation);

    /**
     * Like getNativeNetCall, this annotation gives no path.
     */
    @l_2
    Object postNativeNetCall(@r_2 Map<String, String> map,@a e0 requestBody, d<Object> continuation);

    @l_2("{path}")
    b_2<g0> postDataCall(@p_2(value = "path",encoded = false) String path,@r_2 Map<String, String> map,@a e0 requestBody);


}
