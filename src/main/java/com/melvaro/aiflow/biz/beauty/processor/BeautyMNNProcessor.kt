/*
 * Runs a two-stage image pipeline through a native model library: a VAE model loaded from a file,
 * then an upscale model read from the app assets. Both preloading and processing run on the IO
 * dispatcher. processBeauty and preloadBeauty each start the work as a child job. When a positive
 * limit is configured, they also start a sibling job that throws if the work is still active once
 * the limit passes, which cancels the scope and surfaces the exception to the caller. Model bytes
 * come from the optional decryptor or are read directly, and each stage is timed and sent to the
 * optional reporter.
 */
package com.melvaro.aiflow.biz.beauty.processor

import android.content.Context
import android.util.Log
import com.melvaro.aiflow.biz.beauty.BeautyException
import com.melvaro.aiflow.biz.beauty.IModelDecryptor
import com.melvaro.aiflow.biz.beauty.IProcessConfig
import com.melvaro.aiflow.biz.beauty.IProcessReporter
import com.melvaro.aiflow.imageprocess.ImageUtils
import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import com.ralterel.BeautyJavaUtil
import com.ralterel.BeautyNativeApi
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When modelDecryptor is set, it supplies the model bytes in both preload and predict, and the
 * direct asset or file reads are skipped.
 */
