/*
 * Loads a TFLite segmentation model from the app assets and reads the model's input size and
 * output shape once, at construction. Each segment call resizes the bitmap and scales it to 0..1,
 * then runs the model. It then thresholds one output channel per requested MaskType into a
 * black-and-white bitmap with a normalized bounding box. The channel is the enum's ordinal, and
 * results keep the order of the request.
 */
package com.melvaro.aiflow.facedetection.segmenter.tensorflow

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.SystemClock
import android.util.Log
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.common.FileUtil
import org.tensorflow.lite.support.common.ops.NormalizeOp
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import org.tensorflow.lite.support.image.ops.TensorOperatorWrapper
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer

class ImageSegmentProcessor(private val context: Context) {
    /**
     * Set in init from input shape [_, height, width, ...]; stays 0 if loading fails.
     */
    private var inputHeight = 0
    private var inputWidth = 0
    private var outputShape = intArrayOf()
    /**
     * Internal so the bitmap segmenter can close it and set it to null.
     */
    internal var interpreter: Interpreter? = null
    private fun loadModel(): Boolean {
        val options = Interpreter.Options().apply {
            setNumThreads(2)
        }
        try {
            val byteBuffer = FileUtil.loadMappedFile(context, MODEL_FILE_PATH)
            interpreter = Interpreter(byteBuffer, options)
        } catch (e: Exception) {
            Log.e(TAG, "TFLite failed to load model with error: ${e.message}")
            return false
        }
        return true
    }

    init {
        val success = loadModel()
        if (success) {
            inputHeight = interpreter!!.getInputTensor(0).shape()[1]
            inputWidth = interpreter!!.getInputTensor(0).shape()[2]
            outputShape = interpreter!!.getOutputTensor(0).shape()
        }
    }

    fun segment(bitmap: Bitmap, maskTypes: Array<MaskType>): Map<MaskType, SegmentData> {
        // Reloads after a release; the shapes read in init are reused.
        if (interpreter == null) loadModel()
        val startTime = SystemClock.uptimeMillis()
        val processorBuilder = ImageProcessor.Builder()
        processorBuilder.add(ResizeOp(inputWidth, inputHeight, ResizeOp.ResizeMethod.BILINEAR))
        // NormalizeOp computes (v - 0) / 255, mapping 0..255 to 0..1.
        processorBuilder.add(TensorOperatorWrapper(NormalizeOp(0f, 255f)))
        val imageProcessor = processorBuilder.build()
        // Wrap image to TensorImage for preprocessing
        val imageTensor = TensorImage(DataType.UINT8).apply { load(bitmap) }
        // Preprocess
        val preprocessed = imageProcessor.process(imageTensor)
        // Create empty buffers for inferred mask matrix
        // output shape is [1, height, width, depth]
        val output = TensorBuffer.createFixedSize(outputShape, DataType.FLOAT32)
        interpreter?.run(preprocessed.buffer, output.buffer)
        // Get the mask matrix width and height
        val width = outputShape[2]
        val height = outputShape[1]
        val depth = outputShape[3]
        val floatArray = output.floatArray
        val dataMap = linkedMapOf<MaskType, SegmentData>()
        maskTypes.forEach { maskType ->
            val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Start values are out of range so the first hit narrows them; with no hit, end stays
            // below start.
            var startX = width
            var startY = height
            var endX = -1
            var endY = -1
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // Flat NHWC index; e.g. width 256, depth 6, y 2, x 3 with FACE (ordinal 3)
                    // gives 3072 + 18 + 3 = 3093.
                    val idx = width * depth * y + x * depth + maskType.ordinal
                    val maskValue = floatArray[idx]
                    // Raw model output above MASK_THRESHOLD marks the pixel as this class.
                    val color = if (maskValue > MASK_THRESHOLD) {
                        //该类型的像素
                        val intColor = 255
                        if (x < startX) startX = x
                        if (x > endX) endX = x
                        if (y < startY) startY = y
                        if (y > endY) endY = y
                        Color.argb(255, intColor, intColor, intColor)
                    } else {
                        val intColor = 0
                        Color.argb(255, intColor, intColor, intColor)
                    }
                    mask.setPixel(x, y, color)
                }
            }
            // A single hit pixel gives a width of 1; no hit gives -1 - width + 1, which is at most
            // 0.
            val rectWidth = endX - startX + 1
            val rectHeight = endY - startY + 1
            /*
            说明没有找到该类型的像素值，随便给一个rect即可（人脸算多人除外），实际中这种情况应该不会出现，应倒转回来的bitmap应该全是无色的
             */
            val maskTypeRectF = if (rectWidth <= 0 || rectHeight <= 0) {
                RectF(0f, 0f, 0f, 0f)
            } else {
                // Edges are divided by the mask size, so they are fractions of the image; e.g.
                // startX 64 with width 256 gives 0.25.
                RectF(
                    startX / width.toFloat(),
                    startY / height.toFloat(),
                    endX / width.toFloat(),
                    endY / height.toFloat()
                )
            }
            dataMap[maskType] = SegmentData(mask, maskTypeRectF)
        }
        val endTime = SystemClock.uptimeMillis()
        // Elapsed milliseconds for preprocessing, inference and mask building.
        Log.e(TAG, "Segment cost: ${endTime - startTime}")
        return dataMap
    }


    companion object {
        private const val TAG = "ImageSegmentProcessor"
        private const val MODEL_FILE_PATH = "1.sg"
        private const val MASK_THRESHOLD = 1.6f
    }


}
