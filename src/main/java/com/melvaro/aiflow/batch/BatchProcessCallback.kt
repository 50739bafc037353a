/*
 * Receives a batch's result list with its elapsed time, or the error.
 */
package com.melvaro.aiflow.batch

interface BatchProcessCallback<T> {
    fun onBatchComplete(results: List<T>, costTime: Long)
    fun onError(e: Throwable)
}
