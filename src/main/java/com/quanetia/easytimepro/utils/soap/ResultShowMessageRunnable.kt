/*
 * Passes the server's describe text to onFailure with a null exception, for result code -10001.
 */
package com.quanetia.easytimepro.utils.soap

internal class ResultShowMessageRunnable(private val callback: SoapClient.ISoapUtilCallback, private val msg: String) : Runnable {

    override fun run() {
        try {
            callback.onFailure(null, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
