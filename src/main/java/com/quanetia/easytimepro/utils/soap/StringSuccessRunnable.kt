/*
 * Passes the data unconverted, with the envelope, to onSuccess when no response class is given.
 * Callback exceptions are printed so onFinish still follows.
 */
package com.quanetia.easytimepro.utils.soap

import org.ksoap2.serialization.SoapSerializationEnvelope

internal class StringSuccessRunnable(
    private val callback: SoapClient.ISoapUtilCallback,
    private val data: Any,
    private val envelope: SoapSerializationEnvelope,
    private val msg: String
) : Runnable {

    override fun run() {
        try {
            callback.onSuccess(data, envelope, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
