/*
 * Runs a single-input, single-output network on a bitmap and returns an image with twice the
 * source's width and height. The source is padded into a black square and scaled to the model's
 * tile size. It is then packed as interleaved RGB floats in 0..1 and executed. The output tensor
 * becomes an opaque ARGB bitmap, is scaled to twice the padded square's side, and the region
 * holding the doubled source is cropped out. A model must have been loaded first, otherwise null
 * is returned; each call also overwrites the shared config.tileSize.
 */
package com.qualcomm

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import com.qualcomm.qti.snpe.FloatTensor
import kotlin.math.max

class UpscaleQualModelProcessor(application: Application) : QualModelProcessor(application) {

    fun upscale(bitmap:Bitmap):Bitmap?{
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
                // Index 1 of the 4-D input shape is taken as the square tile side, and the pixel
                // layout below is height, width, then 3 channels.
                config.tileSize = inputTensorShape[1]
                //准备模型输入张量
                val tensor = network!!.createFloatTensor(*inputTensorShape)
                //准备图像
                val processHandler = ImageProcessHandler(bitmap, config)


                //准备输入数据
                System.currentTimeMillis()
                // The square side is never below the tile size. For example, 300x200 with tile 512
                // gives a 512 square holding a 512x341 image, so no resize follows. A 2000x1000
                // source gives a 2000 square, which is then scaled down to 512.
                val standardSize = Integer.max(bitmap.width, Integer.max(bitmap.height, config.tileSize))
                var inputBitmap = ImageProcessUtil.toSquare(processHandler.bitmap, standardSize) //变为正方形
                if (inputBitmap.width != config.tileSize || inputBitmap.height != config.tileSize) {
                    inputBitmap = ImageProcessUtil.resize(inputBitmap, config.tileSize, config.tileSize)
                }

                System.currentTimeMillis()
                val pixels = IntArray(inputBitmap.width * inputBitmap.height)
                inputBitmap.getPixels(pixels, 0, inputBitmap.width, 0, 0, inputBitmap.width, inputBitmap.height)
                // Three floats per pixel in R, G, B order; alpha is dropped.
                val floatArray = FloatArray(pixels.size * 3)
                for(y:Int in 0 until inputBitmap.height){
                    for(x:Int in 0 until inputBitmap.width){
                        val index = inputBitmap.width * y + x
                        val pixel = pixels[index]
                        // Each channel byte is divided by 255, so 255 becomes 1.0 and 0 stays 0.
                        floatArray[index * 3] = ((pixel shr 16) and 0xFF).toFloat() / 255.0f
                        floatArray[index * 3 + 1] = ((pixel shr 8) and 0xFF).toFloat() / 255.0f
                        floatArray[index * 3 + 2] = (pixel and 0xFF).toFloat() / 255.0f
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
                            var r = outputValues[i * 3]
                            var g = outputValues[i * 3 + 1]
                            var b = outputValues[i * 3 + 2]
                            // Values are clamped to 0..1 before scaling, so 1.2 becomes 255 and
                            // -0.1 becomes 0.
                            if (r < 0) r = 0f else if (r > 1) r = 1f
                            if (g < 0) g = 0f else if (g > 1) g = 1f
                            if (b < 0) b = 0f else if (b > 1) b = 1f
                            val intR = (r * 255).toInt()
                            val intG = (g * 255).toInt()
                            val intB = (b * 255).toInt()
                            // Alpha is forced to 0xFF, giving an opaque pixel.
                            val pixel = (0xFF shl 24) or (intR shl 16) or (intG shl 8) or intB
                            tensorPixels[i] = pixel
                        }
                        retBitmap.setPixels(tensorPixels, 0, height, 0, 0, height, width)
                        System.currentTimeMillis()

                        //放大两倍
                        System.currentTimeMillis()
                        // Twice the padded square's side. With a 300x200 source and tile 512 this
                        // is 1024. cropAndResize then keeps the top-left 1024x682, where the
                        // doubled image sits, and scales it to 600x400.
                        val newStandardSize = max(
                            processHandler.bitmap.width * 2,
                            max(
                                processHandler.bitmap.height * 2,
                                processHandler.config.tileSize * 2
                            )
                        )
                        var newRetBitmap = retBitmap
                        // The scale is skipped when the model output is already exactly the
                        // doubled square.
                        if (newStandardSize != retBitmap.width || newStandardSize != retBitmap.height) {
                            newRetBitmap =
                                ImageProcessUtil.resize(retBitmap, newStandardSize, newStandardSize)
                        }
                        newRetBitmap = ImageProcessUtil.cropAndResize(
                            newRetBitmap,
                            processHandler.bitmap.width * 2,
                            processHandler.bitmap.height * 2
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
