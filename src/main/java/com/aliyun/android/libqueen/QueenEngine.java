/*
 * Wraps a native beauty and effects engine, held as the long pointer mEnginePtr that nInit
 * returns. Every constructor ends in init, which needs the native library loaded and a nonzero
 * pointer, then hands the app resources, package name and a weak self reference to the shared
 * DefaultEngineObserver. Most public methods call checkEngineState and then pass their arguments
 * with the pointer to a matching native method. A frame is fed in as a texture, bitmap, byte array
 * or native buffer, and render returns the engine's result. release clears the tracked textures
 * and handles, frees the native engine and zeroes the pointer, after which checked calls throw
 * IllegalStateException.
 */
package com.aliyun.android.libqueen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.Keep;

import com.aliyun.android.libqueen.exception.InitializationException;
import com.aliyun.android.libqueen.node.BaseHandle;
import com.aliyun.android.libqueen.util.ContextManager;
import com.aliyun.android.libqueen.util.DefaultEngineObserver;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * queen engine
 */
@Keep
public class QueenEngine {
    private static final String TAG = "QueenEngine";
    /**
     * Native engine handle; 0 means not created or already released, and initialized() and
     * checkEngineState only test this value.
     */
    private long mEnginePtr;
    /**
     * Holds the application context taken in initInner rather than the caller's context.
     */
    private Context mContext;
    /**
     * Created lazily by setInputBitMap on its first call and reused for later bitmaps; release
     * clears its handle and drops it.
     */
    private Texture2D mInputTexture=null;
    /**
     * Created on the first successful autoGenOutTexture and rewrapped with the new id and size on
     * each later call; cleared in release.
     */
    private Texture2D mOutTexture=null;
    /**
     * Every Texture2D from createTexture2D is added here and nothing removes entries, so release
     * clears the handle of each texture made during the engine's life.
     */
    private ArrayList<BaseHandle> mHandles=new ArrayList<>();
    /**
     * -1 means no GL thread is known yet; render and renderTexture fill it with the calling thread
     * only while it is still -1, so an id given earlier through setGlThreadId is kept.
     */
    private long mGlThreadId=-1;
    /**
     * Cache for hashCodeStr, filled on first use.
     */
    private String mHachCodeStr=null;
    /**
     * Copied from QueenLoader when this class is initialized, so a load that fails later is not
     * seen here.
     */
    private static boolean sLibraryLoaded = QueenLoader.loaded;
  /**
   * The load error, wrapped into the InitializationException that init throws when the library did
   * not load.
   */
  private static Throwable sThrowable = QueenLoader.loadError;

    /**
     * create queen engine
     *
     * @param context context
     */
    public QueenEngine(Context context) throws InitializationException {
        // Same as passing withContext false and toScreen false to the three-argument constructor.
        this(context, false);
    }

    /**
     * 绘制SurfaceView
     * @param context
     * @param toScreen
     * @throws InitializationException
     */
    public QueenEngine(Context context, boolean toScreen) throws InitializationException {
       // Fixes withContext to false and passes toScreen through.
       this(context, false, toScreen);
    }

    /**
     * config init sdk
     *
     * @param context
     * @param config
     */
    public QueenEngine(Context context, QueenConfig config) throws InitializationException {
        // The caller's config object is used directly, so init may write a default cachePath into
        // it.
        init(context, config);
    }

    /**
     * 绘制SurfaceView
     * @param context
     * @param withContext
     * @param toScreen
     * @throws InitializationException
     */
    public QueenEngine(Context context, boolean withContext, boolean toScreen) throws InitializationException {
        // Builds a default config in which only the two flags are set, then runs the same init as
        // the config constructor.
        QueenConfig queenConfig = new QueenConfig();
        queenConfig.withContext = withContext;
        queenConfig.toScreen = toScreen;
        init(context, queenConfig);
    }


    /**
     * Checks run in a fixed order: the shared observer must exist, the library must be loaded, and
     * the native engine must be created. The observer fields are written only once all three pass,
     * so a failed construction leaves the observer unchanged.
     */
    private void init(Context context, QueenConfig config) throws InitializationException {
        // Fails with NullPointerException before any native work if the shared observer has not
        // been set.
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
        if (!isLibraryLoaded()) {
            // Carries the loader's error as the cause so the caller can see why the library failed
            // to load.
            throw new InitializationException(sThrowable);
        }
        initInner(context, config);
        // A zero pointer from nInit means native creation failed; the constructor then throws, so
        // no usable engine object is returned.
        if (!initialized()) {
            throw new InitializationException("queen engine initialize failure");
        }
        boolean loaded = QueenLoader.loaded;
        // Reading the holder's static field forces QueenMaterial's holder class to initialize now,
        // and the call throws if its instance is null.
        Objects.requireNonNull(QueenMaterial.LAZY_HOLDER.INSTANCE);
        DefaultEngineObserver observer = DefaultEngineObserver.EngineObserverManager.getInstance().observer;
        Objects.requireNonNull(observer);
        // hand the app resources and a weak engine reference to the observer
        observer.resources = context.getResources();
        observer.packageName = context.getPackageName();
        // Being weak, this reference does not keep the engine from being garbage collected after
        // the app drops it.
        observer.engineRef = new WeakReference<>(this);
    }

    /**
     * check sdk is valid
     */
    private boolean initialized() {
        return (mEnginePtr != 0);
    }

    /**
     * check libraries is load success
     */
    private static boolean isLibraryLoaded() {
        return sLibraryLoaded;
    }

