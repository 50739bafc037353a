/*
 * Acts as the coroutine exception handler for preload work: an uncaught exception clears the
 * processor's preloading flag, then calls the callback with false and a message built from the
 * exception.
 */
package com.melvaro.aiflow.biz.beauty.processor

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 自定义预加载异常处理器：捕获协程内异常，重置预加载状态并回调错误信息。
 */
class PreloadExceptionHandler(
    private val processor: BeautyCommonProcessor,
    private val callback: (Boolean, String) -> Unit
) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 异常时重置预加载状态
        processor.preloading = false
        // Runs after the flag is cleared, so the callback already sees preloading as false; a null
        // exception message shows up as the text null.
        callback(false, "preload error ${exception.message}")
    }
}
