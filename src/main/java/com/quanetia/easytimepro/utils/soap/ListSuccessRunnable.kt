/*
 * Hands an already parsed list and the envelope to onSuccess. A callback exception is only
 * printed, so the later onFinish still runs.
 */
package com.quanetia.easytimepro.utils.soap

import org.ksoap2.serialization.SoapSerializationEnvelope

internal class ListSuccessRunnable(
    private val callback: SoapClient.ISoapUtilCallback,
    private val list: List<*>,
    private val envelope: SoapSerializationEnvelope,
    private val msg: String
) : Runnable {

    override fun run() {
        try {
            callback.onSuccess(list, envelope, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
