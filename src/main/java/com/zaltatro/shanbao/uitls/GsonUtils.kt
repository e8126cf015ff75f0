package com.zaltatro.shanbao.uitls

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * JSON conversions with one shared Gson.
 */
object GsonUtils {

    private val gson = Gson()

    /** The object of class clazz read from json; null for null or empty text. */
    fun <T> jsonToObj(json: String?, clazz: Class<T>): T? = gson.fromJson(json, clazz)

    /** The object as JSON text; null gives "null". */
    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * A JSON object of the class clazz as a map of its fields (keys clazz does not hold are left
     * out); numbers come back as Double.
     */
    fun gsonToMap(json: String, clazz: Class<*>): Map<String, Any> =
        gson.fromJson(gson.toJson(gson.fromJson(json, clazz)), object : TypeToken<Map<String, Any>>() {}.type)
}
