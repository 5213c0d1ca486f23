/*
 * Passes a caught exception and its describe text to onFailure, and only prints anything the
 * callback throws.
 */
package com.quanetia.easytimepro.utils.soap

internal class ExceptionFailureRunnable(private val callback: SoapClient.ISoapUtilCallback, private val e: Exception, private val describe: String) : Runnable {

    override fun run() {
        try {
            callback.onFailure(e, describe)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

    }

}
