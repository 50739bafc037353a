/*
 * Supplies processing switches and limits: CPU support, parallelism and model match, preload,
 * long-hair checks, time limits, and a preload-timeout marker.
 */
package com.melvaro.aiflow.biz.beauty

interface IProcessConfig {
    fun isCpuSupport(): Boolean

    /**
     * 开启模型后台加载
     */
    fun isNeedPreload(): Boolean

    fun isCpuParallel(): Boolean

    /**
     * 是否开启长发检测
     */
    fun isLongHairCheckEnabled(): Boolean

    fun isCpuModelMatch(modelName: String): Boolean

    fun loadCpuModelName(): String?

    fun getPreloadMaxDuration(): Long

    fun markPreloadTimeout()

    fun getProcessMaxDuration(): Long
}
