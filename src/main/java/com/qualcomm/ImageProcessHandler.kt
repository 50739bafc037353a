/*
 * Pairs a source bitmap with the processing config used while handling it.
 */
package com.qualcomm

import android.graphics.Bitmap

class ImageProcessHandler(
    val bitmap: Bitmap,
    val config: ProcessConfig
)
