/*
 * Runs suspend blocks either on the main thread or on the IO dispatcher, each in its own
 * long-lived scope. Each launcher catches any Exception thrown by the block, prints its stack
 * trace, and returns the Job so that callers can cancel or join it.
 */
package com.melvaro.android.utils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MelvaroCoroutineScope() {
    /**
     * The SupervisorJob keeps a failure in one launched coroutine from cancelling the other
     * coroutines in this scope.
     */
    val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob() +
            CoroutineExceptionHandler { coroutineContext, throwable ->
            })

    val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob() +
            CoroutineExceptionHandler { coroutineContext, throwable ->
            })

    fun launchOnIo(
        block: suspend () -> Unit,
    ): Job {
        return ioScope.launch {
            try {
                block()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun launchOnMain(
        block: suspend () -> Unit,
    ): Job {
        return mainScope.launch {
            try {
                block()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {}
}
