/*
 * Mutable pixel size of the canvas that image positions are fractions of.
 */
package com.melvaro.aiflow.imageprocess

import android.util.Size

class MCanvas(var size: Size) {
}
