/*
 * Creates an ImageSegmentProcessor from the given context on construction and keeps no reference
 * to it.
 */
package unnamed

import android.content.Context

import com.melvaro.aiflow.facedetection.segmenter.tensorflow.ImageSegmentProcessor

class ImageHairChecker(context: Context) {
    init {
        ImageSegmentProcessor(context)
    }
}