    /**
     * 初始化
     * @param context
     * @param config
     */
    private void initInner(Context context, QueenConfig config) {
        // When the library is not loaded nothing is set and mEnginePtr stays 0, which init then
        // reports as a failure.
        if (isLibraryLoaded()) {
            mContext = context.getApplicationContext();
            // ContextManager receives the context as the caller passed it, while mContext keeps
            // the application context.
            ContextManager.setContext(context);
            // A null cachePath is replaced with the app cache directory and written back into the
            // config before nInit reads it.
            if (null == config.cachePath) {
                config.cachePath = mContext.getCacheDir().getPath();
            }
            mEnginePtr = nInit(mContext, config);
        }
    }

    /**
     * enable log debug
     */
    public void enableDebugLog() {
        // Turns on native debug logging and also sets the observer's enabled flag, so both layers
        // start logging together.
        checkEngineState();
        setLogDebug(mEnginePtr, true);
        DefaultEngineObserver.EngineObserverManager.getInstance().observer.enabled = true;
    }

    /**
     * Setting an id here takes precedence, because render only records the current thread while
     * the id is still -1.
     */
    public void setGlThreadId(long id){
        mGlThreadId=id;
    }

    /**
     * @return queen engine ptr
     */
    public long getEngineHandler() {
        return mEnginePtr;
    }

    /**
     * 复制buffer数据
     * @param allocatedNativeBuffer
     * @param sourceBuffer
     * @return outBuffer
     */
    public long copyNativeBuffer(long allocatedNativeBuffer, long sourceBuffer) {
        // Does not call checkEngineState; it passes whatever getEngineHandler returns, which is 0
        // after release.
        long outBuffer = nCopyNativeBuffer(getEngineHandler(), allocatedNativeBuffer, sourceBuffer);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
        return outBuffer;
    }
    private native long nCopyNativeBuffer(long enginePtr, long srcNativeBuffer, long dstNativeBuffer);

    /**
     * 释放buffer数据
     * @param nativeBuffer
     */
    public void releaseNativeBuffer(long nativeBuffer) {
        // The native call takes no engine pointer, so a buffer can be freed whatever state the
        // engine is in.
        nReleaseNativeBuffer(nativeBuffer);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }
    private native void nReleaseNativeBuffer(long nativeBufferContext);


    /**
     * 申请buffer数据
     * @param bytes
     * @return nativeBuffer
     */
    public long allocateNativeBuffer(byte[] bytes) {
        // The returned long is the kind of handle that updateInputNativeBufferAndRunAlg and
        // releaseNativeBuffer take.
        long nativeBuffer = nAllocateNativeBuffer(bytes);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
        return nativeBuffer;
    }
    private native long nAllocateNativeBuffer(byte[] data);

    /**
     * 更新inputTexture数据
     * @param inputTexture
     * @param textureWidth
     * @param textureHeight
     * @param flip
     */
    public void updateInputTextureBufferAndRunAlg(int inputTexture, int textureWidth, int textureHeight, boolean flip) {
        // GL state is reset before the thread check and the upload, so the native side starts from
        // a known GPU state for this frame.
        checkEngineState();
        resetAllGLState();
        QueenUtil.checkGlThread(this);
        nUpdateInputTextureBufferAndRunAlg(getEngineHandler(), inputTexture, textureWidth, textureHeight, flip);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }


