/*
 * Acts as the coroutine exception handler for processing work: an uncaught exception sets the
 * processor's processing flag to false, then calls the callback with false and a message built
 * from the exception.
 */
package com.melvaro.aiflow.biz.beauty.processor

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 自定义处理异常处理器：捕获处理协程内异常，重置处理状态并回调错误信息。
 */
class ProcessExceptionHandler(
    private val processor: BeautyCommonProcessor,
    private val processCallback: (Boolean, String) -> Unit)
: AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 异常时重置处理状态
        processor.processing = false
        // Runs after the flag is cleared, so the callback already sees processing as false; a null
        // exception message shows up as the text null.
        processCallback(false, "process error ${exception.message}")
    }
}
