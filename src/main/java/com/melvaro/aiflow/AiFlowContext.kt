/*
 * Holds one process-wide Android Context behind a lazily created singleton. The context field must
 * be assigned before getContext is called, or getContext throws.
 */
package com.melvaro.aiflow

import android.annotation.SuppressLint
import android.content.Context

class AiFlowContext private constructor() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: AiFlowContext? = null
        fun getInstance(): AiFlowContext = instance ?: AiFlowContext().also {
            instance = it
        }
    }

    @JvmField
    var context: Context? = null

    fun getContext(): Context {
        if (context == null) {
            throw RuntimeException("AiFlowContext need init")
        }
        return context!!
    }
}
