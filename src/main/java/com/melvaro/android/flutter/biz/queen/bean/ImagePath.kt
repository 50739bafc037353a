/*
 * Holds one image's file name and path, mapped by Gson from JSON keys of the same names.
 */
package com.melvaro.android.flutter.biz.queen.bean

import com.google.gson.annotations.SerializedName

data class ImagePath(
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("filePath")
    val filePath: String
)
