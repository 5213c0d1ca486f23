/*
 * Posted from SoapClient's finally block, it hands the final code and message to onFinish and
 * prints any exception the callback throws.
 */
package com.quanetia.easytimepro.utils.soap

internal class FinishRunnable(
    private val callback: SoapClient.ISoapUtilCallback,
    private val code: String,
    private val describe: String
) : Runnable {

    override fun run() {
        try {
            callback.onFinish(code, describe)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
