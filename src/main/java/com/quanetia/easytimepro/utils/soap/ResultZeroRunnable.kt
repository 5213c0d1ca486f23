/*
 * Reports result code 0, including an empty code turned into 0, to onFailure without an exception.
 */
package com.quanetia.easytimepro.utils.soap

internal class ResultZeroRunnable(private val callback: SoapClient.ISoapUtilCallback, private val code: String) : Runnable {

    override fun run() {
        try {
            callback.onFailure(null, code)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
