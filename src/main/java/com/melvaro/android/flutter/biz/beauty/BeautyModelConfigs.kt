/*
 * Supplies the beauty config from OrangeConfigImpl with a cache shared across instances. It adds a
 * preload-timeout gate in front of the base judge.
 */
package com.melvaro.android.flutter.biz.beauty

import com.melvaro.android.flutter.biz.deviceinfo.DeviceInfo
import com.taobao.orange.OrangeConfigImpl
import com.tencent.mmkv.MMKV

class BeautyModelConfigs : BaseModelConfigs() {
  override fun judge(state: State): JudgeResult {
    // preload 阈值判断
    if (getConfig()?.get("checkPreloadOvertime") != "false" && MMKV.u("beauty").c(
        "preloadOvertime" + (DeviceInfo().apply { this.toString() }.params["ver"] as? String ?: ""),
        false
      )
    ) {
      return JudgeResult(
        success = false,
        reason = "preload timeout"
      )
    }


    return super.judge(state)
  }

  override fun getConfig(): Map<String, String>? {
    // A null or empty map is fetched again on every call, and a non-empty map is kept for the life
    // of the process.
    if (cachedConfig == null || cachedConfig?.isEmpty() == true) {
      cachedConfig = OrangeConfigImpl.k.e("melvaro_beauty_config")
    }
    return cachedConfig
  }

  override fun getTag() = TAG_BEAUTY

  companion object {
    val instance = BeautyModelConfigs()
    const val TAG_BEAUTY = "BEAUTY"
    var cachedConfig: Map<String, String>? = null
  }
}
