/*
 * Contract for an upscaler that processes an input file into an output file with a model file and
 * its md5, answering through a callback that takes a Boolean and a String.
 */
package com.melvaro.aiflow.biz.upscale.processor

import java.io.File

interface IUpscaleProcessor {
    fun upscale(
        modelFile: File,
        md5: String,
        input: File,
        output: File,
        processCallback: (Boolean, String) -> Unit
    )

    fun isProcessing():Boolean
    fun isSupport():Boolean
    fun release()
}
