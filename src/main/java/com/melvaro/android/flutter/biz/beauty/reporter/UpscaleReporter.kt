/*
 * Reports upscale process and run events by passing every call to a VisionReporter bound to the
 * upscale page name. These events therefore use the same .process and .run suffixes and parameter
 * layout as BeautyReporter, but under a different page.
 */
package com.melvaro.android.flutter.biz.beauty.reporter

import com.melvaro.aiflow.biz.upscale.IProcessReporter

class UpscaleReporter : IProcessReporter {
    val visionReporter = VisionReporter("page_tx_app_beautyfaceAIUpscale")

    override fun reportProcessEnd(model: String, time: Long, isTimeout: Boolean?, extra: Map<String, String>?) {
        visionReporter.reportProcessEnd(model, time, isTimeout, extra)
    }

    override fun reportProcessStart(model: String, extra: Map<String, String>?) {
        visionReporter.reportProcessStart(model, extra)
    }

    override fun reportRunEnd(model: String, time: Long, success: Boolean, stage: String, extra: Map<String, String>?) {
        visionReporter.reportRunEnd(model, time, success, stage, extra)
    }

    override fun reportRunStart(model: String, stage: String, extra: Map<String, String>?) {
        visionReporter.reportRunStart(model, stage, extra)
    }
}
