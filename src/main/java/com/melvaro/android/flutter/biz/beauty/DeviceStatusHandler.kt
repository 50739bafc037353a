/*
 * Singleton holding the device level, read once, and memory figures that refreshMemoryInfo updates
 * on demand. judge calls refreshMemoryInfo before reading them.
 */
package com.melvaro.android.flutter.biz.beauty

import android.app.ActivityManager
import android.content.Context
import com.youku.arch.apm.core.evaluator.DeviceEvaluator
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy

class DeviceStatusHandler private constructor() {
  /**
   * Set only at construction. It stays null unless the evaluator status is LOCAL or NETWORK.
   */
  var deviceLevel: DeviceEvaluator.DeviceLevel? = DeviceEvaluator.instance.let {
    return@let when (it.getEvaluator().status) {
      DeviceEvaluator.Status.LOCAL -> {
        it.getEvaluator().level
      }
      DeviceEvaluator.Status.NETWORK -> {
        it.getEvaluator().level
      }
      else -> {
        null
      }
    }
  }
  var totalMemory: Long = 0L
  var availableMemory: Long = 0L
  var lowMemory = false

  fun refreshMemoryInfo() {
    val appContext = AppInfoProviderProxy.getAppContext()
    val memoryInfo = ActivityManager.MemoryInfo()
    (appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.also {
      it.getMemoryInfo(memoryInfo)
    }

    // shr 20 turns bytes into MiB, so 8589934592 bytes becomes 8192. If the service is null, the
    // fields take the fresh MemoryInfo's values.
    totalMemory = memoryInfo.totalMem shr 20
    availableMemory = memoryInfo.availMem shr 20
    lowMemory = memoryInfo.lowMemory
  }

  companion object {
    /**
     * Created on the first getInstance call, under lazy's default synchronized mode.
     */
    private val lazyInstance: Lazy<DeviceStatusHandler> = lazy { DeviceStatusHandler() }
    fun getInstance(): DeviceStatusHandler {
      return lazyInstance.value
    }
  }
}
