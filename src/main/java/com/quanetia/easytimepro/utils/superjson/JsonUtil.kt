package com.quanetia.easytimepro.utils.superjson

import com.google.gson.Gson

/**
 * JSON to bean conversion with Gson.
 */
object JsonUtil {

    /**
     * Throws when the text is not JSON of that class.
     */
    fun jsonToBean(json: String, clazz: Class<*>): Any {
        return Gson().fromJson(json, clazz)
    }
}
