/*
 * Supplies the IO dispatcher and a coroutine exception handler for gallery coroutines. The handler
 * reports each uncaught throwable first through AppAlarm.reportAlarm and then as a custom
 * analytics event sent through AnalyticsProxy.
 */
package com.eldedex.gallery.exception

import com.eldedex.gallery.ananlytics.AnalyticsProxy
import com.youku.appalarm.AppAlarm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

/**
 * 捕捉协成异常的 Handler
 * 可以将异常发到报警平台
 */
class ExceptionProxy {

    companion object {
        /**
         * The dispatcher the gallery's view models run their MediaStore and database work on.
         */
        val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

        /**
         * Only throwable.toString() is sent, which is the class name plus message with no stack
         * trace; the coroutine context is unused.
         */
        val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
            // 发到报警平台，再发到 ut
            AppAlarm.reportAlarm(
                "melvaro_alarm_nativegallery",
                "1902",
                throwable.toString()
            )
            // If AnalyticsProxy has no handler, this event is dropped, though the alarm above is
            // still sent.
            AnalyticsProxy.getInstance()
                .sendCustomEvent(
                    "page_tx_app_album",
                    19999,
                    "GalleryException",
                    null,
                    null,
                    mapOf(
                        "error" to throwable.toString()
                    )
                )
        }
    }
}
