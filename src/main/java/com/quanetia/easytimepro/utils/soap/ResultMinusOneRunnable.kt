/*
 * Reports result code -1 to onFailure with no exception. SoapClient pairs it with the logout path.
 */
package com.quanetia.easytimepro.utils.soap

internal class ResultMinusOneRunnable(private val callback: SoapClient.ISoapUtilCallback, private val code: String) : Runnable {

    override fun run() {
        try {
            callback.onFailure(null, code)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
