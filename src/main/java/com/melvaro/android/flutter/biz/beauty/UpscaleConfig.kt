/*
 * Supplies the upscale pipeline's processing settings. Each setting is read as a string from the
 * remote map in UpscaleModelConfigs, with a built-in default used when the map or the key is
 * missing. The CPU checks are delegated to UpscaleModelConfigs, and the CPU name comes from
 * DeviceInfoChannel.
 */
package com.melvaro.android.flutter.biz.beauty

import com.melvaro.aiflow.biz.upscale.IProcessConfig
import com.melvaro.android.flutter.biz.deviceinfo.DeviceInfoChannel

/**
 * 高清放大功能配置
 */
class UpscaleConfig : IProcessConfig {

    override fun getMaxConcurrentTasks(): Int {
        // Defaults to 2 tasks when the map or the key is missing.
        return UpscaleModelConfigs.getConfig()?.get("maxConcurrentTasks")?.toInt() ?: 2
    }

    override fun isCpuSupport(): Boolean {
        return UpscaleModelConfigs.isCpuSupport()
    }

    override fun isCpuParallel(): Boolean {
        return UpscaleModelConfigs.isCpuParallel()
    }

    override fun isCpuModelMatch(modelName: String): Boolean {
        return UpscaleModelConfigs.matchCpuModel(modelName)
    }

    override fun loadCpuModelName(): String? {
        return DeviceInfoChannel.getCpuName()
    }

    /**
     * 进程最大处理执行时间,单位：毫秒
     * 返回<=0时，不做检测
     */
    override fun getProcessMaxDuration(): Long {
        // Only a checkProcessOvertime value of "true" turns the limit on. processOvertime is in
        // seconds, so "8" gives 8000 ms and a missing value gives 5000 ms.
        return if (UpscaleModelConfigs.getConfig()?.get("checkProcessOvertime")
                ?.toBoolean() == true
        ) (UpscaleModelConfigs.getConfig()?.get("processOvertime")?.toInt()
            ?: 5) * 1000L else 0L
    }

    /**
     * 支持输入图片的大小
     * 返回：first=支持图片的最大宽度，second=支持图片的最大高度
     */
    override fun getSupportImageSize(): Pair<Int, Int> {
        return Pair(
            UpscaleModelConfigs.getConfig()?.get("maxInputImageWidth")
                ?.toInt() ?: 2000,
            UpscaleModelConfigs.getConfig()?.get("maxInputImageHeight")
                ?.toInt() ?: 2000
        )
    }

}
