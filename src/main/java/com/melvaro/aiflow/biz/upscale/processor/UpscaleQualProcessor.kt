/*
 * Upscales an image by two with UpscaleQualModelProcessor instances and reports each stage through
 * an optional reporter. upscale() refuses a second call while the volatile flag is set, then
 * launches a coroutine that checks the model name and runs processUpscaleInner off the main
 * thread. That method checks the image bounds against the configured limit, loads
 * getMaxConcurrentTasks() model copies into a bounded deque (decrypting the model first when a
 * decryptor is given), and passes the decoded bitmap and the deque to segmentationPredict.
 * segmentationPredict cuts overlapping tiles, upscales them one at a time or in parallel by
 * borrowing processors from the deque, and stitches them with the overlaps trimmed. The processors
 * are freed before the result is saved, and release() cancels the running job.
 */
package com.melvaro.aiflow.biz.upscale.processor

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.util.Log
import com.melvaro.aiflow.biz.SolidAiFlowHelper
import com.melvaro.aiflow.biz.beauty.IModelDecryptor
import com.melvaro.aiflow.biz.upscale.IProcessConfig
import com.melvaro.aiflow.biz.upscale.IProcessReporter
import com.melvaro.aiflow.biz.upscale.UpscaleException
import com.melvaro.aiflow.imageprocess.ImageUtils
import com.qualcomm.QualModelProcessor
import com.qualcomm.UpscaleQualModelProcessor
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

/**
 * With a null modelDecryptor the model is loaded straight from its file path; otherwise it is
 * decrypted once for each processor. onSoReady is used only as the callback handed to
 * checkQualStatus in isSupport.
 */
