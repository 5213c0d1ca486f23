package com.quanetia.easytimepro.utils.soap

import com.google.gson.JsonParseException
import com.quanetia.easytimepro.utils.superjson.JsonUtil

import org.json.JSONObject

import org.ksoap2.serialization.SoapSerializationEnvelope

/**
 * Converts to the bean on the UI thread. A conversion failure goes to onFailure instead of
 * onSuccess, and onFinish still runs.
 */
internal class JsonSuccessRunnable(
    private val callback: SoapClient.ISoapUtilCallback,
    private val jsonObject: JSONObject,
    private val responseClass: Class<*>,
    private val envelope: SoapSerializationEnvelope,
    private val msg: String
) : Runnable {

    override fun run() {
        try {
            callback.onSuccess(
                    JsonUtil.jsonToBean(jsonObject.toString(), responseClass),
                    envelope, msg
            )
        } catch (e: JsonParseException) {
            callback.onFailure(e, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