class BeautyMNNProcessor(
    context: Context,
    processConfig: IProcessConfig,
    processReporter: IProcessReporter? = null,
    private val modelDecryptor: IModelDecryptor? = null // 解密器（可选）
) : BeautyCommonProcessor(context, processConfig, processReporter) {

    /**
     * Support depends only on whether the native library loaded; the presence of model files is
     * not checked here.
     */
    override fun isSupport(): Boolean {
        return BeautyNativeApi.libraryLoaded
    }

    override suspend fun processBeauty(
        input: MImageSnapshotData,
        vaeOutputFile: File,
        modelFile: File,
        md5: String
    ) {
        withContext(Dispatchers.IO) {
            var jobProcess: Job? = null
            var jobTimeout: Job? = null
            val maxDuration = processConfig.getProcessMaxDuration()

            jobProcess = launch {
                processBeautyMNN(input, vaeOutputFile, modelFile, md5)
            }

            // A limit of zero or less disables the watchdog, so processing may run without bound.
            if (maxDuration > 0) {
                jobTimeout = launch {
                    delay(maxDuration)
                    if (jobProcess?.isActive == true) {
                        // Throwing from a child launched in the withContext scope fails the whole
                        // scope, cancelling the processing job and rethrowing from withContext.
                        throw BeautyException("process error timeout")
                    }
                }
            }
            jobProcess.join()
            // Cancelling after join stops the pending delay, so a finished run is not treated as a
            // timeout and withContext does not wait out the full limit.
            jobTimeout?.cancel()
        }
    }

    override suspend fun preloadBeauty(
        modelFile: File,
        md5: String
    ) {
        withContext(Dispatchers.IO) {
            var jobPreload: Job? = null
            var jobTimeout: Job? = null
            val maxDuration = processConfig.getPreloadMaxDuration()
            // The start time is taken before both loads, so the reported duration covers VAE and
            // upscale together.
            val startTime = System.currentTimeMillis()

            processReporter?.reportPreloadStart("all")

            jobPreload = launch {
                // ① vae
                TAG.logD("BEAUTY: preload vae")
                val vaeResult = preloadModel(
                    modelType = 1,
                    modelPath = modelFile.absolutePath,
                    md5 = md5
                )
                if (!vaeResult) {
                    throw BeautyException("preload vae failed $modelFile")
                }

                // ② upscale
                val upscaleResult = preloadModel(
                    modelType = 2,
                    modelPath = "1.up",
                    md5 = md5,
                    fromAssets = true
                )
                if (!upscaleResult) {
                    throw BeautyException("preload upscale failed 1.up")
                }

                val duration = System.currentTimeMillis() - startTime
                // This is true only when a positive limit was met or exceeded: a limit of 3000
                // with a duration of 3500 gives true, while a limit of 0 makes the range empty and
                // gives false.
                val timeout = maxDuration in 1..duration
                processReporter?.reportPreloadEnd("all", duration, true, timeout)
                TAG.logD("BEAUTY: preload all success, timeout=${timeout}")
            }

            if (maxDuration > 0) {
                jobTimeout = launch {
                    delay(maxDuration)
                    if (jobPreload?.isActive == true) {
                        // The config is marked before throwing, so the timeout is recorded even
                        // though the exception then cancels the preload job.
                        processConfig.markPreloadTimeout()
                        Log.e(TAG, "BEAUTY ERROR: preload, timeout $maxDuration")
                        throw BeautyException("preload error timeout")
                    }
                }
            }

            jobPreload.join()
            jobTimeout?.cancel()
        }
    }

    private suspend fun processBeautyMNN(
        input: MImageSnapshotData,
        vaeOutputFile: File,
        modelFile: File,
        md5: String
    ) {
        withContext(Dispatchers.IO) {
            val name = vaeOutputFile.name
            // The name must contain an underscore; the key is the part before the first one, so
            // abc_out.png gives abc, and it names the intermediate files.
            val keyCode = name.substring(0, name.indexOf("_"))

            // Intermediate files live in cacheOperateDir; the VAE result in vaeOutFile feeds the
            // upscale step, whose output is the caller's vaeOutputFile.
            val vaeInputFile = File(cacheOperateDir, "${keyCode}_vae_input.png")
            val vaeOutFile = File(cacheOperateDir, "${keyCode}_vae_output.png")

            // The snapshot is written first because the native predict reads its input from a
            // path.
            ImageUtils.saveSnapshot(input, vaeInputFile.path)

            // 1. VAE
            if (!predict(1, vaeInputFile, vaeOutFile, modelFile, md5)) {
                throw BeautyException("predict VAE error")
            }

            // 2. UPSCALE
            if (!predict(2, vaeOutFile, vaeOutputFile, modelFile, md5, "1.up")) {
                throw BeautyException("predict UPSCALE error")
            }
        }
    }

    private suspend fun preloadModel(
        modelType: Int,
        modelPath: String,
        md5: String,
        fromAssets: Boolean = false
    ): Boolean {
        // Timing starts before the bytes are read, so the reported duration includes decryption or
        // file reading.
        val startTime = System.currentTimeMillis()

        // 1. 加密校验前置（统一处理，所有分支都走这里）
        val rawData: ByteArray? = if (modelDecryptor != null) {
            // fromAssets is passed on so the decryptor knows whether modelPath names an asset or a
            // file.
            modelDecryptor.decrypt(modelPath, md5, fromAssets)
        } else if (fromAssets) {
            context.assets.open(modelPath).use { it.readBytes() }
        } else {
            BeautyJavaUtil.readFileBytes(modelPath)
        }

        // 校验解密是否成功（所有分支都校验）
        if (rawData == null) {
            val error = "decode model failed $modelPath"
            Log.e(TAG, "BEAUTY ERROR: preload, decode model failed")
            throw BeautyException(error)
        }

        // 2. 上报预热开始
        TAG.logD("BEAUTY: preload $modelType, $modelPath")
        processReporter?.reportPreloadStart(modelPath)

        // 3. 调用Native层
        val api = BeautyNativeApi()
        // Without the native library the preload counts as failed rather than throwing, and
        // preloadBeauty turns that false into an exception.
        val result = when {
            BeautyNativeApi.libraryLoaded -> {
                // 传rawData和缓存目录
                api.preloadModelInner(
                    false,
                    rawData,
                    context.cacheDir.absolutePath,
                    modelType
                )
            }

            else -> false
        }

        // 4. 上报预热结果
        val duration = System.currentTimeMillis() - startTime
        processReporter?.reportPreloadEnd(modelPath, duration, result)
        TAG.logD("BEAUTY: preload $modelPath, result=$result, duration=${duration}ms")

        return result
    }

    private suspend fun predict(
        modelType: Int,
        input: File,
        output: File,
        modelFile: File? = null,
        md5: String,
        modelName: String? = null
    ): Boolean {
        val startTime = System.currentTimeMillis()
        val api = BeautyNativeApi()

        // 1. 确定模型标识（区分assets/file）
        val actualModelPath = when (modelType) {
            // Type 1 needs the model file and type 2 identifies the asset by modelName; any other
            // type throws before anything is reported.
            1 -> modelFile?.absolutePath
                ?: throw BeautyException("vaeModelFile is null")

            2 -> modelName.toString()
            else -> throw BeautyException("modelStyle is not support")
        }
        // runModel brackets the whole run, while deModel, initModel, predict and releaseModel
        // bracket each stage inside it.
        processReporter?.reportRunStart(actualModelPath, "runModel")

        // 2. 解密模型
        processReporter?.reportRunStart(actualModelPath, "deModel")
        val rawData: ByteArray? = if (modelDecryptor != null) {
            // A non-empty modelName marks an asset source here, the same rule the fallback below
            // uses.
            modelDecryptor.decrypt(
                actualModelPath,
                md5,
                modelName != null && modelName.isNotEmpty()
            )
        } else {
            if (modelName != null && modelName.isNotEmpty()) {
                // assets模式：默认读取逻辑
                context.assets.open(actualModelPath).use { it.readBytes() }
            } else {
                // file模式：默认读取逻辑
                BeautyJavaUtil.readFileBytes(actualModelPath)
            }
        }
        // Each stage time subtracts the earlier stages from the total: decryption done at 40 ms
        // and init done at 100 ms gives deModelTime 40 and initTime 60.
        val deModelTime = System.currentTimeMillis() - startTime
        TAG.logD("BEAUTY: model $actualModelPath, decrypt time=$deModelTime")
        processReporter?.reportRunEnd(actualModelPath, deModelTime, rawData != null, "deModel")

        // 3. 初始化模型
        val cacheDir = context.cacheDir
        TAG.logD("BEAUTY: model $actualModelPath, cacheDir=${cacheDir.absolutePath}")
        processReporter?.reportRunStart(actualModelPath, "initModel")
        val loadResult = when {
            BeautyNativeApi.libraryLoaded -> {
                // A returned -1 leaves modelHandle unchanged, and success is judged by the handle
                // being non-zero.
                api.initModelInner(rawData, cacheDir.absolutePath, modelType)
                    .also { if (it != -1L) api.modelHandle = it }
                api.modelHandle != 0L
            }

            else -> false
        }
        val initTime = System.currentTimeMillis() - startTime - deModelTime
        processReporter?.reportRunEnd(actualModelPath, initTime, loadResult, "initModel")
        TAG.logD("BEAUTY: model $actualModelPath, init time=$initTime")
        // On init failure the method returns false without running predict or release.
        if (!loadResult) return false

        processReporter?.reportRunStart(actualModelPath, "predict")
        // 4. 执行预测
        val predictResult = api.modelHandle.takeIf { it != 0L }?.let { handle ->
            api.predictInner(
                handle,
                input.path,
                output.path
            )
        } ?: false
        val predictTime = System.currentTimeMillis() - startTime - deModelTime - initTime
        processReporter?.reportRunEnd(actualModelPath, predictTime, predictResult, "predict")
        TAG.logD("BEAUTY: model $actualModelPath, predict time=$predictTime")
        // After a failed predict the handle is released here, since the release stage below is
        // skipped.
        if (!predictResult) {
            api.releaseModelInner(api.modelHandle)
            return false
        }

        processReporter?.reportRunStart(actualModelPath, "releaseModel")
        // The release outcome becomes the return value, so a successful predict whose release
        // fails still yields false and makes processBeautyMNN throw.
        val releaseResult = api.modelHandle.takeIf { it != 0L }?.let { handle -> api.releaseModelInner(handle) } ?: false
        val releaseTime = System.currentTimeMillis() - startTime - deModelTime - initTime - predictTime
        processReporter?.reportRunEnd(actualModelPath, releaseTime, releaseResult, "releaseModel")
        TAG.logD("BEAUTY: model $actualModelPath, release time=$releaseTime")

        val runTime = System.currentTimeMillis() - startTime
        // runTime is the full elapsed time from decryption through release.
        processReporter?.reportRunEnd(actualModelPath, runTime, releaseResult, "runModel")

        val endTime = System.currentTimeMillis()
        TAG.logD("BEAUTY: model $actualModelPath, run end")
        return releaseResult
    }
}
