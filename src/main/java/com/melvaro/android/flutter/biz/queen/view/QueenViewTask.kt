/*
 * Runs one unit of Queen engine work on the view's work thread, chosen by mAction. A render pass
 * creates the engine on first use, re-uploads the bitmap as a new input texture when
 * engineProxy.processing is set, and writes parameters. It then runs the algorithm and renders,
 * reads the result back into a bitmap, stores it on the view and schedules refreshImage on the
 * main scope. The exit action releases everything the proxy holds, detaches it from the view and
 * stops the work thread.
 */
package com.melvaro.android.flutter.biz.queen.view

import android.graphics.Bitmap
import android.util.Log
import com.aliyun.android.libqueen.QueenUtil
import com.aliyun.android.libqueen.Texture2D
import com.melvaro.android.flutter.biz.queen.QueenEngineProxy

internal class QueenViewTask(private val mQueenView: QueenView, private val mAction: Int) :
    Runnable {

    override fun run() {
        when (mAction) {
            ACTION_RENDER -> {
                val bitmap = mQueenView.bitmap
                if (bitmap == null) {
                    return
                }

                // Set only after the null check, so an early return leaves it untouched.
                // Exceptions inside the try below are caught, so it is reset to false even when
                // the engine fails.
                mQueenView.renderThrottled = true
                val engineProxy = mQueenView.engineProxy

                // Starts as the input, so the view keeps the unprocessed bitmap if render fails or
                // returns non-zero. With no proxy, the view's bitmap becomes null.
                var bitmapWithAlgs: Bitmap? = bitmap
                if (engineProxy == null) {
                    bitmapWithAlgs = null
                } else {
                    try {
                        val workThreadId = Thread.currentThread().id
                        val processOnBuffer = true
                        val processOnTexture = false

                        var qEngine = engineProxy.engine
                        if (qEngine == null) {
                            // Double-checked creation under a lock on the QueenEngineProxy class,
                            // which all proxies share. A thread that waited on the lock reuses the
                            // engine the first one made. With a null context, no engine is created
                            // and qEngine stays null.
                            synchronized(QueenEngineProxy::class.java) {
                                engineProxy.context?.let {
                                    try {
                                        if (engineProxy.engine == null) {
                                            engineProxy.engine = engineProxy.createQueenEngine(it, processOnBuffer, processOnTexture)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                qEngine = engineProxy.engine
                            }
                        }

                        val engine = qEngine
                        if (engine == null) {
                            Log.e(TAG, "runAlgOnBitmap - engine not created")
                        } else {
                            // processing is consumed here as a one-shot flag. The old input
                            // texture is freed and a new one is built from bitmap, so the upload
                            // runs once per time the flag is set and later passes reuse the
                            // texture.
                            if (engineProxy.processing) {
                                engineProxy.processing = false

                                // inputTexture为2D纹理作为输入，只能销毁这个纹理，然后重新创建一个2D纹理
                                engineProxy.inputTexture?.let {
                                    // free previous texture
                                    it.c()
                                    QueenUtil.b(it.c)
                                }

                                // create new texture
                                val newEngine = engineProxy.engine
                                val inputTexture: Texture2D?
                                if (newEngine != null) {
                                    engineProxy.inputTexture = Texture2D(newEngine.engineHandler)
                                    engineProxy.inputTexture!!.f(bitmap)
                                    inputTexture = engineProxy.inputTexture
                                } else {
                                    Log.e(TAG, "ensureInputTexture FAILED!")
                                    inputTexture = null
                                }

                                inputTexture?.let {
                                    // The proxy's width and height are passed, not the bitmap's,
                                    // so they must describe the bitmap uploaded above.
                                    engine.setInputTexture(it.c, engineProxy.width, engineProxy.height, false)
                                }
                            }

                            // Created once and kept across passes until the exit action clears it.
                            if (engineProxy.outputTexture == null) {
                                engineProxy.outputTexture = engine.autoGenOutTexture()
                            }

                            engine.setSegmentInfoFlipY(false)

                            // Written on every pass, so parameter changes take effect on the next
                            // render.
                            engineProxy.paramHolder?.let {
                                it.writeParamToEngine(engine, false)
                            }

                            engine.updateInputTextureBufferAndRunAlg(
                                0,
                                0,
                                0,
                                false
                            )

                            val ret = engine.render()
                            // Only a zero result leads to a readback; a null from renderBitmap
                            // keeps the input bitmap.
                            if (ret == 0) {
                                bitmapWithAlgs = engineProxy.renderBitmap(bitmap)
                                    ?: run { bitmap }
                            }
                        }
                    } catch (ex: Exception) {
                        Log.e(TAG, "runAlgOnBitmap", ex)
                    }
                }

                mQueenView.bitmap = bitmapWithAlgs

                // With a null coroutineScope, the new bitmap is stored but no refresh is
                // scheduled.
                mQueenView.coroutineScope?.launchOnMain {
                    mQueenView.refreshImage()
                }

                mQueenView.renderThrottled = false
            }
            ACTION_EXIT -> {
                val engineProxy = mQueenView.engineProxy

                // The engine is released before the textures and parameter holder are freed. Each
                // field is nulled after freeing, so a second exit finds nothing to release.
                if (engineProxy != null) {
                    val workThreadId = Thread.currentThread().id
                    if (engineProxy.engine != null) {
                        engineProxy.engine!!.release()
                        engineProxy.engine = null
                    }

                    QueenUtil.b(-1)

                    if (engineProxy.inputTexture != null) {
                        engineProxy.inputTexture!!.c()
                        QueenUtil.b(engineProxy.inputTexture!!.c)
                        engineProxy.inputTexture = null
                    }
                    if (engineProxy.outputTexture != null) {
                        engineProxy.outputTexture!!.c()
                        engineProxy.outputTexture = null
                    }

                    if (engineProxy.paramHolder != null) {
                        engineProxy.paramHolder!!.releaseQueenParams()
                        engineProxy.paramHolder = null
                    }

                    if (engineProxy.bitmap != null) {
                        engineProxy.bitmap = null
                    }

                    if (engineProxy.pixelBuffer != null) {
                        engineProxy.pixelBuffer!!.clear()
                        engineProxy.pixelBuffer = null
                    }
                    engineProxy.context = null
                }

                // Later render tasks then see no proxy and set the view's bitmap to null.
                mQueenView.engineProxy = null

                try {
                    mQueenView.workHandler = null
                    // HandlerThread.quit ends the message loop once this task returns, so tasks
                    // still queued behind it never run.
                    mQueenView.workThread?.quit()
                    mQueenView.workThread?.interrupt()
                } catch (ex: Exception) {
                    Log.e("QueenView", "mHandlerThread interrupt", ex)
                }
            }
        }
    }

    companion object {
        val TAG = "QueenEngineProxy"
        /**
         * Any mAction other than these two makes run do nothing.
         */
        private val ACTION_RENDER = 0
        private val ACTION_EXIT = 1
    }
}
