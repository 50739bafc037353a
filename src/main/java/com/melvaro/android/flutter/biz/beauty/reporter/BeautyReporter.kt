/*
 * Sends beauty-flow timing and lifecycle events to AnalyticsAgent under the VisionReporter page
 * name plus a suffix. The .faceSegment, .opr and .preload events are built here, while process and
 * run events are passed to the VisionReporter unchanged. Each event gets a new params map holding
 * time in seconds, device info from addDeviceInfo and any extra entries. Preload events carry the
 * model as the second AnalyticsAgent argument and a fixed event name as the fourth.
 */
package com.melvaro.android.flutter.biz.beauty.reporter

import com.melvaro.aiflow.biz.beauty.IProcessReporter
import com.youku.analytics.AnalyticsAgent
import java.util.HashMap

class BeautyReporter : IProcessReporter{
    val visionReporter = VisionReporter("page_tx_app_beautyfaceAIBeauty")

    override fun reportFaceSegmentOperate(stage: String, time: Long, extra: Map<String, String>?) {
        val pageName = visionReporter.pageName + ".faceSegment"
        val params = HashMap<String, String>()
        // Device info and extra go in before time here, so a "time" entry in extra is overwritten.
        // In the other methods extra is added last and wins.
        visionReporter.addDeviceInfo(params, extra)
        // time is in milliseconds, so 1534 becomes "1.53"; String.format uses the default locale,
        // so some locales give a comma instead of a dot.
        params["time"] = String.format("%.2f", time / 1000f)
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, "", stage, "", params)
    }

    override fun reportOprOperate(stage: String, time: Long, extra: Map<String, String>?) {
        val pageName = visionReporter.pageName + ".opr"
        val params = HashMap<String, String>()
        params["time"] = String.format("%.2f", time / 1000f)
        visionReporter.addDeviceInfo(params, extra)
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, "", stage, "", params)
    }

    override fun reportPreloadEnd(model: String, time: Long, success: Boolean, isTimeout: Boolean?, extra: Map<String, String>?) {
        val pageName = visionReporter.pageName + ".preload"
        val params = HashMap<String, String>()
        params["time"] = String.format("%.2f", time / 1000f)
        // When isTimeout is null the timeout key is left out entirely rather than sent as false.
        if (isTimeout != null) {
            params["timeout"] = isTimeout.toString()
        }
        visionReporter.addDeviceInfo(params, extra)
        // success is sent only as the fifth argument here, not as an entry in params.
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, model, "preloadEnd", success.toString(), params)
    }

    override fun reportPreloadStart(model: String, extra: Map<String, String>?) {
        val pageName = visionReporter.pageName + ".preload"
        val params = HashMap<String, String>()
        visionReporter.addDeviceInfo(params, extra)
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, model, "preloadStart", "", params)
    }

    /**
     * Process and run events share the VisionReporter layout, the same one UpscaleReporter uses.
     */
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
