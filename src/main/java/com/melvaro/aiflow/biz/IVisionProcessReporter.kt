/*
 * Declares reporting hooks for the start and end of a whole vision process and of its staged runs.
 * Each is keyed by model name and takes optional string extras.
 */
package com.melvaro.aiflow.biz

interface IVisionProcessReporter {
    fun reportProcessStart(model: String, extra: Map<String, String>? = null)
    fun reportProcessEnd(
        model: String,
        time: Long,
        isTimeout: Boolean? = null,
        extra: Map<String, String>? = null
    )

    fun reportRunStart(model: String, stage: String, extra: Map<String, String>? = null)
    fun reportRunEnd(
        model: String,
        time: Long,
        success: Boolean,
        stage: String,
        extra: Map<String, String>? = null
    )
}
