/*
 * Receives the colour points once the user moves on from the scan.
 */
package com.melvaro.android.flutter.biz.colortest

interface IFaceColorScanResult {
    fun onResult(colorPoints: List<ColorTestPoint>)
}
