/*
 * Holds one sampled face site with its position and colour, as both an int and a string.
 */
package com.melvaro.android.flutter.biz.colortest

data class ColorTestPoint(
    val site: ColorTestSite,
    val x: Float,
    val y: Float,
    val colorInt: Int,
    val colorStr: String
)
