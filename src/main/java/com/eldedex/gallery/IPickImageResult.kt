/*
 * Callback interface; onResult is handed a list of image Uris.
 */
package com.eldedex.gallery

import android.net.Uri

/**
 * 定义一个选择图片回调
 */
interface IPickImageResult {
    fun onResult(images: List<Uri>)
}
