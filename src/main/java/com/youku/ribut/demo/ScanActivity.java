/*
 * Camera scan page that runs an mPaaS scan service through a CameraHandler and a ScanHandler, and
 * turns a decoded code into an AliRibutManager connection. onCreate builds the service and
 * handlers, calls startScan, and then either waits for a SurfaceView surface (skiagl rendering or
 * pre-R devices) or calls updateScan directly. In scanCallback, a confirmed parameter set and
 * surface availability both feed the camera handler, and updateScan enables scanning only while no
 * album result or success is pending. The flags lifecycleState, scanInitialized, canStartScan and
 * scanSucceeded decide whether onResume restarts the scan and whether late callbacks are dropped.
 * onResultMa passes each decoded code to handleMaResult, which connects and closes the page.
 */
package com.youku.ribut.demo;

import util.StringUtils2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.youku.ribut.R;
import com.youku.ribut.api.AliRibutManager;
import com.youku.ribut.channel.orange.OrangeChannel;
import com.youku.ribut.demo.scan.handler.ARBQCScanEngine;
import com.youku.ribut.demo.scan.handler.AutoZoomOperator;
import com.youku.ribut.demo.scan.handler.ScanExecutor;
import com.youku.ribut.demo.scan.handler.ScanHandler;
import com.youku.ribut.demo.scan.handler.ScanType;
import com.youku.ribut.demo.scan.port.IPageScan;
import com.youku.ribut.demo.scan.utils.ImmersionUtils;
import com.youku.ribut.demo.scan.weight.ToolScanTopView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ScanActivity extends Activity implements ScanHandler.ScanResultCallbackProducer, ARBQCScanEngine.OrignDataListener, IPageScan {

    /**
     * Same value as the starting value of lifecycleState, which is initialised with the literal 0.
     */
    public static final int initialState = 0;
    /**
     * Created in onCreate and released in onDestroy; most other uses check it for null first.
     */
    public MPaasScanService scanService;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; it is one of three conditions
     * updateScan needs before attaching the display.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * Assigned only when useSkiaGl is true; otherwise it stays null and the preview size is read
     * from topView.
     */
    public SurfaceView surfaceView;
    /**
     * Taken from scanService in onCreate; every camera start, stop and parameter call goes through
     * it.
     */
    public CameraHandler cameraHandler;
    /**
     * Recreated lazily in onResume, startPreview and updateScan whenever it is null, always bound
     * to the current scanService.
     */
    public ScanHandler scanHandler;
    public ToolScanTopView topView;
    /**
     * makeScanResultCallback builds a callback only for SCAN_MA, the default here.
     */
    public ScanType scanType = ScanType.SCAN_MA;
    public BQCCameraParam.MaEngineType maEngineType = BQCCameraParam.MaEngineType.DEFAULT;
    /**
     * Computed once, on the first preview frame, and reused after that, so later preview restarts
     * keep the same region.
     */
    public Rect scanRect;
    public AutoZoomOperator autoZoomOperator;
    /**
     * While true, neither startScan nor updateScan enables live scanning; the top view sets it,
     * and onAlbumResult clears it.
     */
    public boolean albumRecognized;
    /**
     * Set to true in onCreate and on permission grant, and to false in onPause, which is what lets
     * onResume start the scan again.
     */
    public boolean scanInitialized = false;
    /**
     * onPause stops the camera only when this is set, so a page that never got camera access skips
     * that call.
     */
    public boolean canStartScan = false;
    // -1已退出，0初始状态，1正在运行
    public int lifecycleState = 0;
    /**
     * Once true, updateScan no longer re-enables scanning and onResume no longer restarts it.
     */
    public boolean scanSucceeded = false;
    /**
     * Set on the UI thread when the engine confirms camera parameters; updateScan needs it,
     * together with useSkiaGl and a surface, to attach the display.
     */
    public boolean parametersSetted;
    /**
     * Stays -1 until onParametersSetted stores the engine's code; onPause passes it to the camera
     * handler either way.
     */
    public long paramCode = -1;
    /**
     * Decided in onCreate: true before Android R or when the hwui renderer property reads
     * "skiagl". It selects the scan_use_new_surface parameter and the SurfaceView path.
     */
    public boolean useSkiaGl = false;

    /**
     * Registers scanCallback with the camera handler and binds this activity as both context and
     * result-callback producer of scanHandler, then applies the camera options. Called from
     * onCreate, from onResume after a pause, from a camera permission grant and from startPreview.
     */
    public final void startScan() {
        cameraHandler.e(this, scanCallback);
        scanHandler.setContext(this, this);

        // 设置摄像头参数
        final Map<String, Object> cameraParams = new HashMap<>();
        // 是否使用设备支持的照片尺寸
        cameraParams.put("support_picture_size", "no");
        // 是否使用兼容模式
        cameraParams.put("enable_compatible", "no");
        // 是否合并设置摄像头的一次性参数
        cameraParams.put("merge_camera_param", ",,,,yes,,yes,c_picture,,");
        // 开启frameCallback
        cameraParams.put("key_support_frame_callback", "yes");

        // All four options go to the camera handler in one call.
        cameraHandler.d(cameraParams);

        // While an album image is being recognized, the live camera scan is left disabled.
        if (!albumRecognized) {
            scanService.setScanEnable(true);
        }
    }

    /**
     * Most events are ignored. The ones that act first check lifecycleState or isFinishing,
     * because they can still arrive after the page has paused or is closing.
     */
    public BQCScanCallback scanCallback = new BQCScanCallback() {

        @Override
        public void onCameraOpened() {
        }

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onCameraClose() {

        }

        @Override
        public void onCameraAutoFocus(boolean success) {

        }

        @Override
        public void onCameraManualFocusResult(boolean success) {

        }

        @Override
        public void onStartingPreview() {

        }

        /**
         * 预览真正启动后回调该接口
         */
        @Override
        public void onPreviewFrameShow() {
            // -1 is set in onPause, so a preview event that comes after the pause is dropped.
            if (lifecycleState == -1) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            // View sizes are read and scan regions applied on the UI thread, whichever thread
            // delivered the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without skiagl the SurfaceView is not assigned, so the overlay gives the size.
                    View previewView = surfaceView != null ? surfaceView : topView;
                    int width = previewView.getWidth();
                    int height = previewView.getHeight();
                    topView.onStartScan();
                    // 计算扫描区域
                    if (scanRect == null) {
                        // Only the first preview frame computes the rectangle from the camera and
                        // view size; a later size change does not move it.
                        scanRect = topView.getScanRect(scanService.getCamera(), width, height);
                    }
                    // 设置扫描区域
                    scanService.setScanRegion(scanRect);
                    // 设置聚焦区域
                    Rect focusArea = topView.getScanRegion();
                    // The focus area comes from the top view's region on its own, not from
                    // scanRect.
                    scanService.setFocusArea(focusArea);
                }
            });
        }

        @Override
        public void onCameraParametersSetFailed() {

        }

        @Override
        public void onCameraFrameRecognized(boolean bright, long duration) {

        }

        @Override
        public void onParametersSetted(final long code) {
            if (isFinishing()) {
                return;
            }

            // The code and flag are stored on the UI thread, then updateScan runs. If the surface
            // already exists, the display is attached now; if not, surfaceCreated calls updateScan
            // later, so either order of the two events works.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paramCode = code;
                    parametersSetted = true;
                    updateScan();
                }
            });
        }

        @Override
        public void onSetEnable() {

        }

        @Override
        public void onError(BQCScanError error) {
            // After onPause or while finishing, no dialog is shown for a camera error.
            if (lifecycleState == -1) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScanActivity.this);
                    // The single button finishes the page, so a camera failure ends the scan
                    // screen.
                    builder.setMessage("无法开启摄像头，请检查应用是否有访问摄像头的权限，或重启设备后重试")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // Any click finishes the scan page.
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                    builder.show();
                }
            });
        }

        @Override
        public void onPreOpenCamera() {

        }

        @Override
        public void onOuterEnvDetected(boolean isDetected) {

        }

        @Override
        public void onEngineLoadSuccess() {
        }

        @Override
        public void onSurfaceAvaliable() {
            // Late surface events after a pause are ignored; the camera handler is only called
            // while a service exists.
            if (lifecycleState == -1) {
                return;
            }

            if (scanService != null) {
                cameraHandler.g();
            }
        }

        @Override
        public void onSurfaceUpdated() {

        }
    };

    /**
     * Routes top-view actions (album pick, torch, preview start and stop, results) back into this
     * activity's scan state.
     */
    public ToolScanTopView.TopViewCallback topViewCallback = new ToolScanTopView.TopViewCallback() {
        @Override
        public void selectPic() {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            // Opens a system picker for any image type, with request code 2.
            startActivityForResult(pickIntent, 2);
        }

        @Override
        public void setOnAlbumRecognized(boolean albumRecognized) {
            ScanActivity.this.albumRecognized = albumRecognized;
        }

        @Override
        public boolean turnTorch() {
            // The torch is toggled from its current state, and the returned value is read back
            // after setting, so the caller sees the real torch state; false without a service.
            if (scanService != null) {
                boolean flashOn = scanService.isTorchOn();
                scanService.setTorch(!flashOn);
                return scanService.isTorchOn();
            }
            return false;
        }

        @Override
        public void stopPreview(boolean release) {
            // Stops the camera and disables decoding, whatever the release argument is.
            cameraHandler.c();
            scanHandler.disableScan();
        }

        @Override
        public void startPreview() {
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                scanHandler.setScanService(scanService);
            }
            // 摄像头已释放时重新启动扫描
            if (scanService != null && scanService.getCamera() == null) {
                startScan();
            }
        }

        @Override
        public void onAlbumResult(MaScanResult maResult) {
            // Cleared first, so that later updateScan calls may enable live scanning again.
            // Decoding is disabled before the album result is shown.
            albumRecognized = false;
            if (scanHandler != null) {
                scanHandler.disableScan();
            }
            if (topView != null) {
                topView.onResultMa(maResult);
            }
        }

        @Override
        public void clearSurface() {

        }

        @Override
        public void scanSuccess() {
            // Blocks updateScan and onResume from resuming the scan after a success.
            scanSucceeded = true;
        }

        @Override
        public void turnEnvDetection(boolean enable) {

        }
    };

    /**
     * Called from onCreate, surfaceCreated and onParametersSetted. The display is attached only
     * when skiagl is in use, parameters are confirmed and a surface exists. For example, if
     * parameters come first with surfaceHolder still null, nothing is attached; the later
     * surfaceCreated call finds all three true and attaches it.
     */
    public final void updateScan() {
        if (useSkiaGl && parametersSetted && surfaceHolder != null) {
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                scanHandler.setScanService(scanService);
            }
            scanService.setDisplay(surfaceView);
            cameraHandler.g();
        }

        // Engines are registered again on every call, whether or not the display was attached.
        scanHandler.registerEngines(false);

        ScanType scanType = this.scanType;
        BQCCameraParam.MaEngineType engineType = maEngineType;
        if (scanService != null) {
            // Scanning is disabled before the scan type changes, and it is re-enabled only if no
            // album result is pending and no scan has succeeded.
            scanHandler.disableScan();
            scanHandler.setScanType(scanType, engineType);
            if (!albumRecognized && !scanSucceeded) {
                scanHandler.enableScan();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow();
        // The no-title feature is requested before super.onCreate and setContentView, as Android
        // requires window features before content is added.
        super.onCreate(bundle);
        // Keeps the screen on, and turns it on, while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        
        overridePendingTransition(0, 0);// 预览界面关闭动画
        // 部分全面屏设备需要设置全屏模式
        String deviceName = Build.MANUFACTURER + "/" + Build.MODEL;
        // The key is manufacturer and model joined by a slash. Only devices in that list get a
        // layout that extends under a transparent status bar.
        if (ImmersionUtils.immersionDevices.contains(deviceName)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_ar_barcode_scan);
        // 通过系统属性判断是否使用skiagl渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android R on, the hidden SystemProperties.get is called by reflection to read
            // debug.hwui.renderer. Any failure leaves rendererType null, which counts as not
            // skiagl.
            String rendererType = null;
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method method = c.getMethod("get", String.class);
                rendererType = (String) method.invoke(null, "debug.hwui.renderer");
            } catch (Exception e) {
                Log.e("skiaGlUsedDetect", "NoSuchMethodException error");
            }
            if (!TextUtils.isEmpty(rendererType) && TextUtils.equals(rendererType, "skiagl")) {
                useSkiaGl = true;
            } else {
                useSkiaGl = false;
            }
        } else {
            // Before Android R the SurfaceView path is always used.
            useSkiaGl = true;
        }
        // A single-thread pool is stored in the static ScanExecutor.executor, so it is shared with
        // the scan code; onDestroy shuts it down and nulls it.
        ScanExecutor.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        MPaasLogger.a("ScanExecutor", StringUtils2.newBuilder("Open Successfully : ").append(ScanExecutor.executor).toString());
        autoZoomOperator = new AutoZoomOperator(this);
        scanService = new MPaasScanServiceImpl();
        scanService.serviceInit(null);
        Map<String, String> serviceParams = new HashMap<>();
        // The rendering choice reaches the service as "yes" or "no" before the camera handler is
        // taken from it.
        serviceParams.put("scan_use_new_surface", useSkiaGl ? "yes" : "no");
        scanService.setServiceParameters(serviceParams);
        cameraHandler = scanService.getCameraHandler();
        scanHandler = new ScanHandler();
        scanHandler.setScanService(scanService);
        // Both flags are set before the first startScan, so the onResume that follows onCreate
        // sees scanInitialized and does not start a second time.
        canStartScan = true;
        scanInitialized = true;

        try {
            // A failing start is only logged, so the layout and top view are still set up.
            startScan();
        } catch (Exception e) {
            StringUtils2.logException(e, StringUtils2.newBuilder("autoStartScan: Exception "), "ScanActivity");
        }

        // With skiagl, updateScan waits for the surface to be created; without it, updateScan runs
        // at once and skips the display step.
        if (useSkiaGl) {
            surfaceView = findViewById(R.id.display);
            surfaceView.setVisibility(View.VISIBLE);
            // Keeps surfaceHolder in step with the SurfaceView; surface creation triggers updateScan.
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    updateScan();
                }

                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceHolder = null;
                }
            });
        } else {
            updateScan();
        }

        // The top view is wired last; onResume's restart check requires it to be non-null.
        topView = findViewById(R.id.ta_tipview);
        topView.setTopViewCallback(topViewCallback);
        topView.attachActivity(this);
        topView.setScanPage(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: release the service, destroy the handler and quit its thread, detach the
        // top view, and drop the zoom operator's activity reference.
        if (scanService != null) {
            scanService.serviceOut(null);
        }
        if (scanHandler != null) {
            scanHandler.destroy();
            scanHandler.handlerThread.quit();
        }
        if (topView != null) {
            topView.detachActivity();
        }
        if (autoZoomOperator != null) {
            autoZoomOperator.activity = null;
        }
        ThreadPoolExecutor executor = ScanExecutor.executor;
        // Only a live executor is shut down; nulling the static field lets a later onCreate
        // install a fresh one. A failure is logged and leaves the field as it was.
        if (executor != null && !executor.isShutdown()) {
            try {
                ScanExecutor.executor.shutdownNow();
                MPaasLogger.a("ScanExecutor", "Shutdown Successfully : " + ScanExecutor.executor);
                ScanExecutor.executor = null;
            } catch (Exception e) {
                MPaasLogger.b("ScanExecutor", "Shutdown executor failed");
            }
        }
        // The engine's static weak reference to a pending listener is cleared and dropped, so it
        // no longer refers to this activity.
        WeakReference<ARBQCScanEngine.OrignDataListener> listenerRef = ARBQCScanEngine.pendingListener;
        if (listenerRef != null) {
            listenerRef.clear();
            ARBQCScanEngine.pendingListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // -1 makes the callbacks drop later preview, error and surface events, and clearing
        // scanInitialized lets onResume restart the scan.
        lifecycleState = -1;
        scanInitialized = false;
        if (canStartScan) {
            cameraHandler.c();
            scanHandler.disableScan();
        }
        if (scanService != null) {
            if (cameraHandler != null) {
                // Passes the stored parameter code, which is still -1 if parameters were never
                // confirmed.
                cameraHandler.m(paramCode);
            }
        }
        if (scanHandler != null) {
            // Undoes the setContext done in startScan; the next startScan binds it again.
            scanHandler.removeContext();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the page as running again, so scanCallback stops dropping events.
        lifecycleState = 1;
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setScanService(scanService);
        }
        // Right after onCreate, scanInitialized is true and nothing restarts. After a pause it is
        // false, so the scan restarts unless one has succeeded, the top view is missing or camera
        // access was never granted.
        if (!scanInitialized && !scanSucceeded && topView != null && canStartScan) {
            try {
                startScan();
            } catch (Exception e) {
                StringUtils2.logException(e, StringUtils2.newBuilder("autoStartScan: Exception "), "ScanActivity");
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
        // A callback is built only for SCAN_MA; for any other type null is returned.
        if (scanType == ScanType.SCAN_MA) {
            return new MaScanCallbackWithDecodeInfoSupport() {
                @Override
                public void onResultMa(MultiMaScanResult maResults) {
                    if (scanHandler != null) {
                        // Decoding is disabled before the handler is notified and the top view
                        // shows the result, so no further frames are decoded after a hit.
                        scanHandler.disableScan();
                        scanHandler.notifyScanResult();
                    }

                    if (topView != null) {
                        topView.onResultMa(maResults);
                    }
                }

                @Override
                public void onGetMaProportion(float proportion) {
                    // The proportion and average gray values are only forwarded to the top view
                    // when it exists.
                    if (topView != null) {
                        topView.onGetMaProportion(proportion);
                    }
                }

                @Override
                public void onGetWhetherFrameBlur(float blurThreshold, float frameVariance, boolean isBlur) {

                }

                @Override
                public void onGetRecognizeStage(int stage) {

                }

                @Override
                public void onGetMaProportionAndSource(float proportion, int source) {

                }

                @Override
                public void onGetAvgGray(int avgGray) {
                    if (topView != null) {
                        topView.onGetAvgGray(avgGray);
                    }
                }
            };
        } else {
            return null;
        }
    }

    public void setDebugModel(boolean isDebug) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4000 is handled here; super is called for every code.
        if (requestCode == 4000) {
            if (permissions != null && grantResults != null) {
                // The loop stops at the shorter of the two arrays, and only the camera entry acts.
                for (int i = 0; i < permissions.length && i < grantResults.length; ++i) {
                    if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // On a grant, both flags are set before startScan, as in onCreate, so
                            // a later onResume does not start a second time.
                            canStartScan = true;
                            scanInitialized = true;
                            try {
                                startScan();
                            } catch (Exception ex) {
                                StringUtils2.logException(ex, StringUtils2.newBuilder("autoStartScan: Exception "), "ScanActivity");
                            }
                        } else {
                            // On a denial, a dialog whose button finishes the page is shown unless
                            // the page is already finishing, and the loop ends.
                            if (!isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage("摄像头权限被关闭，请开启权限后重试")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            // Any click finishes the scan page.
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        });
                                builder.show();
                            }
                            break;
                        }
                    }
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public BQCScanResult process(byte[] data, Camera camera, Rect effectiveArea, Camera.Size cameraSize, int format) {
        return null;
    }

    /**
     * A MultiMaScanResult has each MaScanResult it holds handled in turn, so several codes lead to
     * several connect calls. Any other result type gets a toast. Exceptions are logged, not
     * thrown.
     */
    public void onResultMa(BQCScanResult result) {
        try {
            if (result instanceof MultiMaScanResult) {
                for (MaScanResult maScanResult : ((MultiMaScanResult) result).a) {
                    handleMaResult(maScanResult);
                }
            } else if (result instanceof MaScanResult) {
                handleMaResult((MaScanResult) result);
            } else {
                Toast.makeText(this, "未识别的码", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            MPaasLogger.c("ScanActivity", e.getMessage(), e);
        }
    }

    public final void handleMaResult(MaScanResult maResult) {
        // The result's value is used as the connection id; the orange channel is registered before
        // every connect.
        String rid = maResult.a;
        AliRibutManager.getInstance().registerChannel("orange", new OrangeChannel());
        AliRibutManager.getInstance().connect(rid, this);
        Toast.makeText(this, "连接成功", Toast.LENGTH_SHORT).show();
        // The page closes after the first handled code, once the success toast has been queued.
        finish();
    }

    /**
     * Joins both callback interfaces so the single anonymous callback in makeScanResultCallback
     * can serve as both.
     */
    public interface MaScanCallbackWithDecodeInfoSupport extends MaScanCallback, IOnMaSDKDecodeInfo {
    }
}
