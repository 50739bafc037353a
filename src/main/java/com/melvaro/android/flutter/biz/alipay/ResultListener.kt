package com.melvaro.android.flutter.biz.alipay

import android.net.Uri
import com.melvaro.android.flutter.biz.clip.ClipImageListener
import io.flutter.plugin.common.MethodChannel

/**
 * Answers a "clipImage" call with the clip result: code "0" with the uri's path, or "-1" with an
 * empty path (a null uri always gives "-1").
 */
class ResultListener(val result: MethodChannel.Result) : ClipImageListener {
    override fun onResult(uri: Uri?, status: Boolean) {
        result.success(HashMap<String, String>().apply {
            if (null == uri) {
                this["code"] = "-1"
                this["uri"] = ""
            } else {
                this["code"] = if (status) "0" else "-1"
                this["uri"] = uri.path ?: ""
            }
        })
    }
}