class UpscaleQualProcessor(
    private val application: Application,
    private val modelDecryptor: IModelDecryptor? = null,
    val processConfig: IProcessConfig,
    val processReporter: IProcessReporter? = null,
    private val onSoReady: () -> Unit
) : IUpscaleProcessor {

    private val TAG: String? = UpscaleQualProcessor::class.simpleName

    /**
     * Written by upscale, by its exception handler and by the job's completion handler, and read
     * through isProcessing from any caller, so it is volatile.
     */
    @Volatile
    private var processing = false

    /**
     * Kept only so that release can cancel the current run.
     */
    private var upscaleJob: Job? = null

    /**
     * Fails when the file name does not match what the config accepts; the message names the
     * configured model so a mismatch can be told apart.
     */
    private fun checkModel(
        modelFile: File
    ) {
        if (!processConfig.isCpuModelMatch(modelFile.name)) {
            throw UpscaleException("get wrong model $modelFile, ${processConfig.loadCpuModelName()}")
        }
    }

    @SuppressLint("Recycle")
    private suspend fun processUpscaleInner(
        modelFile: File,
        md5: String,
        input: File,
        output: File
    ) = withContext(Dispatchers.Default) {
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the size
        // check and the report parameters cost almost nothing.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(input.path, options)
        val params = mapOf(
            "imageName" to File(input.path).name,
            "imageSize" to "${options.outWidth}_${options.outHeight}",
            "cpuName" to (processConfig.loadCpuModelName() ?: "")
        )

        processReporter?.reportProcessStart(modelFile.path, params)

        val supportMaxSize = processConfig.getSupportImageSize()
        // Oversized images are rejected before any model is loaded. Width and height are checked
        // on their own against the pair's first and second values.
        if (options.outWidth > supportMaxSize.first!! || options.outHeight > supportMaxSize.second!!) {
            throw UpscaleException("image size exceeds the limit")
        }

        val startProcess = System.currentTimeMillis()
        var step = System.currentTimeMillis()
        var label: String

        val parallelLimitSize = processConfig.getMaxConcurrentTasks()
        // The deque's capacity equals the number of processors that will be loaded, so add cannot
        // overflow here. A limit of zero makes the constructor throw IllegalArgumentException.
        val processorQueue = LinkedBlockingDeque<UpscaleQualModelProcessor>(parallelLimitSize)
        // The try expression's value is the stitched bitmap from segmentationPredict; the finally
        // block frees every loaded processor before that bitmap is saved.
        val upscaledImage = try {
        label = "deModelAndLoadNeuralNetwork"
        processReporter?.reportRunStart(modelFile.path, label)
        val loadStart = System.currentTimeMillis()
        if (modelDecryptor == null) {
            repeat(parallelLimitSize) {
                val upscaleModelProcessor = UpscaleQualModelProcessor(application)
                processReporter?.reportRunStart(modelFile.path, "loadNeuralNetwork", params)
                val loadResult = upscaleModelProcessor.loadModelFile(modelFile.path)
                processReporter?.reportRunEnd(
                    modelFile.path,
                    System.currentTimeMillis() - step,
                    loadResult,
                    "loadNeuralNetwork",
                    params
                )
                // A failed load is skipped instead of thrown here; the count check after both
                // branches turns any missing processor into a failure.
                if (loadResult) {
                    processorQueue.add(upscaleModelProcessor)
                }
            }
        } else {
            repeat(parallelLimitSize) {
                processReporter?.reportRunStart(modelFile.path, "deModelIs")
                // The model is decrypted once per processor, so each one gets its own stream. A
                // null stream stops loading at once.
                val modelStream = modelDecryptor.decrypt(modelFile.path, md5)
                val isSuccess = modelStream != null
                processReporter?.reportRunEnd(
                    modelFile.path,
                    System.currentTimeMillis() - step,
                    isSuccess,
                    "deModelIs"
                )
                if (!isSuccess) {
                    throw UpscaleException("${modelFile.name} decryptModel failed")
                }
                // The length comes from the encrypted file on disk, not from the decrypted stream.
                // The value passed to loadModel is that length minus 48.
                val streamLength = FileInputStream(modelFile.path).use { it.available() }

                val upscaleModelProcessor = UpscaleQualModelProcessor(application)
                step = System.currentTimeMillis()
                val contentLength = streamLength - 48
                processReporter?.reportRunStart(modelFile.path, "loadNeuralNetwork")
                val loadResult = upscaleModelProcessor.loadModel(modelStream!!, contentLength)
                processReporter?.reportRunEnd(
                    modelFile.path,
                    System.currentTimeMillis() - step,
                    loadResult,
                    "loadNeuralNetwork",
                    params
                )
                if (loadResult) {
                    processorQueue.add(upscaleModelProcessor)
                }
            }
        }

        // Succeeds only when every requested processor is loaded. For example, with a limit of 3
        // and one failed load, the size is 2 and the run throws.
        val isSuccess = processorQueue.size == parallelLimitSize
        processReporter?.reportRunEnd(
            modelFile.path,
            System.currentTimeMillis() - loadStart,
            isSuccess,
            "deModelAndLoadNeuralNetwork",
            params
        )
        if (!isSuccess) {
            throw UpscaleException("${modelFile.name} loadNeuralNetwork failed")
        }

        step = System.currentTimeMillis()
        label = "SegmentationPredict"
        processReporter?.reportRunStart(modelFile.path, label, params)
        val backOptions = BitmapFactory.Options()
        backOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        val inputImage = BitmapFactory.decodeFile(input.path, backOptions)
        segmentationPredict(
            inputImage,
            processorQueue,
        )
        } finally {
        // Processors are released whether or not loading and segmentationPredict complete normally.
        processorQueue.forEach {
            try {
                it.network?.release()
                it.modelStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        processorQueue.clear()
        }

        processReporter?.reportRunEnd(
            modelFile.path,
            System.currentTimeMillis() - step,
            true,
            label,
            params
        )

        // Chosen from the output name's extension, ignoring case. "a.JPG" gives JPEG, "a.webp"
        // gives WEBP_LOSSY on Android R and later and WEBP before that, and any other extension,
        // or none, gives PNG.
        val format = when (output.extension.lowercase(Locale.getDefault())) {
            "jpg", "jpeg" -> {
                Bitmap.CompressFormat.JPEG
            }
            "webp" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSY
                } else {
                    Bitmap.CompressFormat.WEBP
                }
            }
            else -> Bitmap.CompressFormat.PNG
        }

        step = System.currentTimeMillis()
        label = "convertBitmap2ImageFile"
        // The start and end of this stage are reported back to back, before saveBitmap runs, so
        // the time reported for it does not include saving.
        processReporter?.reportRunStart(modelFile.path, label, params)
        processReporter?.reportRunEnd(
            modelFile.path,
            System.currentTimeMillis() - step,
            true,
            label,
            params
        )
        if (!ImageUtils.saveBitmap(upscaledImage, output.path, format)) {
            throw UpscaleException("generate output failed")
        }

        step = System.currentTimeMillis()
        val dur = step - startProcess
        val timeLimit = processConfig.getProcessMaxDuration()
        // True only when the limit is positive and the run took at least that long. With a limit
        // of 5000 ms, 6200 ms counts as a timeout and 4000 ms does not; a limit of 0 turns the
        // check off. The timeout is only reported and does not stop the run.
        val isTimeout = (timeLimit in 1..dur)
        Log.e(
            TAG,
            "UPSCALE: process timeLimit:${processConfig.getProcessMaxDuration()} isTimeout:$isTimeout cost:$dur"
        )

        processReporter?.reportProcessEnd(modelFile.path, dur, isTimeout, params)
    }

    /**
     * Rect takes right and bottom edges, not a size, so the width is the clamped limit minus
     * startX. With a 292-pixel tile, startX 14 and xInc 278, the region is 14..278 and 264 wide.
     */
    private fun clipRegion(inputBitmap: Bitmap, startX: Int, startY: Int,
                        xInc: Int, yInc: Int): Rect {
        val realWidth: Int = if (inputBitmap.width < xInc) inputBitmap.width else xInc
        val realHeight: Int = if (inputBitmap.height < yInc) inputBitmap.height else yInc
        return Rect(startX, startY, realWidth, realHeight)
    }

    private suspend fun segmentationPredict(
        originalBitmap: Bitmap,
        processorQueue: BlockingDeque<UpscaleQualModelProcessor>
    ): Bitmap {
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        val splitBitmap = mutableListOf<Bitmap>()
        // Tiles are 146 pixels and start every 132, so neighbours share 14 source pixels. When
        // stitching, 7 of these (14 after upscaling) are trimmed from each side of a seam.
        val GROUP_WIDTH = 132
        val GROUP_HEIGHT = 132
        val INPUT_WIDTH = 146
        val INPUT_HEIGHT = 146
        val OVERLAP_WIDTH = 7
        val OVERLAP_HEIGHT = 7
        var iWidth = 0
        var iHeight = 0
        while (iHeight <= originalHeight) {
            while (iWidth <= originalWidth) {
                val validHeight = originalHeight - iHeight
                val validWidth = originalWidth - iWidth
                val inputRealHeight = if (validHeight < INPUT_HEIGHT) validHeight else INPUT_HEIGHT
                val inputRealWidth = if (validWidth < INPUT_WIDTH) validWidth else INPUT_WIDTH
                // A remainder of 7 or less is already covered by the previous tile, which is then
                // shorter than 146 and is drawn to its end. For width 268 the tiles start at 0 and
                // 132, and the one at 264 is skipped.
                if (inputRealHeight <= OVERLAP_HEIGHT || inputRealWidth <= OVERLAP_WIDTH) {
                    break
                }
                // Tiles are added in row-major order, which the stitching loop depends on to know
                // when a row ends.
                val splitImage = Bitmap.createBitmap(originalBitmap, iWidth, iHeight, inputRealWidth, inputRealHeight)
                splitBitmap.add(splitImage)
                iWidth += GROUP_WIDTH
            }
            iHeight += GROUP_HEIGHT
            iWidth = 0
        }
        val upscaleBitmapList = if (!processConfig.isCpuParallel()) {
            // The sequential path uses only the head of the deque; the other loaded processors
            // stay idle until they are freed.
            val processor = processorQueue.first
            splitBitmap.map { splitImage ->
                val result = try {
                    processor.upscale(splitImage)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
                if (result == null) {
                    throw UpscaleException("splitBitmap upscale failed")
                }
                result
            }
        } else {
            withContext(Dispatchers.Default) {
                // There are as many permits as processors, so at most that many tasks are inside
                // this block at once. takeFirst blocks its thread if the deque is still empty.
                val semaphore = Semaphore(processorQueue.size)
                splitBitmap.map { splitImage ->
                    async {
                        semaphore.acquire()
                        try {
                            val processor = processorQueue.takeFirst()
                            val result = try {
                                processor.upscale(splitImage)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                null
                            }
                            // Return the processor to the queue
                            processorQueue.addLast(processor)
                            if (result == null) {
                                throw UpscaleException("splitBitmap upscale failed")
                            }
                            result
                        } finally {
                            semaphore.release()
                        }
                    }
                }.awaitAll()
            }
        }
        // The canvas size and the trim offsets assume each upscaled tile is exactly twice the size
        // of its input tile.
        val TIMES = 2
        val dstWidth = originalWidth * TIMES
        val dstHeight = originalHeight * TIMES
        val dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dstBitmap)
        var xstart = 0
        var ystart = 0
        // 292 - 14 = 278 is the right edge kept within each upscaled tile. The first tile in a row
        // keeps 0..278, which is 139 source pixels; each later tile keeps 14..278, which is 264
        // pixels, twice the 132-pixel step.
        val upscaleXInc = INPUT_WIDTH * TIMES - OVERLAP_WIDTH * TIMES
        val upscaleYInc = INPUT_HEIGHT * TIMES - OVERLAP_HEIGHT * TIMES
        for (splitImage in upscaleBitmapList) {
            val splitArea = clipRegion(splitImage,
                if (xstart != 0) {
                OVERLAP_WIDTH * TIMES
            } else {
                0
            }, if (ystart != 0) {
                OVERLAP_HEIGHT * TIMES
            } else {
                0
            }, upscaleXInc, upscaleYInc)
            canvas.drawBitmap(splitImage,splitArea, Rect(xstart, ystart, xstart + splitArea.width(),
                ystart + splitArea.height()), null)
            xstart += splitArea.width()
            // A row is complete when its drawn widths add up to the output width. For width 300
            // the tiles are 146, 146 and 36 wide and are drawn 278, 264 and 58 wide, which adds up
            // to 600.
            if (xstart >= dstWidth) {
                ystart += splitArea.height()
                xstart = 0
            }
        }
        return dstBitmap
    }

    /**
     * The callback gets (true, "") on success, or false with a reason: "isProcessing" when a run
     * is already active, or the thrown message.
     */
    override fun upscale(
        modelFile: File,
        md5: String,
        input: File,
        output: File,
        processCallback: (Boolean, String) -> Unit
    ) {
        if (isProcessing()) {
            processCallback.invoke(false, "isProcessing")
            return
        }
        processing = true

        //创建异常处理器
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            processing = false
            // A throwable with no message is reported as the text "null".
            processCallback.invoke(false, throwable.message.toString())
        }
        // The coroutine starts on Main and moves the heavy work to Default inside
        // processUpscaleInner, so the success callback runs on the main thread.
        upscaleJob = CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {

            checkModel(modelFile)
            // The flag is set before the job is launched, so a second call is refused at once. A
            // wrong model clears it again through the exception handler.
            processUpscaleInner(modelFile, md5, input, output)
            processing = false
            processCallback.invoke(true, "")
        }
    }

    override fun isProcessing(): Boolean {
        return processing
    }

    /**
     * Returns true only when the CPU config allows it, checkQualStatus reports ready, and
     * QualModelProcessor.isDspSupported accepts the so path. Any Exception yields false.
     */
    override fun isSupport(): Boolean {
        try {
            if (processConfig.isCpuSupport()) {
                val qualReady =
                    SolidAiFlowHelper.checkQualStatus {
                        onSoReady.invoke()
                    }
                if (qualReady) {
                    val checkSupport =
                        QualModelProcessor.isDspSupported(SolidAiFlowHelper.getSoPath())
                    println("$TAG - isSupport - cpu=true qual=$checkSupport")
                    return checkSupport
                }
            } else {
                println("$TAG - isSupport - cpu=false")
            }
        } catch (e: Exception) {
            println("$TAG - isSupport - ${e.printStackTrace()}")
        }
        return false
    }

    override fun release() {
        // The completion handler clears the flag when the job ends, including by cancellation.
        // Cancellation does not reach the CoroutineExceptionHandler, so no callback is made for a
        // cancelled run.
        upscaleJob?.invokeOnCompletion { processing = false }
        upscaleJob?.cancel()
        upscaleJob = null
    }
}
