package com.zaltatro.shanbao.network.song.result;

import com.zaltatro.shanbao.network.base.CommonBaseResult;

/**
 * Answer of an upload: status 1 and the name the file was stored under.
 */
public class UploadBssResult extends CommonBaseResult<UploadBssResult.Data> {

    public static class Data {
        public String xbssfilename;
    }
}
