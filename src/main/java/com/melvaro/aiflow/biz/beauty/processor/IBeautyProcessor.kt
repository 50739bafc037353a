/*
 * Defines what a beauty processor must offer: status queries, a support check, a callback-based
 * preload and process taking model files with MD5 values plus optional hair model inputs, and
 * release.
 */
package com.melvaro.aiflow.biz.beauty.processor

import java.io.File

interface IBeautyProcessor {
    fun isPreloading(): Boolean
    fun isProcessing(): Boolean

    fun isSupport(): Boolean

    fun preload(modelFile: File, md5: String, callback: (success: Boolean, msg: String?) -> Unit)

    fun process(
        sourceFile: File,
        outputFile: File,
        modelFile: File,
        md5: String,
        hairModelFile: File? = null,
        hairMd5: String? = null,
        processCallback: (success: Boolean, msg: String?) -> Unit
    )

    fun release()
    companion object {
        const val SP_VAE_IS_PRELOADED = "SP_VAE_IS_PRELOADED"
    }
}
