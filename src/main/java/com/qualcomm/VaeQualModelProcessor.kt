/*
 * Runs a single-input, single-output network on a bitmap and returns an image the same size as the
 * source. The source is padded into a black square and scaled to the model's input side. It is
 * then packed as interleaved RGB floats in -1..1 and executed. The output is mapped back to 0..1,
 * clamped to opaque ARGB, scaled to the padded square's side, and the source-sized top-left region
 * is cropped out. A model must have been loaded first, otherwise null is returned; each call also
 * overwrites the shared config.maxSize.
 */
package com.qualcomm

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import com.qualcomm.qti.snpe.FloatTensor
import kotlin.math.max

class VaeQualModelProcessor(application: Application) : QualModelProcessor(application) {

    fun reconstruct(bitmap:Bitmap): Bitmap?{
        if(network!=null){
            val inputNames = network!!.inputTensorsNames
            val outputNames = network!!.outputTensorsNames
            // Only one input and one output tensor are handled, because the names are taken from
            // the first entry of each set.
            if (inputNames.size != 1 || outputNames.size != 1) {
                Log.e("QualModelProcessor","neuralNetwork has multi input or output")
                return null
            }

            val inputName = inputNames.iterator().next()
            val outputName = outputNames.iterator().next()
            val inputTensorShape = network!!.getInputTensorsShapes()[inputName]
            if (inputTensorShape == null) {
                return null
            } else if (inputTensorShape.size != 4) {
                Log.e("QualModelProcessor","neuralNetwork has wrong input size")
                return null
            } else{
                // Index 1 of the 4-D input shape is taken as the square input side, and the pixel
                // layout below is height, width, then 3 channels.
                config.maxSize = inputTensorShape[1]
                //准备模型输入张量
                val tensor = network!!.createFloatTensor(*inputTensorShape)
                //准备图像
                val processHandler = ImageProcessHandler(bitmap, config)


                //准备输入数据
                System.currentTimeMillis()
                // The square side is never below maxSize. For example, 1500x1000 with maxSize 512
                // gives a 1500 square holding the image at full size, which is then scaled down to
                // 512.
                val standardSize =
                    Integer.max(bitmap.width, Integer.max(bitmap.height, config.maxSize))
                var inputBitmap = ImageProcessUtil.toSquare(processHandler.bitmap, standardSize) //变为正方形
                if (inputBitmap.width != config.maxSize || inputBitmap.height != config.maxSize) {
                    inputBitmap = ImageProcessUtil.resize(inputBitmap, config.maxSize, config.maxSize)
                }

                System.currentTimeMillis()
                val pixels = IntArray(inputBitmap.width * inputBitmap.height)
                inputBitmap.getPixels(pixels, 0, inputBitmap.width, 0, 0, inputBitmap.width, inputBitmap.height)
                val floatArray = FloatArray(pixels.size * 3)
                for(y:Int in 0 until inputBitmap.height){
                    for(x:Int in 0 until inputBitmap.width){
                        val index = inputBitmap.width * y + x
                        val pixel = pixels[index]
                        // Maps each channel byte as (v - 128) / 128, so 0 becomes -1, 128 becomes
                        // 0 and 255 becomes about 0.992.
                        floatArray[index * 3] =
                            (((pixel shr 16) and 0xFF).toFloat() - 128.0f) / 128.0f
                        floatArray[index * 3 + 1] =
                            (((pixel shr 8) and 0xFF).toFloat() - 128.0f) / 128.0f
                        floatArray[index * 3 + 2] =
                            ((pixel and 0xFF).toFloat() - 128.0f) / 128.0f
                    }
                }
                tensor.write(floatArray, 0, floatArray.size)
                val inputs = HashMap<String, FloatTensor>()
                inputs[inputName] = tensor
                System.currentTimeMillis()

                //开始推理
                val outputs = network!!.execute(inputs)
                System.currentTimeMillis()

                //处理推理结果
                var outputTensorToRelease: FloatTensor? = null
                // Stays null when no output entry matches outputName, and then null is returned.
                var resultBitmap:Bitmap? = null
                for(entry in outputs){
                    if (entry.key == outputName) {
                        val outputTensor = entry.value
                        val outputValues = FloatArray(outputTensor.size)
                        outputTensor.read(outputValues, 0, outputValues.size)
                        System.currentTimeMillis()

                        // Shape index 1 sets the bitmap width and row stride and index 2 its
                        // height, so the two agree only for a square output.
                        val height = outputTensor.shape[1]
                        val width = outputTensor.shape[2]
                        val retBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888)
                        val tensorPixels = IntArray(height * width)
                        for(i:Int in tensorPixels.indices){
                            // Inverts the input mapping with v * 0.5 + 0.5, so -1 becomes 0 and
                            // 0.6 becomes 0.8. The clamp below keeps values in 0..1, and 0.8
                            // scales to 204.
                            var r = outputValues[i * 3] * 0.5f + 0.5f
                            var g = outputValues[i * 3 + 1] *0.5f + 0.5f
                            var b = outputValues[i * 3 + 2] *0.5f + 0.5f
                            if (r < 0) r = 0f else if (r > 1) r = 1f
                            if (g < 0) g = 0f else if (g > 1) g = 1f
                            if (b < 0) b = 0f else if (b > 1) b = 1f
                            val intR = (r * 255).toInt()
                            val intG = (g * 255).toInt()
                            val intB = (b * 255).toInt()
                            val pixel = (0xFF shl 24) or (intR shl 16) or (intG shl 8) or intB
                            tensorPixels[i] = pixel
                        }
                        // Values were read as RGB triples, three per pixel, so the tensor must
                        // hold at least three floats per output pixel.
                        retBitmap.setPixels(tensorPixels, 0, height, 0, 0, height, width)
                        System.currentTimeMillis()

                        //放大
                        System.currentTimeMillis()
                        // The padded square's side in source pixels. With a 1500x1000 source and a
                        // 512 model, the output is scaled up to 1500. cropAndResize then takes the
                        // top-left 1500x1000, and since the width already matches, returns it
                        // without scaling.
                        val newStandardSize = max(
                            processHandler.bitmap.width,
                            max(
                                processHandler.bitmap.height,
                                processHandler.config.maxSize
                            )
                        )
                        var newRetBitmap = retBitmap
                        // The scale is skipped when the model output already equals the padded
                        // square's side.
                        if (newStandardSize != retBitmap.width || newStandardSize != retBitmap.height) {
                            newRetBitmap =
                                ImageProcessUtil.resize(retBitmap, newStandardSize, newStandardSize)
                        }
                        newRetBitmap = ImageProcessUtil.cropAndResize(
                            newRetBitmap,
                            processHandler.bitmap.width,
                            processHandler.bitmap.height
                        )
                        System.currentTimeMillis()
                        outputTensorToRelease = outputTensor
                        resultBitmap = newRetBitmap
                        break
                    }
                }
                // The input tensor is released on every path that reaches here; the output tensor
                // is released only when it matched.
                outputTensorToRelease?.release()
                tensor.release()
                return resultBitmap
            }
        }
        return null
    }
}
