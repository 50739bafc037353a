package com.melvaro.android.flutter.biz.queen

import android.content.Context
import android.graphics.Bitmap
import android.opengl.EGL14
import android.util.Log
import com.aliyun.android.libqueen.QueenConfig
import com.aliyun.android.libqueen.QueenEngine
import com.aliyun.android.libqueen.Texture2D
import com.melvaro.android.flutter.biz.queen.params.IParamHolder
import java.nio.ByteBuffer

class QueenEngineProxy(var context: Context?) {

    var engine: QueenEngine? = null
    var paramHolder: IParamHolder? = null

    /**
     * Volatile so that writes from one thread are seen by readers on another.
     */
    @Volatile
    var processing: Boolean = false

    var outputTexture: Texture2D? = null

    var inputTexture: Texture2D? = null
    var width = 0
    var height = 0
    var pixelBuffer: ByteBuffer? = null
    var bitmap: Bitmap? = null

    /**
     * The shared handle comes from the EGL context current on the calling thread. Returns null if
     * construction throws.
     */
    fun createQueenEngine(
        context: Context,
        withContext: Boolean = false,
        withNewGlThread: Boolean = false
    ): QueenEngine? {
        var engine: QueenEngine? = null
        try {
            val config = QueenConfig()
            config.withContext = withContext
            config.withNewGlThread = withNewGlThread
            if (withContext || withNewGlThread) {
                config.shareGlContext = EGL14.eglGetCurrentContext().nativeHandle
            }
            engine = QueenEngine(context, config)
        } catch (e: Exception) {
            Log.e("QueenEngineProxy", "createQueenEngine", e)
            engine = null
        }
        return engine
    }

    /**
     * Returns null when outputTexture is null. The first non-null bitmap passed is cached and reused,
     * and later arguments are ignored.
     */
    fun renderBitmap(bitmap: Bitmap?): Bitmap? {
        outputTexture?.run {
            getSize()
            // The pixel buffer is passed back in so that it can be reused across calls.
            pixelBuffer = this.readPixels(pixelBuffer)
            pixelBuffer?.capacity()
            if (this@QueenEngineProxy.bitmap == null) {
                this@QueenEngineProxy.bitmap = bitmap
            }
            // A recycled bitmap can't be written to, so the copy is skipped, but the cached bitmap
            // is still returned.
            if (this@QueenEngineProxy.bitmap?.isRecycled == false) {
                pixelBuffer?.let {
                    this@QueenEngineProxy.bitmap?.copyPixelsFromBuffer(it)
                }
            }
            return this@QueenEngineProxy.bitmap
        }
        return null
    }

    /**
     * Runs the engine once on bitmap on the calling thread (the view's work thread) and calls
     * onRendered when done, whether or not the render succeeded. The engine is created on first
     * use; while processing is set, the input texture is rebuilt from bitmap and the cached output
     * bitmap is dropped, so the result is written into bitmap itself (see renderBitmap).
     */
    fun render(bitmap: Bitmap?, onRendered: () -> Unit) {
        try {
            if (bitmap == null) {
                return
            }
            var engine = engine
            if (engine == null) {
                // Shared lock, so two proxies never create engines at the same time; a creation
                // failure leaves the engine null.
                synchronized(QueenEngineProxy::class.java) {
                    context?.let {
                        if (this.engine == null) {
                            this.engine = createQueenEngine(it, true, false)
                        }
                    }
                    engine = this.engine
                }
            }
            val queenEngine = engine
            if (queenEngine == null) {
                Log.e(TAG, "render - engine not created")
                return
            }
            if (processing) {
                processing = false
                // The input texture is 2D, so the previous one is freed and a new one is built.
                inputTexture?.clearHandle()
                inputTexture = Texture2D(queenEngine.engineHandler)
                inputTexture!!.loadBitmap(bitmap)
                this.bitmap = null
                queenEngine.setInputTexture(inputTexture!!.textureId, width, height, false)
            }
            if (outputTexture == null) {
                // Generated once and reused by later renders.
                outputTexture = queenEngine.autoGenOutTexture()
            }
            queenEngine.setSegmentInfoFlipY(false)
            paramHolder?.writeParamToEngine(queenEngine, false)
            queenEngine.updateInputTextureBufferAndRunAlg(0, 0, 0, false)
            // Only a zero render result is read back into the bitmap.
            if (queenEngine.render() == 0) {
                renderBitmap(bitmap)
            }
        } catch (e: Exception) {
            Log.e(TAG, "render", e)
        } finally {
            onRendered()
        }
    }

    /**
     * Releases the engine, the textures, the params and the buffers. Called on the work thread
     * that renders. The context is dropped too, so no engine is created again afterwards.
     */
    fun onStop() {
        try {
            engine?.release()
            engine = null
            inputTexture?.clearHandle()
            inputTexture = null
            outputTexture?.clearHandle()
            outputTexture = null
            bitmap = null
            pixelBuffer?.clear()
            pixelBuffer = null
            context = null
            // Last, since a holder without params throws here.
            paramHolder?.releaseQueenParams()
            paramHolder = null
        } catch (e: Exception) {
            Log.e(TAG, "onStop", e)
        }
    }

    companion object {
        private const val TAG = "QueenEngineProxy"
    }
}
