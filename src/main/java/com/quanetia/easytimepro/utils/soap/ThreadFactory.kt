package com.quanetia.easytimepro.utils.soap

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The one pool that runs every SOAP request off the UI thread.
 */
object ThreadFactory {

    private val executorService: ExecutorService = Executors.newCachedThreadPool()

    fun getExecutorService(): Executor? {
        return executorService
    }
}
