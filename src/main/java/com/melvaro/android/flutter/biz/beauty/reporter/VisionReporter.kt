/*
 * Builds and sends process and run analytics events for one page name, and provides addDeviceInfo
 * to the beauty reporter. Each report method makes a fresh params map and adds time in seconds and
 * the timeout where given. It fills device and memory values from the DeviceStatusHandler
 * singleton, then calls AnalyticsAgent.g with the model and an event name. Run events take their
 * name from the caller's stage, so stage "detect" yields "detectStart" and "detectEnd".
 */
package com.melvaro.android.flutter.biz.beauty.reporter

import com.melvaro.aiflow.biz.IVisionProcessReporter
import com.melvaro.android.flutter.biz.beauty.DeviceStatusHandler
import com.youku.analytics.AnalyticsAgent
import java.util.HashMap

open class VisionReporter(val pageName: String) : IVisionProcessReporter {

    /**
     * Memory info is refreshed before it is read, so each event carries current values. extra is
     * added last and overrides device keys of the same name.
     */
    open fun addDeviceInfo(params: MutableMap<String, String>, extra: Map<String, String>?) {
        DeviceStatusHandler.getInstance().refreshMemoryInfo()
        // A null deviceLevel stores the text "null" instead of leaving the key out.
        params["deviceLevel"] = DeviceStatusHandler.getInstance().deviceLevel?.code.toString()
        params["totalMemory"] = DeviceStatusHandler.getInstance().totalMemory.toString()
        params["avaMemory"] = DeviceStatusHandler.getInstance().availableMemory.toString()
        params["threshold"] = DeviceStatusHandler.getInstance().availableMemory.toString()
        if (!extra.isNullOrEmpty()) {
            params.putAll(extra)
        }
    }

    override fun reportProcessEnd(model: String, time: Long, isTimeout: Boolean?, extra: Map<String, String>?) {
        // This local shadows the property, so the suffix is added per call and the property keeps
        // the bare page name.
        val pageName = pageName + ".process"
        val params = HashMap<String, String>()
        params["time"] = String.format("%.2f", time / 1000f)
        // The timeout key is omitted when isTimeout is null.
        if (isTimeout != null) {
            params["timeout"] = isTimeout.toString()
        }
        addDeviceInfo(params, extra)
        // processEnd carries no success value, so the fifth argument is empty.
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, model, "processEnd", "", params)
    }

    override fun reportProcessStart(model: String, extra: Map<String, String>?) {
        val pageName = pageName + ".process"
        val params = HashMap<String, String>()
        addDeviceInfo(params, extra)
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, model, "processStart", "", params)
    }

    override fun reportRunEnd(model: String, time: Long, success: Boolean, stage: String, extra: Map<String, String>?) {
        val pageName = pageName + ".run"
        val params = HashMap<String, String>()
        params["time"] = String.format("%.2f", time / 1000f)
        addDeviceInfo(params, extra)
        // Set after addDeviceInfo, so extra cannot override success, though it can override time.
        params["success"] = success.toString()
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, model, stage + "End", success.toString(), params)
    }

    override fun reportRunStart(model: String, stage: String, extra: Map<String, String>?) {
        val pageName = pageName + ".run"
        val params = HashMap<String, String>()
        addDeviceInfo(params, extra)
        AnalyticsAgent.g(pageName, AnalyticsAgent.EVENT_CUSTOM, model, stage + "Start", "", params)
    }
}
