package com.zaltatro.shanbao.network.song

import java.net.URLDecoder
import java.util.HashMap

/**
 * 把网页上的参数 切割成Map
 */
fun getParameter(str: String): Map<String, String> {
    val mMap = HashMap<String, String>()
    try {
        val seStr = URLDecoder.decode(str, "utf-8")
        // Without a '?' there is no query, so the empty map is returned.
        if (seStr.indexOf('?') == -1) return mMap
        val sub = seStr.substring(seStr.indexOf('?') + 1)
        val args = sub.split("&")
        for (s in args) {
            // A part without '=' throws here, and the pairs parsed before it are returned.
            val key = s.substring(0, s.indexOf("="))
            val value = s.substring(s.indexOf("=") + 1)
            mMap[key] = value
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return mMap
}