    /**
     * 更新buffer数据
     * @param nativeBuffer
     * @param pixelType
     * @param dataWidth
     * @param dataHeight
     * @param rotation
     * @param offsetX
     * @param offsetY
     * @param isFrontCamera
     */
    public void updateInputNativeBufferAndRunAlg(long nativeBuffer, int pixelType, int dataWidth, int dataHeight, int rotation, int offsetX, int offsetY, int isFrontCamera) {
        // Unlike the texture variant, this path does not reset GL state before handing the buffer
        // to native code.
        checkEngineState();
        QueenUtil.checkGlThread(this);
        nUpdateInputNativeBufferAndRunAlg(getEngineHandler(), nativeBuffer, pixelType, dataWidth, dataHeight, rotation, offsetX, offsetY, isFrontCamera);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 更新rsoucre buffer 数据
     * @param data
     * @param pixelType
     * @param dataWidth
     * @param dataHeight
     * @param rotation
     * @param offsetX
     * @param offsetY
     * @param isFrontCamera
     */
    public void updateInputDataAndRunAlg(byte[] data, int pixelType, int dataWidth, int dataHeight, int rotation, int offsetX, int offsetY, int isFrontCamera) {
        // Fills in needFlip false; the GL thread check runs again at each overload level.
        QueenUtil.checkGlThread(this);
        updateInputDataAndRunAlg(data, pixelType, dataWidth, dataHeight, rotation, offsetX, offsetY, isFrontCamera,false);
    }

    public void updateInputDataAndRunAlg(byte[] data, int pixelType, int dataWidth, int dataHeight, int rotation, int offsetX, int offsetY, int isFrontCamera,boolean needFlip) {
        QueenUtil.checkGlThread(this);
        // Fills in splitAlg false and forwards to the full overload.
        updateInputDataAndRunAlg(data, pixelType, dataWidth, dataHeight, rotation, offsetX, offsetY, isFrontCamera, needFlip,false);
    }

    /**
     * 更新data 地回调接口
     * @param data
     * @param pixelType
     * @param dataWidth
     * @param dataHeight
     * @param rotation
     * @param offsetX
     * @param offsetY
     * @param isFrontCamera
     * @param needFlip
     * @param splitAlg
     */
    public void updateInputDataAndRunAlg(byte[] data, int pixelType, int dataWidth, int dataHeight, int rotation, int offsetX, int offsetY, int isFrontCamera, boolean needFlip,boolean splitAlg) {
        // The full overload: every byte-array entry point ends here. needFlip is passed as the
        // native needPost argument.
        checkEngineState();
        QueenUtil.checkGlThread(this);
        nUpdateInputDataAndRunAlg(getEngineHandler(), data, pixelType, dataWidth, dataHeight, rotation, offsetX, offsetY, isFrontCamera, needFlip,splitAlg);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 更新bitmap数据
     * @param bitmap
     */
    public void updateInputDataAndRunAlg(Bitmap bitmap){
        checkEngineState();
        QueenUtil.checkGlThread(this);
        // Uses pixel type code 2 with no rotation, no offsets and the front-camera flag 0; the
        // bitmap's own width and height are the data size.
        int format = 2;
        int rotation = 0;
        int offsetX = 0;
        int offsetY = 0;
        int isFrontCamera = 0;
        // The buffer holds the bitmap's raw pixels in its own layout; for example, a 100 x 50
        // ARGB_8888 bitmap gives 100 * 50 * 4 = 20000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        // array() returns the whole backing array whatever the buffer's position is after the
        // copy, so the full pixel block is sent.
        updateInputDataAndRunAlg(buffer.array(), format, bitmap.getWidth(), bitmap.getHeight(), rotation, offsetX, offsetY, isFrontCamera);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 处理buffer数据并运行算法
     * @return native 返回值
     */
    public int processBufferData(byte[] input, byte[] out, int ioDataContext, int pixelType, int dataWidth, int dataHeight, int rotation, int offsetX, int offsetY) {
        checkEngineState();
        QueenUtil.checkGlThread(this);
        // The native status code is returned unchanged; this method does not interpret it.
        return nProcessBufferAndRunAlg(mEnginePtr, input, out, ioDataContext, pixelType, dataWidth, dataHeight, rotation, offsetX, offsetY);
    }

    /**
     * @return  OpenGL thread id
     */
    public long getGlThreadId() {
        return mGlThreadId;
    }

    /**
     * @return 获取执行上下文
     */
    public Context getContext(){
        return mContext;
    }

    /**
     * 获取engine hashCodeStr
     * @return
     */
    public String hashCodeStr() {
        // Filled lazily without locking. Two racing threads would both store the same string,
        // since hashCode of one object does not change.
        if (null==mHachCodeStr){
            mHachCodeStr = String.valueOf(hashCode());
        }
        return mHachCodeStr;
    }

    /**
     * 获取引擎运行时信息
     * @return 运行时信息, 引擎未初始化时为null
     */
    public synchronized HashMap getEngineRuntimeInfo() {
        // Synchronized like release, so the pointer cannot be freed while this call is reading
        // from it. It returns null for a released engine.
        if (mEnginePtr == 0) {
            return null;
        }
        Object info = nGetEngineRuntimeInfo(mEnginePtr);
        // A native result that is not a HashMap would make this cast throw ClassCastException.
        return info != null ? (HashMap) info : null;
    }

    /**
     * 释放native引擎
     */
    public synchronized void release() {
        // On a second call the native block is skipped, and only the observer check runs.
        if (initialized()) {
            // Textures built on this engine pointer have their handles cleared before nRelease
            // frees the engine they belong to.
            if (mInputTexture!=null){
                mInputTexture.clearHandle();
                mInputTexture=null;
            }
            if (mOutTexture!=null){
                mOutTexture.clearHandle();
                mOutTexture=null;
            }
            // Handles are cleared but the list keeps its entries.
            for (BaseHandle handle:mHandles){
                handle.clearHandle();
            }

            // stop the shared audio processor bound to this engine
            BaseHandle audioHandle = AudioProcessor.sInstance;
            // AudioProcessor.sInstance is shared by all engines. Unless it is already bound to
            // this engine's pointer, a local one bound to this engine is used and the shared slot
            // is left as it is, so only this engine's processor is disabled.
            AudioProcessor audioProcessor = AudioProcessor.sInstance;
            if (audioHandle == null || audioHandle.nativeHandle != mEnginePtr) {
                audioProcessor = new AudioProcessor(mEnginePtr);
            }
            audioProcessor.enabled = false;
            try {
                audioProcessor.enabled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pointer is zeroed right after the native free, so every checked method rejects
            // later calls instead of using the freed engine.
            nRelease(mEnginePtr);
            mEnginePtr = 0;
        }
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    private void checkEngineState() {
        if (!initialized()) {
            throw new IllegalStateException("queen engine is illegal state");
        }
    }


    /*===============[ Rendering ]==============*/

    /**
     * process
     *
     * @return texture index
     */
    public int render() {
        // Resets GL state and records the calling thread as the GL thread on first use. The result
        // of nRender is logged through the observer and then returned unchanged as the texture
        // index.
        checkEngineState();
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
        resetAllGLState();
        if(-1==mGlThreadId){
            mGlThreadId= Thread.currentThread().getId();
        }
        int ret= nRender(mEnginePtr);
        DefaultEngineObserver.EngineObserverManager.getInstance().observer.logErrorCode(ret);
        return ret;
    }

    /**
     * 更新OES矩阵后渲染
     * @param oesMatrix
     * @return texture index
     */
    public int renderTexture(float [] oesMatrix) {
        // The OES matrix is updated before nRender, so the new matrix applies to the frame drawn
        // by this same call.
        checkEngineState();
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
        resetAllGLState();
        nUpdateOesTextureMatrix(mEnginePtr, oesMatrix);
        if(-1==mGlThreadId){
            mGlThreadId= Thread.currentThread().getId();
        }
        int ret= nRender(mEnginePtr);
        DefaultEngineObserver.EngineObserverManager.getInstance().observer.logErrorCode(ret);
        return ret;
    }

    /**
     * is render async
     *
     * @return true async
     */

    public boolean isRenderAsync() {
        // Always false: render and renderTexture return only after nRender finishes.
        return false;
    }

    /*===============[ Resource Management ]==============*/

    /**
     * set asych alg
     *
     * @param algType alg type
     * @param asych   asych
     */
    public void setAlgAsych(int algType, boolean asych) {
        checkEngineState();
        // algType and asych go straight to native code; the Java side has no table of valid
        // values.
        nSetAlgAsych(mEnginePtr, algType, asych);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置绿幕参数, greenScreenType 默认为2
     * @param maskImg
     * @param isForeground
     * @param greenValue 绿幕
     * @param backCamera
     */
    public void setGreenScreen(String maskImg, boolean isForeground, float greenValue, boolean backCamera) {
        // Calls the five-argument form with greenScreenType 2.
        setGreenScreen(maskImg, isForeground, greenValue, backCamera, 2);
    }

    /**
     * 设置绿幕参数
     * @param maskImg
     * @param isForeground
     * @param greenValue 绿幕
     * @param backCamera
     * @param greenScreenType
     */
    public void setGreenScreen(String maskImg, boolean isForeground, float greenValue, boolean backCamera, int greenScreenType) {
        checkEngineState();
        nSetGreenScreen(mEnginePtr, maskImg, isForeground, greenValue, backCamera, greenScreenType);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置纯色所要替换的背景颜色
     * @param colorBg rgba
     * @param colorMatch
     * @param alphaWeight 透明区域权重
     */
    public void setPureColorToBackground(String colorBg, int colorMatch, float alphaWeight) {
        checkEngineState();
        // Unlike most setters, this one does not check the shared observer afterwards.
        nSetPureColorToBackground(mEnginePtr, colorBg, colorMatch, alphaWeight);
    }


    /**
     * 设置低功耗的AI推导模式
     * @param enabled
     */
    public void setPowerSaving(boolean enabled) {
        // Does not call checkEngineState, so after release the zero pointer is passed to native
        // code.
        nSetPowerSaving(mEnginePtr, enabled);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }
    private native void nSetPowerSaving(long enginePtr, boolean enabled);

    /**
     * 获取美颜参数
     * @param beautyType 美颜参数类型：BeautyName:
     * @return  beautyParam 美颜参数
     */
    public float getBeautyParam(int beautyType) {
        checkEngineState();
        // The value comes straight from native code for the given type and is not cached on the
        // Java side.
        float beautyParam = nGetBeautyParams(mEnginePtr, beautyType);
        return beautyParam;
    }

    /**
     * 设置美颜参数
     * @param beautyType 美颜名称 {@link BeautyName}
     * @param value 美颜值
     */
    public void setBeautyParam(int beautyType, float value) {
        checkEngineState();
        nSetBeautyParams(mEnginePtr, beautyType, value);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 开启或关闭素材效果
     * @param effectType
     * @param enable
     */
    public void enableEffect(int effectType, boolean enable) {
        checkEngineState();
        nEnableEffect(mEnginePtr, effectType, enable);
    }

    /**
     * 设置效果素材
     * @param item_material 素材效果类型
     */
    public void setEffect(int item_material) {
        checkEngineState();
        nSetEffect(mEnginePtr, item_material);
    }

    /**
     * 获取当前素材效果是否激活
     * @param item_material 素材效果类型
     * @return
     */
    public boolean isEffectEnable(int item_material) {
        checkEngineState();
        boolean effectEnable = nIsEffectEnable(mEnginePtr, item_material);
        return effectEnable;
    }

    /**
     * 获取素材效果是否存在
     * @param item_material 素材效果类型
     * @return 是否存在
     */
    public boolean isEffectExit(int item_material) {
        checkEngineState();
        return nIsEffectExit(mEnginePtr, item_material);
    }

    /**
     * 设置素材贴纸目录
     * @param path
     * @return 是否设置成功
     */
    public boolean addMaterial(String path) {
        // Uses 0 as the extra data.
        return addMaterial(path, 0);
    }

    /**
     * 设置素材贴纸目录
     * @param path 素材目录
     * @param extraData 额外附加数据
     * @return 是否设置成功
     */
    public boolean addMaterial(String path, int extraData) {
        checkEngineState();
        // The native success flag is returned to the caller unchanged.
        boolean addSucc = nAddMaterial(mEnginePtr, path, extraData);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
        return addSucc;
    }

    /**
     * 移除素材贴纸目录
     * @param path
     * @return 是否移除成功
     */
    public boolean removeMaterial(String path) {
        checkEngineState();
        // The path must match the one used in addMaterial for the native side to find it; the
        // success flag is returned as is.
        boolean removeSucc = nRemoveMaterial(mEnginePtr, path);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
        return removeSucc;
    }

    /**
     * 设置算法资源目录
     * @param algType 算法名称
     * @param path 算法资源地址
     */
    public void setAlgResourcePath(int algType, String path) {
        checkEngineState();
        nSetAlgResourcePath(mEnginePtr, algType, path);
    }

    /**
     * 设置AI分割背景图片
     * @param path 背景图片地址
     * @param isMirror 是否镜像图层
     * @param useStencil
     */
    public void setAISegmentBackgroundImage(String path, boolean isMirror, boolean useStencil) {
        checkEngineState();
        // isMirror and useStencil are passed through unchanged.
        nSetAISegmentBackgroundImage(mEnginePtr, path, isMirror, useStencil);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置算法处理算法的间隔帧
     * @param algType
     * @param interval
     */
    public void setAlgFrameInterval(int algType, int interval) {
        checkEngineState();
        // The interval is passed as given, with no range check on the Java side.
        nSetAlgFrameInterval(mEnginePtr, algType, interval);
    }

    /*===============[ input ]==============*/

    /**
     * update input
     *
     * @param textureId input oes
     */
    public void updateInputTexture(int textureId) {
        checkEngineState();
        // Passes only the texture id; no width, height or flip goes with it.
        nUpdateInputTextureId(mEnginePtr, textureId);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * update input
     *
     * @param textureId input oes
     * @param width    input oes width
     * @param height   input oes height
     * @param flipY
     */
    public void setInputTexture(int textureId, int width, int height, boolean flipY) {
        checkEngineState();
        long threadId = Thread.currentThread().getId();
        // The flipY argument goes to the native parameter named external_texture.
        nSetInputTexture(mEnginePtr, textureId, width, height, flipY);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置逻辑层输入旋转
     * @param inputFlip
     */
    public void setInputFlip(int inputFlip) {
        checkEngineState();
        nSetInputFlip(mEnginePtr, inputFlip);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * Surface显示可替换
     * @param viewportX x
     * @param viewportY y
     * @param width width
     * @param height height
     */
    public void setScreenViewport(int viewportX, int viewportY, int width, int height) {
        checkEngineState();
        // The four viewport values are passed through unchanged.
        nSetScreenViewport(mEnginePtr, viewportX, viewportY, width, height);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }


    /**
     * init Texture
     */
    public  Texture2D createTexture2D(){
        checkEngineState();
        // The texture is registered in mHandles so that release clears its handle along with the
        // engine.
        Texture2D mainTexture = new Texture2D(mEnginePtr);
        mHandles.add(mainTexture);
        return mainTexture;
    }


    /*===============[ OutPut ]==============*/

    /**
     * update out
     *
     * @param textureId out oes
     * @param width     out oes width
     * @param height    out oes  height
     */
    public void updateOutTexture(int textureId, int width, int height) {
        // Calls the four-argument form with update false.
        updateOutTexture(textureId, width, height, false);
    }

    /**
     * update out
     *
     * @param textureId out oes
     * @param width     out oes width
     * @param height    out oes height
     * @param update    update
     */
    public void updateOutTexture(int textureId, int width, int height, boolean update) {
        checkEngineState();
        nUpdateOutTexture(mEnginePtr, textureId, width, height, update);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 移除输出 OES
     */
    public void removeOutTexture() {
        checkEngineState();
        // Does not check the shared observer afterwards.
        nRemoveOutTexture(mEnginePtr);
    }

    /**
     * 绘制到自定义surface
     * @param x x起始坐标
     * @param y y起始坐标
     * @param width 绘制范围
     * @param height 绘制高度
     */
    public void setOutputRect(int x, int y, int width, int height) {
        checkEngineState();
        // The rectangle values are passed through unchanged.
        nSetOutputRect(mEnginePtr, x, y, width, height);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * set current pts
     *
     * @param pts
     */
    public void setCurrentPts(long pts) {
        checkEngineState();
        // The timestamp is passed to native code as given.
        nSetCurrentPts(mEnginePtr, pts);
    }

    /**
     * 设置头发颜色
     * @param red
     * @param green
     * @param blue
     */
    public void setHairColor(float red, float green, float blue) {
        checkEngineState();
        // The three channel values go through without any range check.
        nSetHairColor(mEnginePtr, red, green, blue);
    }

    /**
     * 设置美妆透明度
     * @param makeupIndex
     * @param makeupAlpha
     * @param specularMakeupAlpha
     */
    public void setMakeupAlpha(int makeupIndex, float makeupAlpha, float specularMakeupAlpha) {
        checkEngineState();
        // makeupIndex picks the makeup slot that both alpha values apply to.
        nSetMakeupAlpha(mEnginePtr, makeupIndex, makeupAlpha, specularMakeupAlpha);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置美妆图片
     * @param makeupIndex
     * @param imgPath
     * @param w
     * @param h
     */
    public void setMakeupImage(int makeupIndex, String[] imgPath, int w, int h) {
        checkEngineState();
        // The array of image paths and the w and h values go to native code for the chosen makeup
        // slot.
        nSetMakeupImage(mEnginePtr, makeupIndex, imgPath, w, h);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置AR书写
     * @param enable
     * @param color
     */
    public void setArWriting(boolean enable, int color) {
        // Neither this nor cleanScreen4ArWriting calls checkEngineState, so they pass the zero
        // pointer after release.
        nSetArWriting(mEnginePtr, enable, color);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 清除AR书写内容
     */
    public void cleanScreen4ArWriting() {
        nCleanScreen4ArWriting(mEnginePtr);
    }

    /*===============[ Body ]==============*/

    /**
     * update body shape
     *
     * @param shape  body shape type
     * @param weight body weight
     */
    public void updateBodyShape(int shape, float weight) {
        checkEngineState();
        // shape and weight go through unchanged.
        nUpdateBodyShape(mEnginePtr, shape, weight);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置背景处理类型
     *
     * @param backGroundType 背景处理类型
     */
    public void setSegmentBackgroundProcessType(int backGroundType) {
        checkEngineState();
        // The type value goes straight to native code.
        nSetSegmentBackgroundProcessType(mEnginePtr, backGroundType);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置分割信息是否翻转Y轴
     * @param flipY 是否翻转Y轴
     */
    public void setSegmentInfoFlipY(boolean flipY) {
        // Does not call checkEngineState before the native call.
        nSetSegmentInfoFlipY(mEnginePtr, flipY);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }


    /**
     * 人像分割模型选择
     * @param segmentInterval
     */
    public void setSegmentPerformanceMode(int segmentInterval) {
        checkEngineState();
        // The argument is passed as the native segmentInterval value.
        nSetSegmentPerformanceMode(mEnginePtr, segmentInterval);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * set bodyPose
     * @param bodyPoseType
     */
    public void setBodyPoseDetectType(int bodyPoseType){
        // Does not call checkEngineState before the native call.
        nSetBodyPoseDetectType(mEnginePtr, bodyPoseType);
    }

    private native void nSetBodyPoseDetectType(long enginePtr, int bodyPoseType);

    /**
     * 重置尬舞姿势api次数
     * @param flag
     */
    public void resetBodySportPoseDetectCount(boolean flag){
        // Only a true flag triggers the native reset; false makes the call do nothing.
        if(flag) nResetBodySportPoseDetectCount(mEnginePtr);
    }

    private native void nResetBodySportPoseDetectCount(long enginePtr);

    /**
     * 设置人像背景旋转
     * @param flip
     * @param renderFlip
     */
    public void setRenderAndFaceFlip(int flip,int renderFlip) {
        checkEngineState();
        // flip goes to the native degree parameter and renderFlip goes through as is.
        nSetRenderAndFaceFlip(mEnginePtr, flip,renderFlip);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 设置背景padding大小
     * @param foreGroundPadding
     */
    public void setAISegmentForegroundPadding(int foreGroundPadding){
        checkEngineState();
        // The padding value goes to native code unchanged.
        nSetAISegmentForegroundPadding(mEnginePtr, foreGroundPadding);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    public void updateInputMatrix(float[] matrix){
        checkEngineState();
        // Same native matrix update that renderTexture makes, but with no render afterwards.
        nUpdateOesTextureMatrix(mEnginePtr, matrix);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * 重置所有GPU状态
     */
    public void resetAllGLState(){
        checkEngineState();
        // Also called at the start of render, renderTexture and updateInputTextureBufferAndRunAlg,
        // so it takes the same state check.
        nResetAllGLState(mEnginePtr);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * Only the first call creates the texture and registers it with the engine, using flip 0 and
     * render/face flip values (0, 2). Later calls only call uploadBitmap, so the width and height
     * registered with the engine stay those of the first bitmap.
     */
    public void setInputBitMap(Bitmap bitmap) {
        checkEngineState();
        if (null == mInputTexture) { //还没有输入纹理----创建一个纹理
            mInputTexture = new Texture2D(mEnginePtr);
            mInputTexture.loadBitmap(bitmap);
            nSetInputTexture(mEnginePtr, mInputTexture.textureId, bitmap.getWidth(), bitmap.getHeight(), false);
            setInputFlip(0);
            setRenderAndFaceFlip(0, 2);
        } else {
            mInputTexture.uploadBitmap(bitmap);
        }
        DefaultEngineObserver observer = DefaultEngineObserver.EngineObserverManager.getInstance().observer;
        Objects.requireNonNull(mInputTexture);
        Objects.requireNonNull(observer);
    }

    /**
     * 自动生成输出OES
     *
     * @return 新 OES 纹理 ID
     */
    public Texture2D autoGenOutTexture() {
        return autoGenOutTexture(false);
    }

    /**
     * 自动生成输出OES
     * @param swapSize 是否交换宽高
     * @return 输出纹理, 生成失败时为null
     */
    public Texture2D autoGenOutTexture(boolean swapSize) {
        // An id of zero or less returns null and leaves any earlier mOutTexture as it was.
        checkEngineState();
        int outTextureId = nAutoGenOutTexture(mEnginePtr, swapSize);
        if (outTextureId <= 0) return null;
        if (null==mOutTexture){
            mOutTexture=new Texture2D(mEnginePtr);
        }
        int[] out = {0, 0};
        // The engine writes the output size into the array. Index 0 is passed as the width and
        // index 1 as the height in the unswapped case.
        nGetOutSize(mEnginePtr, out);
        // With swapSize the two sizes are exchanged. For example, a reported {720, 1280} is
        // wrapped as 1280 wide and 720 high.
        if (swapSize) {
            mOutTexture.wrapTexture(outTextureId, out[1], out[0], false);
        } else {
            mOutTexture.wrapTexture(outTextureId, out[0], out[1], false);
        }
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
        // The same Texture2D object is returned on every successful call, rewrapped around the
        // newest id.
        return mOutTexture;
    }

    public void enableDetectPointDebug(int typeIndex, boolean debug){
        checkEngineState();
        // typeIndex goes to the native parameter named boneIndex.
        nEnableDetectPointDebug(mEnginePtr, typeIndex, debug);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    @Deprecated
    public void enableFacePointDebug(boolean debug){
        checkEngineState();
        // Same as enableDetectPointDebug with index 0.
        nEnableDetectPointDebug(mEnginePtr, 0, debug);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    @Deprecated
    public void enableFaceDetectGPUMode(boolean enable) {
        checkEngineState();
        // Passes the flag through nEnableFaceDetectGPUMode; nothing is cached on the Java side.
        nEnableFaceDetectGPUMode(mEnginePtr, enable);
    }

    private native int nAutoGenOutTexture(long enginPtr, boolean swapSize);

    /**
     * 获取自动替换的当前OES的纹理Id
     * @return 当前OES的纹理ID
     */
    public int getAutoGenOutTextureId() {
        // 获取当前OES的id
        return nGetOutTextureId(mEnginePtr);
    }

    private native int nGetOutTextureId(long enginPtr);
    private native void nRemoveOutTexture(long enginPtr);
    private native void nGetOutSize(long enginPtr, int[] out);
    private native void nUpdateOesTextureMatrix(long enginPtr, float[] texMatrix);
    private native void nSetAISegmentForegroundPadding(long enginePtr, int segmentInterval);


    /**==========[ Multi Face ]===========*/
    /**
     * 更新人脸形状
     *
     * @param type 人脸形状类型
     * @param value 形状值
     */
    public void updateFaceShape(int type, float value) {
        // type and value go straight to native code.
        checkEngineState();
        nUpdateFaceShape(mEnginePtr, type, value);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /**
     * @param dstFace 标准人脸信息
     * @param srcFace 目标匹配人脸
     * @return 返回相似度
     */
    public float calFaceSimilarity(float[] dstFace, float[] srcFace) {
        checkEngineState();
        float result = 0;
        // The 0 initializer is always overwritten by the native result.
        result = nCalFaceSimilarity(mEnginePtr, dstFace, srcFace);
        return result;
    }

    /**
     * 提取人脸特征
     *
     * @param rgb      抽取人脸特征的bitmap
     * @return 人脸特征
     */
    public float[] extractFaceFeature(Bitmap rgb) {
        // No state check runs here, so the bitmap conversion below is done even for a released
        // engine. The check happens in the byte-array overload.
        float[] result = {};

        //获取图片宽高
        int w = rgb.getWidth();
        int h = rgb.getHeight();
        //得到一个滤镜
        ColorMatrix cm = new ColorMatrix();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        //创建空图
        Bitmap argbImg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(argbImg);//创建一个画板
        Paint paint = new Paint();
        paint.setColorFilter(f);//添加滤镜
        // Drawn at 0,0 onto a canvas of the same size, so pixels map one to one.
        canvas.drawBitmap(rgb, 0, 0, paint);

        // Three bytes per pixel with alpha dropped. For example, a 4 x 2 bitmap gives 24 bytes.
        int byteCount = w * h * 3;
        byte[] rgbByte = new byte[byteCount];
        int pixels[] = new int[w * h];
        // A stride of w gives row-major order, so pixel (x, y) sits at index y * w + x.
        argbImg.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);

            // Each pixel fills three consecutive bytes in R, G, B order. For example, pixel
            // 0xFF102030 at index 2 fills bytes 6, 7 and 8 with 0x10, 0x20 and 0x30. The casts
            // keep the low 8 bits, so values above 127 are stored as negative Java bytes.
            rgbByte[i * 3 + 0] = (byte) r;
            rgbByte[i * 3 + 1] = (byte) g;
            rgbByte[i * 3 + 2] = (byte) b;
        }
        // The original bitmap's width and height equal those of argbImg, so they match the packed
        // array.
        result = extractFaceFeature(rgbByte, rgb.getWidth(), rgb.getHeight());

        return result;
    }

    /**
     * 提取人脸特征
     *
     * @param rgb      rgb 数据
     * @param rgbWidth rgb rbg 的宽
     * @param rgbHeight rgb rbg 的高
     * @return 人脸特征
     */
    public float[] extractFaceFeature(byte[] rgb, int rgbWidth, int rgbHeight) {
        checkEngineState();
        float[] result = {};
        // The initial empty array is always replaced by whatever native code returns.
        result = nExtractFaceFeature(mEnginePtr, rgb, rgbWidth, rgbHeight);
        return result;
    }

    /**
     * 美颜效果enable
     *
     * @param type {@link BeautyName}
     * @param enable true,false
     */
    public void enableBeautyType(int type, boolean enable) {
        // Each overload fills in defaults, isMainTex false and segmentScenes 0, and all of them
        // end in the four-argument form.
        enableBeautyType(type, enable, false);
    }
    /**
     * 美颜效果enable
     *
     * @param type {@link BeautyName}
     * @param enable true,false
     */
    public void enableBeautyType(int type, boolean enable, int segmentScenes) {
        enableBeautyType(type, enable, false, segmentScenes);
    }

    /**
     * 美颜效果enable
     * @param type
     * @param enable
     * @param isMainTex
     */
    public void enableBeautyType(int type, boolean enable, boolean isMainTex) {
        enableBeautyType(type, enable, isMainTex, 0);
    }


    public void enableBeautyType(int type, boolean enable, boolean isMainTex, int segmentScenes) {
        checkEngineState();
        // The four values go to native code unchanged.
        nEnableBeautyType(mEnginePtr, type, enable, isMainTex, segmentScenes);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }

    /*============ native functions =============*/
  private native void setLogDebug(long sdkPtr, boolean debug);
    private native boolean nAddMaterial(long enginePtr, String materialPath, int extraData);
    private native boolean nRemoveMaterial(long enginePtr, String materialPath);
    private native void nSetScreenViewport(long enginePtr, int viewportX, int viewportY, int width, int height);
    private native void nUpdateFaceShape(long enginePtr, int shape, float weight);
    private native void nUpdateBodyShape(long enginePtr, int shape, float weight);
    private native void nEnableFacePointDebug(long enginePtr, boolean enable);
    private native void nEnableDetectPointDebug(long enginePtr, int boneIndex, boolean enable);
    private native void nEnableFaceDetectGPUMode(long enginePtr, boolean enable);
    private native void nEnableBeautyType(long enginePtr, int type, boolean enable, boolean isMainTex, int segmentScenes);
    private native void nEnableEffect(long enginePtr, int type, boolean enable);
    private native float nGetBeautyParams(long enginePtr, int type);
    private native void nSetBeautyParams(long enginePtr, int type, float params);
    private native void nSetEffect(long enginePtr, int item_material);
    private native boolean nIsEffectEnable(long enginePtr, int item_material);
    private native boolean nIsEffectExit(long enginePtr, int item_material);
    // feature
    private native float nCalFaceSimilarity(long enginePtr, float[] allFaceInfo, float[] singleFaceInfo);
    private native float[] nExtractFaceFeature(long enginePtr, byte[] rgbaBits, int width, int heigth);
    private native void nSetAlgAsych(long enginePtr, int alg, boolean asych);
    private native void nSetAISegmentBackgroundImage(long enginePtr, String path, boolean isMirror, boolean useStencil);
    private native void nSetAlgResourcePath(long enginePtr, int algType, String path);
    /**
     * external_texture receives flipY from setInputTexture and false from setInputBitMap.
     */
    private native void nSetInputTexture(long enginePtr, int texture, int width, int height, boolean external_texture);
    private native void nSetRenderAndFaceFlip(long enginePtr, int degree, int renderFlip);
    private native void nSetOutputRect(long enginePtr, int offsetX, int offsetY, int rectWidth, int rectHeight);
    private native void nSetInputFlip(long enginePtr, int degree);
    private native void nSetAlgFrameInterval(long enginePtr, int algType, int interval);
    private native void nSetSegmentPerformanceMode(long enginePtr, int segmentInterval);
    private native void nSetSegmentInfoFlipY(long enginePtr, boolean flip);
    private native void nSetSegmentBackgroundProcessType(long enginePtr, int type);
    private native void nUpdateOutTexture(long enginePtr, int textureId, int width, int height, boolean update);
    private native long nInit(Context context, QueenConfig config);
    private native void nResetAllGLState(long enginePtr);

    // update input texture
    private native void nUpdateInputTextureBufferAndRunAlg(long enginePtr, int inputTextureId, int width, int height, boolean needPost);
  /**
   * needPost receives the needFlip value from the full updateInputDataAndRunAlg overload.
   */
  private native void nUpdateInputDataAndRunAlg(long enginPtr, byte[] data, int pixelType, int dataWidth, int dataHeight,
                                                int rotation, int offsetX, int offsetY, int frontCamera,
                                                boolean needPost, boolean splitAlg);

    private native void nUpdateInputNativeBufferAndRunAlg(long enginPtr, long nativeBufferContext, int pixelType, int dataWidth, int dataHeight,
                                                          int rotation, int offsetX, int offsetY, int frontCamera);
    private native int nRender(long enginePtr);
    private native void nSetHairColor(long enginePtr, float fr, float fg, float fb);
    private native void nSetCurrentPts(long enginePtr, long ptsMs);
    private native void nRelease(long enginePtr);
    private native void nUpdateInputTextureId(long enginePtr, int textureId);

    private native void nSetMakeupImage(long enginePtr, int makeupIndex, String[] imgPath, int w, int h);
    //美妆
    private native void nSetMakeupAlpha(long enginePtr, int makeupIndex, float makeupAlpha, float specularMakeupAlpha);

    private native int nProcessBufferAndRunAlg(long enginePtr, byte[] input, byte[] out, int ioDataContext, int pixelType,
                                               int dataWidth, int dataHeight, int rotation, int offsetX, int offsetY);

    private native void nCleanScreen4ArWriting(long enginePtr);

  private native void nSetGreenScreen(long enginePtr, String maskImg, boolean isForeground, float greenValue, boolean backCamera, int greenScreenType);
  private native void nSetPureColorToBackground(long enginePtr, String colorBg, int colorMatch, float alphaWeight);
    private native Object nGetEngineRuntimeInfo(long enginePtr);
    private native void nSetArWriting(long enginePtr,boolean enable,int color);
    private native long nGetLicenseExpirationTime(long enginePtr);

    /*==========[ Data Set]==========*/

    /**
     * 设置滤镜
     * @param path
     */
    public void setFilter(String path){
        // Calls the two-argument form with useStencil false.
        setFilter(path, false);
    }

    /**
     * 设置滤镜
     * @param path
     */
    public void setFilter(String path, boolean useStencil){
        checkEngineState();
        // The path and the stencil flag go to native code unchanged.
        nSetFilter(mEnginePtr, path, useStencil);
        Objects.requireNonNull(DefaultEngineObserver.EngineObserverManager.getInstance().observer);
    }
    private native void nSetFilter(long enginePtr, String path, boolean useStencil);


    /**
     * 获取License过期时间
     */
    public long getLicenseExpirationTime() {
        // Does not call checkEngineState; it passes whatever getEngineHandler returns.
        return nGetLicenseExpirationTime(getEngineHandler());
    }
  /*============ native functions end =============*/
}
