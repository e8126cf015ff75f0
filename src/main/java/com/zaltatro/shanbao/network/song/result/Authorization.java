package com.zaltatro.shanbao.network.song.result;

import com.zaltatro.shanbao.network.base.CommonBaseResult;

/**
 * Answer of v2/authorization: data.authorization is sent with an upload; no data means refused.
 */
public class Authorization extends CommonBaseResult<Authorization.Data> {

    public static class Data {
        public String authorization;
    }
}
