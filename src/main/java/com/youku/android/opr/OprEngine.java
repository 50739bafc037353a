/*
 * Bridges the native OPR engine and Android services. InitOPREngine registers the instance with
 * native code, stores the context, and builds an EventHandler on either the main looper or the
 * GlobalHandlerThread looper, chosen by a config switch. postMessageToOprEngine queues work onto
 * that handler, while sendMessageToOprEngine and postMessageWithObj answer on the caller's thread
 * and return bitmaps, shader text, config values, the phone level or the head pose. The handler
 * turns queued messages into logging, white-screen checks, HDR and spatial-audio control, and
 * downloads whose results go back through the native download setters. The download pointer, the
 * current downloader and the spatial-audio flag are shared by the handler cases and their
 * callbacks.
 */
package com.youku.android.opr;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import com.youku.android.argift.OPRArGiftImpl;
import com.youku.android.audio.spatial.OPRSpatialAudioBase;
import com.youku.android.audio.spatial.OPRSpatialAudioListener;
import com.youku.android.audio.spatial.OPRSpatialAudioManager;
import com.youku.android.barrage.utils.OPRBitmapUtils;
import com.youku.android.barrage.utils.OPRImageUtils;
import com.youku.android.barrage.utils.OPRTextUtils;
import com.youku.android.downloader.OPRDownloaderBase;
import com.youku.android.downloader.OPRDownloaderData;
import com.youku.android.downloader.OPRDownloaderDataCallback;
import com.youku.android.downloader.OPRDownloaderFileCallback;
import com.youku.android.downloader.OPRDownloaderHttp;
import com.youku.android.downloader.OPRDownloaderNetworkSDK;
import com.youku.android.downloader.OPRDownloaderType;
import com.youku.android.downloader.OPRDownloaderXcdn;
import com.youku.android.partner.LcmNitListener;
import com.youku.android.partner.OPRHDRBase;
import com.youku.android.partner.OPRHDRManager;
import com.youku.android.utils.ApsConfigParams;
import com.youku.android.utils.ApsConfigUtils;
import com.youku.android.utils.OPRSoLoader;
import com.youku.android.utils.OPRUtils;
import com.youku.android.utils.OprLogUtils;
import com.youku.arch.judge.PlayerJudge;
import com.youku.monitor.thread.GlobalHandlerThread;

import java.lang.ref.WeakReference;

/**
 * Keep stops code shrinking from removing or renaming the class and its members.
 */
@Keep
public class OprEngine {
    private static final String TAG = "OPR_v3_OprEngine";

    /**
     * No other class can create an instance with new.
     */
    private OprEngine() {}
    /**
     * Built once by InitOPREngine. Until then, queued messages find it null and are dropped.
     */
    private EventHandler mEventHandler = null;
    /**
     * True while a spatial-audio session is considered running. A repeated "1" then does not start
     * a second one.
     */
    private boolean mSpatialAudioEnabled = false;
    /**
     * Kept across downloads until a stop message clears it, so later starts reuse the same
     * instance whatever type they ask for.
     */
    private OPRDownloaderBase mDownloader = null;
    // native pointer passed back with the download results
    private long mDataPointer = 0;

    public void InitOPREngine(Context context) {
        // Registers with native code before the handler is built, so messages posted in between
        // are dropped.
        InitOPREngineObj(this);
        // Later read through OPRUtils.getContext by the bitmap, HDR and spatial-audio code.
        OPRUtils.setContext(context);

        // 默认在GlobalHandlerThread里面处理消息，key_handler_main_thread=1时，在主线程处理
        String mainLooperSwitch = ApsConfigUtils.getInstance().getConfig("ns_opr2_engine", "key_handler_main_thread", "0");
        boolean useMainLooper = false;
        // Only the exact string "1" selects the main looper. A missing key falls back to "0", the
        // background thread.
        if (!TextUtils.isEmpty(mainLooperSwitch) && mainLooperSwitch.equals("1")) {
            useMainLooper = true;
        }

        // The handler is created only on the first call. Later calls keep the first looper even if
        // the switch has changed since.
        if (null == mEventHandler) {
            if (useMainLooper) {
                mEventHandler = new EventHandler(this, Looper.getMainLooper());
            } else {
                mEventHandler = new EventHandler(this, GlobalHandlerThread.getHandlerThread().getLooper());
            }
        }
    }
    public void InitOPREngineObj(Object engineObj) {
        nativeInitOPREngineObj(engineObj);
    }

