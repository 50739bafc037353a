/*
 * Decides from the key-value map that getConfig returns whether a device may run or preload a
 * model. It checks memory first, then the useModel switch, then a blacklist, and finally a
 * per-state run level weighed against a whitelist and the device level from DeviceStatusHandler.
 * Subclasses supply getConfig and getTag. Every check reads getConfig again, so each result
 * follows whatever map that call returns at that moment.
 */
package com.melvaro.android.flutter.biz.beauty

import com.melvaro.android.flutter.biz.deviceinfo.DeviceInfoChannel
import com.youku.arch.apm.core.evaluator.DeviceEvaluator

open class BaseModelConfigs {

  private lateinit var TAG: String

  open fun getConfig(): Map<String, String>? = null
  open fun getTag(): String = TAG

  /**
   * Entries are compared to the target ignoring case. A null
   * or empty list gives false.
   */
  fun isInListIgnoreCase(target: String, list: List<String>?) =
    if (list.isNullOrEmpty()) {
      false
    } else {
      list.any { it.equals(target, ignoreCase = true) }
    }

  /**
   * An absent key becomes "" and splits to [""], which no non-empty CPU name matches, so the
   * result is false.
   */
  fun isCpuParallel(): Boolean {
    val parallelList = getConfig()?.get("parallelCpuList") ?: ""
    val list = parallelList.split(",")
    val cpuName = DeviceInfoChannel.getCpuName()
    return !cpuName.isNullOrEmpty() && isInListIgnoreCase(cpuName, list)
  }

  fun isCpuSupport(): Boolean {
    val supportList = getConfig()?.get("supportCpuList") ?: ""
    val list = supportList.split(",")
    val cpuName = DeviceInfoChannel.getCpuName()
    return !cpuName.isNullOrEmpty() && isInListIgnoreCase(cpuName, list)
  }

  open fun judge(state: State): JudgeResult {
    // memory 阈值判断
    if (getConfig()?.get("checkMemoryStatus") != "false") {
      System.gc()
      // Thresholds are in the MiB units that refreshMemoryInfo produces. A value that doesn't
      // parse falls back to the default through the catch.
      val memLimit = try {
        // 最小内存控制2G
        getConfig()?.get("memoryThreshold")?.toLong() ?: 2000L
      } catch (e: Exception) {
        2000L
      }
      val totalMemLimit = try {
        // 最小总内存控制7G
        getConfig()?.get("totalMemoryThreshold")?.toLong() ?: 7000L
      } catch (e: Exception) {
        7000L
      }

      val deviceStatus = DeviceStatusHandler.getInstance().also { it.refreshMemoryInfo() }
      // Any one failure rejects the device. For example, totalMemory 5800 is below the 7000
      // default and is rejected even with ample free memory.
      if (deviceStatus.lowMemory || deviceStatus.totalMemory < totalMemLimit || deviceStatus.availableMemory < memLimit) {
        return JudgeResult(
          success = false,
          reason = "memory not support"
        )
      }
    }

    // Only the exact string "true" enables the model, so a missing key or a null config stops
    // here.
    if (getConfig()?.get("useModel") != "true") {
      return JudgeResult(
        success = false,
        reason = "runModel config false"
      )
    }

    val bizType = DeviceInfoChannel.getBizType()
    getTag()

      //黑名单设备
    val blackList: String = getConfig()?.get("blackList") ?: ""
    // A blacklist match rejects the device before the whitelist is consulted, so a device on both
    // lists fails.
    if (isInListIgnoreCase(bizType, blackList.split(","))) {
      getTag()
      return JudgeResult(
        success = false,
        reason = "device in black list"
      )
    }

    // State selects the key. A missing key yields -1, which lands in the else branch as "WRONG
    // LEVEL -1".
    val runLevel = getConfig()?.get(
      when (state) {
        State.RUN -> {
          "runLevel1"
        }

        State.PRELOAD -> {
          "preloadLevel1"
        }
      }
    ) ?.toInt() ?: -1

    // Level 3 admits every device, 0 admits only whitelisted ones, and 1 and 2 admit whitelisted
    // devices or devices with a high enough level.
    return when (runLevel) {
      1, 2 -> {
        if (isInWhiteList(bizType)) {
          return JudgeResult(
            success = true,
            reason = "device in white list"
          )
        }
        val useLevel = DeviceStatusHandler.getInstance().deviceLevel
        // Level 1 accepts only ULTRA_HIGH, and level 2 accepts HIGH or
        // ULTRA_HIGH.
        if (runLevel == 1) {
          if (useLevel == DeviceEvaluator.DeviceLevel.DEVICE_LEVEL_ULTRA_HIGH) {
            getTag()
            return JudgeResult(
              success = true,
              reason = "DEVICE_LEVEL_ULTRA_HIGH"
            )

          }
          getTag()
          // deviceLevel is null when the evaluator status was neither LOCAL nor NETWORK, and then
          // the fixed reason string is used.
          JudgeResult(
            success = false,
            reason = useLevel?.name ?: "NOT DEVICE_LEVEL_ULTRA_HIGH"
          )
        } else {
          if (useLevel == DeviceEvaluator.DeviceLevel.DEVICE_LEVEL_HIGH ||
            useLevel == DeviceEvaluator.DeviceLevel.DEVICE_LEVEL_ULTRA_HIGH) {
            getTag()
            return JudgeResult(
              success = true,
              reason = "DEVICE_LEVEL_HIGH"
            )

          }
          getTag()
          JudgeResult(
            success = false,
            reason = useLevel?.name ?: "NOT DEVICE_LEVEL_HIGH"
          )
        }
      }
      0 -> {
        //无基准评级的只能配置白名单设备才能走
        val result = isInWhiteList(bizType)
        if (result) {
          JudgeResult(
            success = true,
            reason = "device in white list"
          )
        } else {
          JudgeResult(
            success = false,
            reason = "device not in white list"
          )
        }
      }
      3 -> {
        JudgeResult(
          success = true,
          reason = "no device limit"
        )

      }

      else -> {
        JudgeResult(
          success = false,
          reason = "WRONG LEVEL $runLevel"
        )
      }
    }
  }


  fun isInWhiteList(bizType: String): Boolean {
    val whiteList = getConfig()?.get("whiteList") ?: ""
    val result = isInListIgnoreCase(bizType, whiteList.split(","))
    getTag()
    return result
  }

  /**
   * For example, "sm8550_v2.bin" becomes "sm8550_v2" and then "sm8550", which must equal the CPU
   * name exactly, case included, unlike the list checks.
   */
  fun matchCpuModel(cpuModelName: String): Boolean {
    val model = cpuModelName.split(".")[0].split("_").first()
    getTag()
    return model.isNotEmpty() &&
      DeviceInfoChannel.getCpuName().let { !it.isNullOrEmpty() && model == it }
  }

  /**
   * RUN reads runLevel1 and PRELOAD reads preloadLevel1 in judge.
   */
  enum class State {
    RUN,
    PRELOAD
  }

  companion object
}
