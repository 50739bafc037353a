/*
 * Supplies the upscale feature's remote settings under the UPSCALE tag and caches the fetched map
 * in configMap.
 */
package com.melvaro.android.flutter.biz.beauty

import com.taobao.orange.OrangeConfigImpl
import java.util.Objects

/**
 * 高清放大功能配置读取
 */
object UpscaleModelConfigs : BaseModelConfigs() {

    private var configMap: Map<String, String>? = null

    override fun getTag(): String = "UPSCALE"

    // 获取远程配置
    override fun getConfig(): Map<String, String>? {
        // A null or empty map is fetched again on the next call, so an empty fetch is retried
        // rather than kept for good.
        if (configMap == null || configMap?.isEmpty() == true) {
            configMap = OrangeConfigImpl.k.e("melvaro_hd_config")
            Objects.toString(configMap)
        }
        return configMap
    }

}
