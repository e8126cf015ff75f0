package com.zaltatro.shanbao.tuning

import org.json.JSONObject

/**
 * The data of an upload's answer (CommonApi.uploadFile(path)).
 */
class NetResult(val data: JSONObject)
