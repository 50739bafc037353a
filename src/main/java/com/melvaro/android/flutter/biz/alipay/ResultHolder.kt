package com.melvaro.android.flutter.biz.alipay

import com.melvaro.android.flutter.biz.mm.ShareResult
import io.flutter.plugin.common.MethodChannel

/**
 * Answers a "share" call with the share code (ShareResult.Code). One holder serves one call, since
 * a Result takes a single reply.
 */
class ResultHolder(val result: MethodChannel.Result) : ShareResult.ShareResultCallback {
    override fun onShareResult(code: Int) {
        result.success(code)
    }
}
