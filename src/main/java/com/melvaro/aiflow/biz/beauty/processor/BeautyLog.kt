package com.melvaro.aiflow.biz.beauty.processor

import android.util.Log

/**
 * Verbose log; the message is built only when the call runs.
 */
inline fun logV(message: () -> String) {
    Log.v("BeautyProcessor", message())
}

/**
 * Debug log under this string as the tag.
 */
fun String?.logD(message: String) {
    Log.d(this ?: "BeautyProcessor", message)
}