    public static void InitOprWithObj(Object obj) { nativeInitOprWithObj(obj); }
    public static void DestroyOprObj() { nativeDestroyOprObj(); }
    
    /**
     * Queues the message and returns at once; the work runs later on the handler's looper. A null
     * engine is logged and dropped, a null handler drops the message silently, and an object that
     * is not an OprEngine throws ClassCastException.
     */
    private static void postMessageToOprEngine(Object o, int what, int arg1, int arg2, Object obj) {
        OprEngine engine = (OprEngine)o;
        if (engine == null) {
            Log.e(TAG, "postMessageToOprEngine ref is null");
            return;
        }

        if (null != engine.mEventHandler) {
            Message m = engine.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            engine.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Answers a request on the calling thread and hands the result straight back, unlike the
     * queued path. Unknown codes, a null obj and failures caught inside a case all return null.
     */
    private static Object sendMessageToOprEngine(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 3: // NOTIFY_GET_STR_BITMAP
                // return str bitmap
                if (null == obj) {
                    Log.e(TAG, "NOTIFY_GET_STR_BITMAP, obj is null");
                    return null;
                }
                try {
                    // A wrong object type throws here, the catch logs it, and null is returned.
                    OPRTextUtils textParams = (OPRTextUtils)obj;
                    String text = textParams.mText;
                    String fontName = textParams.mFontFile;
                    int textColor = textParams.mTextColor;
                    int borderColor = textParams.mBorderColor;
                    int textSize = textParams.mTextSize;
                    boolean isGradualColor = textParams.mIsGradualColor;
                    boolean isVertical = textParams.mIsVertical;
                    int startColor = textParams.mStartColor;
                    int endColor = textParams.mEndColor;
                    boolean isSpSize = textParams.mUseSp;
                    int maxWidth = textParams.mLimitWidth;

                    // convert size to px
                    if (isSpSize) {
                        // The converted size is written back into textParams, so the overload that
                        // takes the whole params object also gets the pixel size.
                        textSize = OPRBitmapUtils.dp2pxConvertInt(OPRUtils.getContext(), textSize);
                        textParams.mTextSize = textSize;
                    }

                    // Border gradients and huge blur need the full params object. All other text
                    // goes through the overload with separate arguments, which passes no
                    // border-gradient or blur fields.
                    if (textParams.mIsBorderGradual || textParams.mUseHugeBlur) {
                        return OPRBitmapUtils.getOPRBarrageBitmap(textParams);
                    } else {
                        return OPRBitmapUtils.getOPRBarrageBitmap(text, textColor, borderColor, textSize,
                                fontName, isGradualColor, isVertical, startColor, endColor, maxWidth);
                    }

                } catch (Throwable e) {
                    Log.e(TAG, "NOTIFY_GET_STR_BITMAP error: "+e.getMessage());
                }

                return null;
            case 6: // NOTIFY_OPR_GET_SHADER
                // get shader
                if (null == obj) {
                    Log.e(TAG, "NOTIFY_OPR_GET_SHADER, obj is null");
                    return null;
                }
                // A non-String obj returns null without logging.
                if (obj instanceof String) {
                    return OPRUtils.getShaderAES((String)obj);
                }
                return null;
            case 8: // NOTIFY_OPR_GET_APS_CONFIG
                if (null == obj) {
                    Log.e(TAG, "NOTIFY_OPR_GET_APS_CONFIG, obj is null");
                    return null;
                }
                try {
                    ApsConfigParams acp = (ApsConfigParams)obj;
                    // The stored namespace, key and default are passed as they are, so the caller
                    // gets the default when no config value exists.
                    return OPRUtils.getApsConfig(acp.mNs, acp.mKey, acp.mDefaultVal);
                } catch (Throwable e) {
                    Log.e(TAG, "NOTIFY_OPR_GET_APS_CONFIG error: "+e.getMessage());
                }
                return null;
            case 9: // NOTIFY_OPR_GET_PHOTOPHONE_LEVEL
                // Needs no obj, so it runs before any null check.
                return OPRUtils.getCurrentPhoneLevel();
            case 10: // NOTIFY_OPR_ROUND_RECT
                if (null == obj) {
                    Log.e(TAG, "NOTIFY_GET_STR_BITMAP, obj is null");
                    return null;
                }
                try {
                    OPRImageUtils imageRoundRect = (OPRImageUtils)obj;
                    // Builds the bitmap from the radius, stroke width and stretchable width
                    // carried in the OPRImageUtils object.
                    return OPRBitmapUtils.getRoundRectBitmap(
                            imageRoundRect.mRadius, imageRoundRect.mStrokeWidth,
                            imageRoundRect.mStretchableWidth);
                } catch (Throwable e) {
                    Log.e(TAG, "NOTIFY_GET_STR_BITMAP error: "+e.getMessage());
                }
                return null;
            case 72: // NOTIFY_OPR_GET_ROLL_PITCH_YAW
                // Returns the head pose that the spatial-audio listener writes with
                // setRollPitchYaw, or the empty string that this class stores while spatial audio
                // is off.
                return OPRUtils.getRollPitchYaw();
            default:
                return null;
        }
    }
    
    /**
     * Always returns null. For code 60, o must be the AR gift engine whose next frame is released.
     * Every other code only logs.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static Object postMessageWithObj(Object o, int what, Object obj) {
        switch (what) {
            case 60: // NOTIFY_OPR_RELEASE_NEXT_FRAME
                if (null == o) {
                    return null;
                }
                try {
                    OPRArGiftImpl arEngine = (OPRArGiftImpl)o;
                    arEngine.releaseNextFrame();
                } catch (Throwable e) {
                    Log.e(TAG, "err: "+e.getMessage());
                }
                return null;
            case 50: // NOTIFY_OPR_SET_PTS
                Log.e(TAG, "NOTIFY_OPR_SET_PTS not supported right now");
                return null;
            default:
                Log.e(TAG, "Can not support such msg: " + what);
                return null;
        }
    }

    /**
     * An inner, non-static class, so its cases read and write the fields of the OprEngine that
     * built it. The engine field is only null-checked.
     */
    public class EventHandler extends Handler {
        public OprEngine engine = null;

        public EventHandler(OprEngine eng, Looper looper) {
            super(looper);
            engine = eng;
        }

        @Override
        public void handleMessage(Message msg) {
            // A handler built with a null engine ignores every message.
            if (null == engine) {
                return;
            }

            // Cases that find a null obj return early, and unknown codes are logged.
            switch (msg.what) {
                case 4: // NOTIFY_OPR_TLOG
                    Object tlog = msg.obj;
                    if (null == tlog) {
                        Log.e(TAG, "NOTIFY_OPR_TLOG, obj is null");
                        return;
                    }
                    if (tlog instanceof String) {
                        OprLogUtils.TLogPrint("TLogs", (String)tlog);
                    }
                    break;
                case 11: // NOTIFY_OPR_WHITE_PAGE
                    // Stores the trace id returned by the white-screen check in OPRUtils.
                    OPRUtils.setTraceId(PlayerJudge.startPlayerWhiteScreenCheck());
                    break;
                case 70: // NOTIFY_OPR_HDR
                    // obj: four '_'-separated ints, the last one is the hdr mode (0 off, 2 also calls ensureReady);
                    // "_0" turns hdr off as well
                    Object obj = msg.obj;
                    if (null == obj) {
                        return;
                    }
                    if (obj instanceof String) {
                        try {
                            OPRHDRManager manager = OPRHDRManager.getInstance();
                            Context context = OPRUtils.getContext();
                            // A null delegate throws here, and the outer catch only prints the
                            // error.
                            OPRHDRBase hdrImpl = manager.delegate;
                            // After this, surfaceView is never null.
                            if (hdrImpl.surfaceView == null) {
                                // An empty weak reference is stored, so code that reads
                                // surfaceView gets a reference with no view rather than null.
                                hdrImpl.surfaceView = new WeakReference<>(null);
                            }
                            // The context is compared by reference, so init runs again only when a
                            // different Context object is stored.
                            if (context != hdrImpl.context) {
                                hdrImpl.context = context;
                                // This state change happens before the string is parsed, so it
                                // stays even when the format check below fails.
                                hdrImpl.init(context);
                            }
                            String hdrInfo = (String) msg.obj;
                            String[] hdrArray = hdrInfo.split("_");
                            // Example: "1_0_1_2" gives narrow 1, visualizationStart 0, hdr 1 and
                            // semantic 2, which calls ensureReady(true), enables HDR and installs
                            // a listener holding 1, 0 and 1. A non-numeric part throws into the
                            // catch below.
                            if (hdrArray.length == 4) {
                                final int narrow = Integer.valueOf(hdrArray[0]).intValue();
                                final int visualizationStart = Integer.valueOf(hdrArray[1]).intValue();
                                final int hdr = Integer.valueOf(hdrArray[2]).intValue();
                                int semantic = Integer.valueOf(hdrArray[3]).intValue();
                                // Semantic 0 disables HDR in three steps: readiness, the enabled
                                // flag, then the listener.
                                if (semantic == 0) {
                                    OPRHDRManager.getInstance().ensureReady(false);
                                    OPRHDRManager.getInstance().setHdrEnabled(false);
                                    OPRHDRManager.getInstance().setLcmNitListener(null);
                                } else {
                                    // Any non-zero value other than 2, such as 1, enables HDR
                                    // without calling ensureReady.
                                    if (semantic == 2) {
                                        OPRHDRManager.getInstance().ensureReady(true);
                                    }
                                    OPRHDRManager.getInstance().setHdrEnabled(true);
                                    // The three parsed values are final and captured, so every
                                    // later light or panel-nit reading is sent to native code with
                                    // the values from this message.
                                    OPRHDRManager.getInstance().setLcmNitListener(new LcmNitListener() {
                                        @Override
                                        public boolean onLightChange(int lux) {
                                            nativeOnLightSensorChange(narrow, visualizationStart, hdr, lux);
                                            // Returning true reports the light change as handled.
                                            return true;
                                        }
                                        @Override
                                        public void onLcmNitChange(int lcmNit) {
                                            nativeOnLcmNitChange(narrow, visualizationStart, hdr, lcmNit);
                                        }
                                    });
                                }
                            } else if (hdrInfo.equals("_0")) {
                                OPRHDRManager.getInstance().ensureReady(false);
                                OPRHDRManager.getInstance().setHdrEnabled(false);
                                OPRHDRManager.getInstance().setLcmNitListener(null);
                            } else {
                                Log.e(TAG, "format illegal: " + hdrInfo);
                            }
                        } catch (Throwable e) {
                            // Parse errors and a missing delegate end here and are only printed.
                            // No HDR setting after the failing step is applied.
                            e.printStackTrace();
                        }
                    }
                    break;
                case 71: // NOTIFY_OPR_SPATIAL_AUDIO
                    obj = msg.obj;
                    if (null == obj) {
                        return;
                    }
                    if (obj instanceof String) {
                        try {
                            // A non-numeric string throws into the outer catch, so nothing
                            // changes.
                            int spatialAudioSwitch = Integer.valueOf((String) obj).intValue();
                            if (spatialAudioSwitch == 0) {
                                try {
                                    // A null audio implementation means there is nothing to stop.
                                    OPRSpatialAudioBase oprSpatialAudioBase = OPRSpatialAudioManager.getInstance().audioImpl;
                                    if (null != oprSpatialAudioBase) {
                                        oprSpatialAudioBase.stopSpatializer();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // Cleared even when stopSpatializer threw.
                                mSpatialAudioEnabled = false;
                                // Clears the pose, so the head-pose request above returns an empty
                                // string.
                                OPRUtils.setRollPitchYaw("");
                            } else if (spatialAudioSwitch == 1) {
                                // set null first.
                                OPRUtils.setRollPitchYaw("");
                                // Start only from the off state, so a repeated "1" just clears the
                                // pose again.
                                if (!mSpatialAudioEnabled) {
                                    try {
                                        OPRSpatialAudioManager spatialAudioManager = OPRSpatialAudioManager.getInstance();
                                        OPRSpatialAudioListener listener = new OPRSpatialAudioListener() {
                                            @Override
                                            public void onHeadPoseUpdated(float roll, float pitch, float yaw) {
                                                // Example: roll 1.5, pitch 0.0 and yaw -2.0 are
                                                // stored as "1.5_0.0_-2.0", the string the head-pose
                                                // request returns.
                                                OPRUtils.setRollPitchYaw(roll + "_" + pitch + "_" + yaw);
                                            }

                                            @Override
                                            public void onTurnOffSpatialAudio(boolean enable) {
                                                // Clearing the flag lets the next "1" start a new
                                                // spatializer. A false argument changes nothing.
                                                if (enable) {
                                                    Log.e(TAG, "onTurnOffSpatialAudio true");
                                                    OPRUtils.setRollPitchYaw("");
                                                    mSpatialAudioEnabled = false;
                                                }
                                            }
                                        };
                                        OPRSpatialAudioBase oprSpatialAudioBase = spatialAudioManager.audioImpl;
                                        if (oprSpatialAudioBase != null) {
                                            // The listener is attached before the start, so the
                                            // first pose updates already reach it.
                                            oprSpatialAudioBase.setListener(listener);
                                        }

                                        spatialAudioManager = OPRSpatialAudioManager.getInstance();
                                        Context context = OPRUtils.getContext();
                                        oprSpatialAudioBase = spatialAudioManager.audioImpl;
                                        if (oprSpatialAudioBase != null) {
                                            // With no audio implementation, nothing starts and
                                            // only the flag changes below.
                                            oprSpatialAudioBase.startSpatializer(context);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();

                                        // The pose and flag are reset after a failed start, but
                                        // the assignment that follows the if block sets the flag
                                        // to true again.
                                        OPRUtils.setRollPitchYaw("");
                                        mSpatialAudioEnabled = false;
                                    }
                                }
                                // Set after the start attempt, so any later "1" skips starting
                                // until "0" or the turn-off callback clears the flag.
                                mSpatialAudioEnabled = true;
                            } else {
                                // Only 0 and 1 are accepted. Other integers are logged and change
                                // nothing.
                                Log.e(TAG, "error, value not correct: "+(String)msg.obj);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 80: // NOTIFY_OPR_START_DOWNLOAD
                    obj = msg.obj;
                    if (null == obj) {
                        return;
                    }
                    try {
                        // A wrong object type throws into the catch below.
                        OPRDownloaderData dlData = (OPRDownloaderData)obj;
                        // Stored before the download starts. The callbacks read this field when
                        // they fire, not a copy.
                        mDataPointer = dlData.mDataPointer;
                        String url = dlData.mUrl;
                        String folder = dlData.mFolder;
                        int downloaderType = dlData.mDownloadType;

                        Log.e(TAG, "NOTIFY_OPR_START_DOWNLOAD dataPointer: " + mDataPointer +
                                ", downloadType: " + downloaderType + ", url: " + url + ", folder: "+folder);
                        // The type decides the class only when no downloader exists yet. Otherwise
                        // the current instance is reused, whatever its class.
                        if (downloaderType == OPRDownloaderType.OPR_DOWNLOADER_TYPE_NETWORKSDK.ordinal()) {
                            if (null == mDownloader) {
                                mDownloader = new OPRDownloaderNetworkSDK();
                            }
                        } else if (downloaderType == OPRDownloaderType.OPR_DOWNLOADER_TYPE_HTTP.ordinal()) {
                            if (null == mDownloader) {
                                mDownloader = new OPRDownloaderHttp();
                            }
                        } else if (downloaderType == OPRDownloaderType.OPR_DOWNLOADER_TYPE_XCDN.ordinal()) {
                            if (null == mDownloader) {
                                mDownloader = new OPRDownloaderXcdn();
                            }
                        } else {
                            Log.e(TAG, "NOTIFY_OPR_START_DOWNLOAD should not be here, downloadType: " + downloaderType +
                                    ", url: " + url);
                        }

                        // An empty or null folder downloads into memory. Any other value downloads
                        // into a file inside that folder.
                        if (TextUtils.isEmpty(folder)) {
                            // 下载到内存
                            mDownloader.startDownloadData(url, new OPRDownloaderDataCallback() {
                                @Override
                                public void OnOPRDownloaderDataError(int errCode, String errDesc) {
                                    // A zero pointer means a stop message arrived, so late errors
                                    // are not passed to native code.
                                    if (mDataPointer != 0) {
                                        nativeSetDownloadData(url, mDataPointer, errCode, null, 0);
                                    }
                                }
                                @Override
                                public void OnOPRDownloaderDataReady(byte[] result) {
                                    // Empty results are not passed on, and nothing reports them to
                                    // native code.
                                    if (mDataPointer != 0 && result.length > 0) {
                                        nativeSetDownloadData(url, mDataPointer, 0, result, result.length);
                                    }
                                }
                            });
                        } else {
                            // 下载到文件
                            mDownloader.startDownloadFile(url, folder, new OPRDownloaderFileCallback() {
                                @Override
                                public void OnOPRDownloaderFileError(int errCode, String errDesc) {
                                    if (mDataPointer != 0) {
                                        // A file error reports an empty path and a size of -1
                                        // along with the error code.
                                        nativeSetDownloadFile(url, mDataPointer, errCode, "", -1);
                                    }
                                }
                                @Override
                                public void OnOPRDownloaderFileReady(String filePath, int fileSize) {
                                    if (mDataPointer != 0) {
                                        // Success reports error code 0 with the path and size
                                        // given by the downloader.
                                        nativeSetDownloadFile(url, mDataPointer, 0, filePath, fileSize);
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case 81: // NOTIFY_OPR_STOP_DOWNLOAD
                    // Cleared first, so callbacks that fire while or after stopping are ignored.
                    mDataPointer = 0;
                    try {
                        String url = (String)msg.obj;
                        if (null != mDownloader) {
                            // A non-empty url stops a file download, and an empty or null url
                            // stops the in-memory download.
                            if (!TextUtils.isEmpty(url)) {
                                mDownloader.stopDownloadFile(url);
                            } else {
                                mDownloader.stopDownloadData();
                            }
                            // Dropped so that the next start builds a new downloader for its
                            // requested type. Errors while stopping are swallowed.
                            mDownloader = null;
                        }
                    } catch (Throwable e) {

                    }
                    break;
                default:
                    Log.e(TAG, "Can not support such msg: " + msg.what);
                    break;
            }
        }
    };

    /**
     * Hands this instance to native code.
     */
    private native void nativeInitOPREngineObj(Object obj);

    private static native void nativeInitOprWithObj(Object obj);

    private static native void nativeDestroyOprObj();

    /**
     * Declared native callback for head-pose values.
     */
    private native void nativeOnHeadPoseUpdated(float roll, float pitch, float yaw);

    /**
     * Receives light readings with the three HDR values captured by the listener.
     */
    private native void nativeOnLightSensorChange(int narrow, int visualizationStart, int hdr, int lux);

    private native void nativeOnLcmNitChange(int narrow, int visualizationStart, int hdr, int lcmNit);

    /**
     * On error, data is null and len is 0. On success, len is the array length.
     */
    private native void nativeSetDownloadData(String url, long localPointer, int errorCode, byte[] data, int len);

    /**
     * The file result with its path and size, or an empty path and -1 on error.
     */
    private native void nativeSetDownloadFile(String url, long localPointer, int errorCode, String filePath, int fileSize);

    static {
        // Loads the native library when the class is initialized, before any native method can be
        // called.
        OPRSoLoader.loadOprLibrary(true);
    }
}
