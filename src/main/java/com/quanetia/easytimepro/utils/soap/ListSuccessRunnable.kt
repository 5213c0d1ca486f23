package com.quanetia.easytimepro.utils.soap

import org.ksoap2.serialization.SoapSerializationEnvelope

/**
 * Elements are whatever Gson builds for untyped values, such as maps, strings and doubles.
 */
internal class ListSuccessRunnable(
    private val callback: SoapClient.ISoapUtilCallback,
    private val objectJsonObject: List<*>,
    private val responseBodyClient: SoapSerializationEnvelope,
    private val msg: String
) : Runnable {

    override fun run() {
        try {
            callback.onSuccess(objectJsonObject, responseBodyClient, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
