/*
 * Declares the settings an upscale setup can query: CPU support and model, image size, concurrency
 * and a duration cap.
 */
package com.melvaro.aiflow.biz.upscale

interface IProcessConfig {
    fun isCpuSupport(): Boolean
    fun isCpuModelMatch(modelName: String): Boolean
    fun loadCpuModelName(): String?
    fun isCpuParallel(): Boolean
    fun getSupportImageSize(): Pair<Int, Int>
    fun getMaxConcurrentTasks(): Int
    fun getProcessMaxDuration(): Long
}
