/*
 * Extends the vision reporter with preload start and end events, which add success and timeout
 * flags, and with timed stage reports for the opr and face segmentation operations.
 */
package com.melvaro.aiflow.biz.beauty

import com.melvaro.aiflow.biz.IVisionProcessReporter

interface IProcessReporter : IVisionProcessReporter {
    fun reportPreloadStart(model: String, extra: Map<String, String>? = null)
    fun reportPreloadEnd(
        model: String,
        time: Long,
        success: Boolean,
        isTimeout: Boolean? = null,
        extra: Map<String, String>? = null
    )

    fun reportOprOperate(stage: String, time: Long, extra: Map<String, String>? = null)

    fun reportFaceSegmentOperate(stage: String, time: Long, extra: Map<String, String>? = null)
}
