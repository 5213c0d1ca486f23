/*
 * Reports an unrecognised or empty result code to onFailure without an exception, and prints
 * callback errors.
 */
package com.quanetia.easytimepro.utils.soap

internal class ResultOtherRunnable(private val callback: SoapClient.ISoapUtilCallback, private val code: String) : Runnable {

    override fun run() {
        try {
            callback.onFailure(null, code)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
