/*
 * Scores a bitmap for gender with a TensorFlow Lite model loaded on first use. predictGender
 * switches to the Default dispatcher, holds the instance lock while loading and running, resizes
 * to 128x128, scales pixels to 0–1 and returns two scores. A failed load returns two zeros
 * instead.
 */
package com.melvaro.aiflow.facedetection.classifier

import android.graphics.Bitmap
import android.util.Log
import com.melvaro.aiflow.AiFlowContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.common.FileUtil
import org.tensorflow.lite.support.common.ops.NormalizeOp
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import org.tensorflow.lite.support.image.ops.TensorOperatorWrapper

class GenderClassifier {
    /**
     * Stays null until the first prediction loads it, and it is public so the detector's release
     * can close it. A failed load leaves it null, so the next call tries again.
     */
    var interpreter: Interpreter? = null
    private val imageProcessor: ImageProcessor

    init {
        val builder = ImageProcessor.Builder()
        // Bitmaps of any size are resized bilinearly to the 128x128 model input.
        builder.add(ResizeOp(128, 128, ResizeOp.ResizeMethod.BILINEAR))
        // Divides each value by 255, so pixel 255 becomes 1.0 and 0 stays 0.
        val normalizeOp = NormalizeOp(0f, 255f)
        builder.add(TensorOperatorWrapper(normalizeOp))
        imageProcessor = builder.build()
    }

    suspend fun predictGender(bitmap: Bitmap):FloatArray = withContext(Dispatchers.Default) {
      // The instance lock lets only one call at a time load or run the interpreter.
      synchronized(this@GenderClassifier) {
        if (interpreter == null) {
            var loaded = true
            try {
                val modelBuffer = FileUtil.loadMappedFile(AiFlowContext.getInstance().getContext(), "1.gd")
                interpreter = Interpreter(modelBuffer)
            }catch (e:Exception){
                Log.e("GenderClassifier", "TFLite failed to load model with error: "+e.message )
                loaded = false
            }

            // Model could not be loaded: return an empty result
            if(!loaded)return@withContext FloatArray(2)
        }

        val startTime = System.currentTimeMillis()
        val tensorImage = TensorImage(DataType.UINT8)
        tensorImage.load(bitmap)


        // One row of two scores is filled by the model, and that row is returned.
        val outputArray = arrayOf(FloatArray(2))
        val processedTensorImage = imageProcessor.process(tensorImage)
        interpreter?.run(processedTensorImage.buffer, outputArray)

        Log.e("GenderClassifier", "Segment cost: " + (System.currentTimeMillis() - startTime))
        outputArray[0]
      }
    }

    companion object
}
