/*
 * Turns an image snapshot into a JPEG file by running a model through VaeQualModelProcessor, after
 * isSupport has gated use on the CPU config, native-library status checks and DSP support.
 * processBeauty runs on the IO dispatcher: it checks the model name, loads the model from its file
 * or from a decrypted stream, reconstructs a bitmap, frees the native network and stream, then
 * saves the result. Each stage is bracketed by reporter start and end calls plus timing logs.
 * Failures throw BeautyException, and any that occur after a model is created release the
 * processor first. preload reports success at once without loading anything.
 */
package com.melvaro.aiflow.biz.beauty.processor

import android.app.Application
import android.graphics.Bitmap
import android.util.Log

import com.melvaro.aiflow.biz.SolidAiFlowHelper
import com.melvaro.aiflow.biz.beauty.BeautyException
import com.melvaro.aiflow.biz.beauty.IModelDecryptor
import com.melvaro.aiflow.biz.beauty.IProcessConfig
import com.melvaro.aiflow.biz.beauty.IProcessReporter
import com.melvaro.aiflow.imageprocess.ImageUtils
import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import com.qualcomm.QualModelProcessor
import com.qualcomm.VaeQualModelProcessor

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BeautyQualProcessor(
    private val application: Application,
    processConfig: IProcessConfig,
    processReporter: IProcessReporter? = null,
    private val modelDecryptor: IModelDecryptor? = null,
    private val onSoReady: () -> Unit,
) : BeautyCommonProcessor(context = application, processConfig = processConfig, processReporter = processReporter) {

    /**
     * Support needs all three checks true in order: checkQualStatus, then checkOprStatus, then
     * QualModelProcessor.isDspSupported on the library path. Any exception counts as unsupported.
     */
    override fun isSupport(): Boolean {
        return try {
            // When the config reports no CPU support, the result is false without touching the
            // native library checks.
            if (processConfig.isCpuSupport()) {
                // Each takeIf turns a false check into null, so the elvis below yields false as
                // soon as any step fails.
                SolidAiFlowHelper.checkQualStatus {
                    SolidAiFlowHelper.checkOprStatus { onSoReady.invoke() }
                }.takeIf { it }
                    ?.run { SolidAiFlowHelper.checkOprStatus { onSoReady.invoke() } }
                    ?.takeIf { it }
                    ?.run { QualModelProcessor.isDspSupported(SolidAiFlowHelper.getSoPath()).apply { logV { "isSupport -> $this" } } }
                    ?: false
            } else {
                // logV returns Unit, so let is used only to make the branch's value false.
                logV { "isSupport -> false" }.let { false }
            }
        } catch (e: Exception) {
            Log.e(TAG, "isSupport - ", e)
            false
        }
    }

    /**
     * Succeeds at once with an empty message; the model is not loaded here, and loading happens
     * later inside processBeauty.
     */
    override fun preload(modelFile: File, md5: String, callback: (success: Boolean, msg: String?) -> Unit) {
        callback.invoke(true, "")
    }

    override suspend fun preloadBeauty(modelFile: File, md5: String) {
        withContext(Dispatchers.IO) {
        }
    }

    /**
     * Every stage reports start and end under the model's absolute path, so reporter entries from
     * one call can be matched by path and stage name.
     */
    override suspend fun processBeauty(input: MImageSnapshotData, vaeOutputFile: File, modelFile: File, md5: String) {
        withContext(Dispatchers.IO) {
            val processStart = System.currentTimeMillis()
            // Runs before any native processor is created, so a wrong model name throws with
            // nothing to release.
            checkModel(modelFile)

            val vaeQualModelProcessor = VaeQualModelProcessor(application = application)
            val path = modelFile.absolutePath

            processReporter?.reportRunStart(model = path, stage = "deModelIs")

            val loadModelStart: Long
            val isLoadModelSuc: Boolean
            // Two load paths: a plain file path when no decryptor is given, otherwise a decrypted
            // stream plus a computed size.
            if (modelDecryptor == null) {
                // no decryptor: load the model straight from its file
                logV { "modelDecryptor is null, load model from path: $path" }
                loadModelStart = System.currentTimeMillis()
                processReporter?.reportRunStart(model = path, stage = "loadNeuralNetwork")
                isLoadModelSuc = vaeQualModelProcessor.loadModelFile(path)
            } else {
                // A null stream means decryption failed, which is reported as the deModelIs end
                // and then thrown.
                val decryptedModelStream = modelDecryptor.decrypt(path, md5)
                val isDeModelSuc = decryptedModelStream != null
                Log.e(
                    TAG, "BEAUTY: processBeauty ${modelFile.name}" +
                            " deModelIs SUCCESS=$isDeModelSuc - cost: ${System.currentTimeMillis() - processStart}"
                )
                processReporter?.reportRunEnd(
                    model = path,
                    time = System.currentTimeMillis() - processStart,
                    success = isDeModelSuc,
                    stage = "deModelIs"
                )
                // 解密
                if (!isDeModelSuc) {
                    throw BeautyException("processBeauty error ${modelFile.name} decryptModel failed")
                }

                loadModelStart = System.currentTimeMillis()

                // The size passed to loadModel is the bytes available in the file minus 48, for
                // example a 1048-byte file gives 1000.
                val modelSize: Int = FileInputStream(path).use { it.available() } - 16 * 3
                logV { "modelSize: $modelSize, path: $path" }
                processReporter?.reportRunStart(model = path, stage = "loadNeuralNetwork")
                // The stream is non-null here because the null case has already thrown above.
                isLoadModelSuc = vaeQualModelProcessor.loadModel(decryptedModelStream!!, modelSize)
            }

            processReporter?.reportRunEnd(
                model = path,
                time = System.currentTimeMillis() - loadModelStart,
                success = isLoadModelSuc,
                stage = "loadNeuralNetwork"
            )
            Log.e(
                TAG, "BEAUTY: processBeauty ${modelFile.name}" +
                        " loadNeuralNetwork SUCCESS=$isLoadModelSuc - cost: ${System.currentTimeMillis() - loadModelStart}"
            )
            // 加载模型
            if (!isLoadModelSuc) {
                // Frees the native network and stream before throwing, so a failed load leaves no
                // open resources.
                releaseQuietly(vaeQualModelProcessor)
                throw BeautyException("processBeauty error ${modelFile.name} loadNeuralNetwork failed")
            }

            val vaeStart = System.currentTimeMillis()
            processReporter?.reportRunStart(model = path, stage = "predictByVae")

            // The bitmap is built from the snapshot's raw bytes at its own width and height; any
            // Throwable from reconstruct is printed and becomes null.
            val processBitmap: Bitmap? = ImageUtils.createBitmapFromBytes(
                input.data!!,
                input.imageSize.width,
                input.imageSize.height,
                null,
            ).let { inputBitmap ->
                try {
                    vaeQualModelProcessor.reconstruct(inputBitmap)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
            }

            if (processBitmap == null) {
                // A null result, whether from an exception or returned directly, releases the
                // processor before throwing.
                releaseQuietly(vaeQualModelProcessor)
                throw BeautyException("process error ${modelFile.name} predictByVae is null")
            }
            // isLoadModelSuc is true by this point, so this stage and the release stage always
            // report success.
            processReporter?.reportRunEnd(
                model = path,
                time = System.currentTimeMillis() - vaeStart,
                success = isLoadModelSuc,
                stage = "predictByVae"
            )
            Log.e(
                TAG, "BEAUTY: processBeauty ${modelFile.name}" +
                        " predictByVae - cost: ${System.currentTimeMillis() - vaeStart}"
            )

            // Release happens before the save, so native resources are freed even when writing the
            // JPEG fails.
            processReporter?.reportRunStart(model = path, stage = "release")
            val releaseStart = System.currentTimeMillis()

            // release
            try {
                vaeQualModelProcessor.network?.release()
                vaeQualModelProcessor.modelStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            processReporter?.reportRunEnd(
                model = path,
                time = System.currentTimeMillis() - releaseStart,
                success = isLoadModelSuc,
                stage = "release"
            )
            Log.e(
                TAG, "BEAUTY: processBeauty ${modelFile.name}" +
                        " release - cost: ${System.currentTimeMillis() - releaseStart}"
            )
            // The bitmap is still held in memory after release, and a false save result is raised
            // as BeautyException.
            val vaeSuc = ImageUtils.saveBitmap(processBitmap, vaeOutputFile.absolutePath, Bitmap.CompressFormat.JPEG)
            if (!vaeSuc) {
                throw BeautyException("processBeauty error output is null")
            }
        }
    }

    /**
     * Compares only the file name against the config; the message includes the expected name from
     * loadCpuModelName.
     */
    private fun checkModel(modelFile: File) {
        if (!processConfig.isCpuModelMatch(modelFile.name)) {
            throw BeautyException("get wrong model ${modelFile}, ${processConfig.loadCpuModelName()}")
        }
    }

    /**
     * Network release runs before stream close, and any Throwable is printed rather than raised,
     * so callers can throw their own error right after.
     */
    private fun releaseQuietly(processor: VaeQualModelProcessor) {
        try {
            processor.network?.release()
            processor.modelStream?.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; IOExceptions are printed, not
     * raised.
     */
    fun writeToFile(inputStream: InputStream?, file: File?) {
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len: Int
            while ((inputStream!!.read(buffer).also { len = it }) != -1) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Each close has its own try, so a failure closing the output does not skip closing
            // the input.
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
