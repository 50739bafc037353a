/*
 * Loads an SNPE NeuralNetwork on the DSP runtime, with CPU fallback, and keeps it for subclasses
 * to execute. The config is built at construction from the app's native library directory, and
 * both the runtime probe and the builder use that directory. loadModelFile opens a file and
 * delegates to loadModel. loadModel keeps the stream whenever DSP is reported as supported, so the
 * file is closed only when DSP is unsupported.
 */
package com.qualcomm

import android.app.Application
import android.util.Log
import com.qualcomm.qti.snpe.NeuralNetwork
import com.qualcomm.qti.snpe.SNPE
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.LinkedList

abstract class QualModelProcessor(val application: Application) {
    var config: ProcessConfig
    var network: NeuralNetwork? = null
    var modelStream: InputStream? = null

    init {
        config = ProcessConfig(application.applicationInfo.nativeLibraryDir)
    }

    /**
     * Returns false without touching network when DSP is unsupported. A failed build sets network
     * to null, replacing any earlier network, and is only logged.
     */
    fun loadModel(stream: InputStream, size: Int): Boolean {
        if (isDspSupported(config.libraryDir)) {
            network = try {
                val builder = SNPE.NeuralNetworkBuilder(config.libraryDir)
                    .setDebugEnabled(false)
                    .setRuntimeOrder(NeuralNetwork.Runtime.DSP)
                    .setModel(stream, size)
                    .setCpuFallbackEnabled(true)
                    .setUseUserSuppliedBuffers(false)
                    .setCpuFixedPointMode(false)
                    .setUnsignedPD(true)
                    .setProfilingLevel(NeuralNetwork.ProfilingLevel.OFF)
                    .setPerformanceProfile(NeuralNetwork.PerformanceProfile.BURST)
                builder.setRuntimeCheckOption(NeuralNetwork.RuntimeCheckOption.UNSIGNEDPD_CHECK)
                builder.build()
            } catch (e: Exception) {
                Log.e("QualModelProcessor",e.message,e)
                null
            }
            // The stream is recorded even when the build failed, which keeps loadModelFile from
            // closing it.
            modelStream = stream
            if (network != null) {
                return true
            }
        }
        return false
    }

    @Throws(IOException::class)
    fun loadModelFile(modelFile: String): Boolean {
        val file = File(modelFile)
        val stream = FileInputStream(file)
        var loaded = false
        try {
            loaded = loadModel(stream, stream.available())
        } finally {
            // Identity comparison: a stream that loadModel recorded stays open for the life of
            // this processor.
            if (modelStream !== stream) stream.close()
        }
        return loaded
    }

    companion object {
        /**
         * Probes every Runtime value with the unsigned-PD check, but only DSP affects the answer.
         */
        fun isDspSupported(soDir: String): Boolean {
            val supportedRuntimes = LinkedList<NeuralNetwork.Runtime>()
            val builder = SNPE.NeuralNetworkBuilder(soDir)
            builder.setRuntimeCheckOption(NeuralNetwork.RuntimeCheckOption.UNSIGNEDPD_CHECK)

            for (runtime in NeuralNetwork.Runtime.values()) {
                if (builder.isRuntimeSupported(runtime)) {
                    supportedRuntimes.add(runtime)
                }
            }
            return supportedRuntimes.contains(NeuralNetwork.Runtime.DSP)
        }
    }

}
