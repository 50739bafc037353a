/*
 * Implements IProcessConfig by reading the shared BeautyModelConfigs.instance config and device
 * info. Durations are config seconds converted to milliseconds, and 0 is returned when the
 * matching check flag isn't "true".
 */
package com.melvaro.android.flutter.biz.beauty

import android.annotation.SuppressLint
import com.melvaro.aiflow.biz.beauty.IProcessConfig
import com.melvaro.android.flutter.biz.deviceinfo.DeviceInfo
import com.melvaro.android.flutter.biz.deviceinfo.DeviceInfoChannel
import com.tencent.mmkv.MMKV

class BeautyConfig : IProcessConfig {

  @SuppressLint("ApplySharedPref")
  override fun markPreloadTimeout() {
    // Builds the same key that BeautyModelConfigs.judge passes: "preloadOvertime" plus the
    // DeviceInfo "ver" param, or plus nothing when that param is absent or not a String.
    MMKV
      .u("beauty")
      .o(
        "preloadOvertime" + (DeviceInfo().apply { this.toString() }.params["ver"] as? String ?: ""),
        true
      )
  }

  override fun getPreloadMaxDuration(): Long {
    val isCheck = BeautyModelConfigs.instance.getConfig()?.get("checkPreloadOvertime")?.toBoolean() ?: false
    // For example, preloadOvertime "12" gives 12000 ms. A missing value uses 10 s, giving 10000.
    return if (isCheck) {
      (BeautyModelConfigs.instance.getConfig()?.get("preloadOvertime")?.toInt() ?: 10) * 1000L
    } else {
      0L
    }
  }

  override fun getProcessMaxDuration(): Long {
    val isCheck = BeautyModelConfigs.instance.getConfig()?.get("checkProcessOvertime")?.toBoolean() ?: false
    return if (isCheck) {
      (BeautyModelConfigs.instance.getConfig()?.get("processOvertime")?.toInt() ?: 15) * 1000L
    } else {
      0L
    }
  }

  override fun isCpuModelMatch(modelName: String): Boolean =
    BeautyModelConfigs.instance.matchCpuModel(modelName)

  override fun isCpuParallel(): Boolean =
    BeautyModelConfigs.instance.isCpuParallel()

  override fun isCpuSupport(): Boolean =
    BeautyModelConfigs.instance.isCpuSupport()

  /**
   * A missing key keeps the check on.
   */
  override fun isLongHairCheckEnabled(): Boolean =
    BeautyModelConfigs.instance.getConfig()?.get("checkLongHair")?.toBoolean() ?: true

  /**
   * A listed bizType skips preload. A null config gives a null list, which isInListIgnoreCase
   * treats as no match, so preload is needed.
   */
  override fun isNeedPreload(): Boolean {
    val bizType = DeviceInfoChannel.getBizType()
    val whiteList = BeautyModelConfigs.instance.getConfig()?.get("noPreloadWhiteList")?.split(",")
    return !BeautyModelConfigs.instance.isInListIgnoreCase(bizType, whiteList)
  }

  override fun loadCpuModelName(): String? = DeviceInfoChannel.getCpuName()

}
