/*
 * Routes the outcomes of three callback interfaces (pay, clipped image, share) to one Flutter
 * MethodChannel.Result, so the first callback that fires answers the pending Dart call.
 */
package com.melvaro.android.flutter.biz.alipay

import android.net.Uri
import com.melvaro.android.flutter.biz.clip.ClipImageListener
import com.melvaro.android.flutter.biz.mm.PayResult
import com.melvaro.android.flutter.biz.mm.ShareResult
import io.flutter.plugin.common.MethodChannel

class AlipayResultCallback(val result: MethodChannel.Result) : PayResult.PayResultCallback,
    ClipImageListener, ShareResult.ShareResultCallback {
    override fun onResult(uri: Uri?, isSuccess: Boolean) {
        result.success(HashMap<String, String>().apply {
            // A null uri always reports code -1 with an empty uri. Otherwise the code follows
            // isSuccess, and a uri without a path reports an empty string.
            if (null == uri) {
                this["code"] = "-1"
                this["uri"] = ""
            } else {
                this["code"] = if (isSuccess) "0" else "-1"
                this["uri"] = uri.path ?: ""
            }
        })
    }

    override fun onPayResult(paid: Boolean) {
        result.success(paid)
    }

    override fun onShareResult(code: Int) {
        result.success(code)
    }
}
