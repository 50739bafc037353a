/*
 * Hosts a camera scanning screen with two tabs, a code-scanning fragment and an AR fragment, drawn
 * over one shared camera preview. onCreate builds an mPaaS scan service, its camera handler and a
 * ScanHandler, and picks a TextureView or a SurfaceView for the preview. It then starts scanning
 * at once, or after the camera permission is granted. The camera callback and the surface callback
 * both lead into setupPreview, which binds the display only once parametersReady is set and a
 * surface exists, and then applies the QR or AR scan type chosen by arMode. Code results return
 * through makeScanResultCallback to the ToolScanTopView, and in AR mode raw preview frames reach
 * the AR fragment through process. lifecycleState, scanning and scanSucceeded gate restarts across
 * pause and resume, and onDestroy releases the service, the handler thread, the shared executor
 * and the static listener reference.
 */
package com.youku.saosao.activity;

import util.StringUtils2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import com.youku.analytics.AnalyticsAgent;
import com.youku.ribut.demo.scan.handler.ARBQCScanEngine;
import com.youku.ribut.demo.scan.handler.ScanExecutor;
import com.youku.ribut.demo.scan.handler.ScanType;
import com.youku.ribut.demo.scan.port.IPageScan;
import com.youku.ribut.demo.scan.utils.ImmersionUtils;
import com.youku.saosao.alipay.APTextureView;
import com.youku.saosao.alipay.AutoZoomOperator;
import com.youku.saosao.alipay.ScanHandler;
import com.youku.saosao.alipay.ToolScanTopView;
import com.youku.saosao.analysis.UtStaticsManager;
import com.youku.saosao.ar.fragment.ARScanFragment;
import com.youku.saosao.qr.fragment.QRScanFragment;
import com.youku.saosao.util.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One instance serves as the tab and close click listener, as the result-callback producer handed
 * to scanHandler.setCallbacks, and as the object passed to scanHandler.setArMode; it also
 * implements the listener type held by ARBQCScanEngine.pendingListener, which onDestroy clears.
 */
public class CaptureActivity extends FragmentActivity implements View.OnClickListener, ScanHandler.ScanResultCallbackProducer, ARBQCScanEngine.OrignDataListener {

    public static final int DEFAULT_CODE = 0;
    public RelativeLayout fragmentContainer;
    public View closeButton, arTab, qrTab;

    public TextView arLabel, qrLabel;

    public ImageView qrIcon, arIcon, closeIcon;

    public int selectedColor;
    public int unselectedColor;

    public QRScanFragment qrFragment;

    //AR的。。
    public Fragment arFragment;

    /**
     * setupPreview passes maScanType to applyScanType when arMode is false and arScanType when it
     * is true.
     */
    public ScanType maScanType = ScanType.SCAN_MA;

    public ScanType arScanType = ScanType.SCAN_AR;

    /**
     * The tab clicks set this before setupPreview runs; it decides which scan type is applied and
     * whether process forwards frames to the AR fragment.
     */
    public boolean arMode;
    /**
     * Passed with every scan type to scanHandler.setScanType; nothing shown changes it from
     * DEFAULT.
     */
    public BQCCameraParam.MaEngineType engineType = BQCCameraParam.MaEngineType.DEFAULT;

    // 相机预览用的View
    public APTextureView textureView;


    public ToolScanTopView topView;

    // 参数和callback
    public MPaasScanService scanService;

    public CameraHandler cameraHandler;

    // 扫码引擎的start和stop，还有对result的获取
    public ScanHandler scanHandler;

    /**
     * Computed from the top view on the first preview frame and then reused, so later frames keep
     * that region even if the preview view is resized.
     */
    public Rect scanRect;

    // 是否正在识别相册图片
    public boolean albumRecognized;

    /**
     * scanning records that startScan ran since the last pause, and scanEnabled records that the
     * camera permission was held or granted. onResume restarts only when scanning is false and
     * scanEnabled is true, and onPause stops the camera only when scanEnabled is set.
     */
    public boolean scanning = false;
    public boolean scanEnabled = false;
    /**
     * These come from the launching Uri's resultBroadcast, forceClose and source query values, and
     * are handed to the QR fragment every time its tab is selected.
     */
    public boolean resultBroadcast = false;
    public boolean forceClose = false;
    public String scanSource = "unknown";

    // 扫码生命周期，为-1时（onPause之后）不再进入扫码流程
    public int lifecycleState = 0;

    // 是否扫码成功过
    public boolean scanSucceeded = false;

    // 底层参数code，由onParametersSetted返回
    public long parametersCode = -1;

    // 是否使用SurfaceView作为预览：API < 30 时为true，API >= 30 时仅在skiagl渲染时为true
    public boolean useNewSurface = false;
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;

    /**
     * Counts repeated taps on the QR tab while it is already selected; onClick updates it and
     * keeps counting while taps are under 500 ms apart.
     */
    public int clickCount = 0;

    public long lastClickTime;

    public AutoZoomOperator autoZoomOperator;
    /**
     * Lets the top view drive the camera, album picking and the torch; onCreate registers it once
     * the top view has been found.
     */
    public ToolScanTopView.TopViewCallback topViewCallback = new ToolScanTopView.TopViewCallback() {
        // Once set, applyScanType no longer resumes scanning and onResume no longer calls
        // startScan.
        public void scanSuccess() {
            scanSucceeded = true;
        }

        public void turnEnvDetection(boolean enabled) {

        }

        // Request code 2 is the one onActivityResult checks before it passes the picked image to
        // the top view.
        public void selectPic() {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            startActivityForResult(intent, 2);
        }

        public void setOnAlbumRecognized(boolean recognized) {
            albumRecognized = recognized;
        }

        // The album flag is cleared before the scan stops and the result renders, so a later
        // applyScanType can resume scanning again unless scanSucceeded is set.
        public void onAlbumResult(MaScanResult result) {
            albumRecognized = false;
            if (scanHandler != null) {
                scanHandler.stopScan();
            }

            if (topView != null) {
                topView.onResultMa(result);
            }

        }

        // Recreates the handler if it is missing, and calls startScan only while the service
        // reports no camera.
        public void startPreview() {
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                /*把扫码服务设置到扫码处理管理器*/
                scanHandler.setScanService(scanService);
            }


            if (scanService != null && scanService.getCamera() == null) {
                startScan();
            }
        }

        public void stopPreview(boolean release) {
            cameraHandler.c();
            scanHandler.stopScan();
        }

        public void clearSurface() {

        }

        //返回值表示是否打开了手电
        public boolean turnTorch() {
            // Toggles the torch, then reads the state back from the service, so the return value
            // is what the service reports rather than the requested value; with no service it
            // returns false.
            if (scanService != null) {

                boolean isTorchOn = scanService.isTorchOn();
                scanService.setTorch(!isTorchOn);

                return scanService.isTorchOn();
            }
            return false;
        }
    };

    /**
     * startScan passes these camera callbacks to cameraHandler.e. onCameraOpened,
     * onPreviewFrameShow, onSurfaceAvaliable and onError return early once lifecycleState is -1,
     * so they do nothing between onPause and the next onResume.
     */
    public BQCScanCallback cameraCallback = new BQCScanCallback() {
        @Override
        public void onPreOpenCamera() {

        }

        // 当相机打开后的回调
        @Override
        public void onCameraOpened() {

            if (lifecycleState == -1) {
                return;
            }
        }

        @Override
        public void onCameraParametersSetFailed() {

        }

        // 环境检测相关回调
        @Override
        public void onOuterEnvDetected(boolean isRegionSupport) {

        }

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onCameraClose() {

        }

        // 底层参数设置完成的时候才会调到这里，会返回一个code给上层
        @Override
        public void onParametersSetted(final long parametersCode) {

            // Both state changes and setupPreview are posted to the UI thread, because
            // setupPreview touches views; a finishing activity skips them.
            if (!CaptureActivity.this.isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Kept for onPause, which passes it to cameraHandler.m.
                        CaptureActivity.this.parametersCode = parametersCode;
                        // setupPreview binds the display only after this flag is true, so
                        // whichever comes last, this callback or the surface being created, does
                        // the binding.
                        parametersReady = true;
                        setupPreview();
                    }
                });
            }
        }

        @Override
        public void onSetEnable() {

        }

        @Override
        public void onStartingPreview() {

        }

        @Override
        public void onPreviewFrameShow() {
            if (lifecycleState == -1) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The size comes from whichever preview view is in use, matching the
                    // useNewSurface choice made in onCreate.
                    int textureViewWidth = 0;
                    int textureViewHeight = 0;
                    if (!useNewSurface) {
                        textureViewWidth = textureView.getWidth();
                        textureViewHeight = textureView.getHeight();
                    } else {
                        textureViewWidth = surfaceView.getWidth();
                        textureViewHeight = surfaceView.getHeight();
                    }
                    topView.onStartScan();

                    // Cached after the first frame; setting scanRect back to null makes the next
                    // frame recompute it from the current view size.
                    if (scanRect == null) {
                        scanRect = topView.getScanRect(scanService.getCamera(), textureViewWidth, textureViewHeight);
                    }

                    // The scan region and the focus area are reapplied on every preview-frame
                    // notification, even when scanRect is cached.
                    scanService.setScanRegion(scanRect);
                    Rect rect = topView.getScanRegion();
                    scanService.setFocusArea(rect);
                }
            });
        }

        @Override
        public void onSurfaceAvaliable() {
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

        @Override
        public void onCameraAutoFocus(boolean success) {

        }

        @Override
        public void onCameraManualFocusResult(boolean success) {

        }

        @Override
        public void onCameraFrameRecognized(boolean bright, long duration) {

        }

        @Override
        public void onError(BQCScanError error) {
            if (lifecycleState == -1) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog's only button finishes the activity, so any camera error ends the
                    // screen once the user acknowledges it.
                    showErrorDialog(getString(R.string.camera_parameters_not_supported));
                }
            });
        }

        @Override
        public void onEngineLoadSuccess() {

        }
    };
    /**
     * Set only in onParametersSetted; setupPreview waits for it before calling setDisplay.
     */
    public boolean parametersReady;

    /**
     * Adds the fragment to the container and records it as the top view's current fragment, which
     * onClick compares against to spot a repeat tap on the active tab. commitAllowingStateLoss
     * lets the transaction go through even after state was saved.
     */
    public final void addFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(fragmentContainer.getId(), fragment)
                    .commitAllowingStateLoss();
            topView.mCurrentFragment = fragment;
        }
    }

    /**
     * Does the same bookkeeping as addFragment, but for a fragment that was added earlier and only
     * hidden.
     */
    public final void showFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
            topView.mCurrentFragment = fragment;
        }
    }

    //切换tab相关的
    @Override
    public void onClick(View view) {
        // A tap while the QR fragment is already current only updates the tap counter. Otherwise
        // the AR fragment is hidden, the QR fragment is created or shown again, the tab colours
        // are swapped and the preview is set up again.
        if (qrTab.equals(view) ) {
            arMode = false;

            if (topView.mCurrentFragment != null && topView.mCurrentFragment == qrFragment) {
                long clickTime = System.currentTimeMillis();


                // Example: the first repeat tap at t=1000 finds lastClickTime 0, so clickCount
                // becomes 1 and lastClickTime 1000. A tap at 1300 is under 500 ms, which makes the
                // count 2. A tap at 2000 is 700 ms later and resets the count to 0.
                if (clickTime - lastClickTime < 500) {
                    lastClickTime = clickTime;
                    clickCount++;

                } else {
                    if (lastClickTime == 0) {
                        clickCount++;
                    } else {
                        clickCount = 0;
                    }
                    lastClickTime = clickTime;
                }

                return;

            } else {
                if (arFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(arFragment)
                            .commitAllowingStateLoss();
                }

                // The first selection creates the fragment and gives it the top view and fromTiny.
                // fromTiny is read only here, so later selections keep the value set at creation,
                // while the broadcast, force-close and source settings are reapplied each time.
                if (qrFragment == null) {
                    qrFragment = new QRScanFragment();
                    qrFragment.setScanTopView(topView);
                    qrFragment.setNeedCallback(fromTiny);
                    qrFragment.enableScanResultBroadcast(resultBroadcast);
                    qrFragment.enableForceClose(forceClose);
                    qrFragment.setScanSource(scanSource);
                    addFragment(qrFragment);
                } else {
                    qrFragment.enableScanResultBroadcast(resultBroadcast);
                    qrFragment.enableForceClose(forceClose);
                    qrFragment.setScanSource(scanSource);
                    showFragment(qrFragment);
                }

                qrIcon.setColorFilter(selectedColor);
                qrLabel.setTextColor(selectedColor);
                arIcon.setColorFilter(unselectedColor);
                arLabel.setTextColor(unselectedColor);

                // Each tab change turns off debug mode on the top view's current scan page.
                final IPageScan iPageScan = topView.getScanPage();
                if (iPageScan != null) {
                    iPageScan.setDebugModel(false);
                }


                // Reapplies the QR scan type; if the camera parameters are not ready yet, only the
                // scan type changes and the display stays unbound.
                setupPreview();
                UtStaticsManager.trackQrcodePage("a2h0f.8168542.scan.1", "scan");
            }
        } else if (arTab.equals(view) ) {
            arMode = true;
            // A repeat tap on the active AR tab stops here, after arMode has already been set to
            // true.
            if (topView.mCurrentFragment != null && topView.mCurrentFragment == arFragment) {
                return;
            }
            if (qrFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .hide(qrFragment)
                        .commitAllowingStateLoss();
            }

            if (arFragment == null) {
                arFragment = new ARScanFragment();
                addFragment(arFragment);
            } else {
                showFragment(arFragment);
            }

            qrIcon.setColorFilter(unselectedColor);
            qrLabel.setTextColor(unselectedColor);
            arIcon.setColorFilter(selectedColor);
            arLabel.setTextColor(selectedColor);

            IPageScan iPageScan = topView.getScanPage();
            if (iPageScan != null) {
                iPageScan.setDebugModel(false);
            }
            // 按AR模式重新设置预览和扫码类型
            setupPreview();
            UtStaticsManager.trackQrcodePage("a2h0f.8168542.ar.1", "ar");
        } else if (closeIcon.equals(view) || closeButton.equals(view)) {
            arMode = false;
            finish();
        }
    }

    /**
     * requestWindowFeature has to come before setContentView, so the title and status-bar window
     * setup runs at the very start, ahead of super.onCreate. The tab and surface setup that
     * follows depends on the order of steps noted below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //全屏展示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        // Stays true for every other manufacturer; for the one manufacturer checked, the
        // transparent status bar is kept only when a system property parses to a version of 9 or
        // more.
        boolean support = true;
        // Example: a property value "V12" becomes 12 and keeps support true, and "V8" gives 8 and
        // clears it. A value such as "V12.5" throws in Integer.valueOf, and an empty or unreadable
        // property falls to the else branch; both clear support.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            int versionCode = 0;
            String versionName = "";
            try {
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getMethod("get", String.class);
                // SystemProperties is not public API, so it is reached through reflection; the
                // class is passed as the receiver, which Method.invoke ignores for a static
                // method.
                versionName = (String) method.invoke(spClz, "ro.miui.ui.version.name");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(versionName)) {
                try {
                    versionCode = Integer.valueOf(versionName.replace("V", ""));
                    if ("Xiaomi".equals(Build.MANUFACTURER) && versionCode >= 9) {
                        support = true;
                    } else {
                        support = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    support = false;
                }
            } else {
                support = false;
            }

        }


        // Lays the content out under a transparent status bar.
        if (support) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        super.onCreate(savedInstanceState);

        // 保持屏幕常亮并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Passing 0 for both animations turns off the enter transition.
        overridePendingTransition(0, 0);

        // Devices whose "manufacturer/model" string is in ImmersionUtils.immersionDevices get the
        // same full-screen layout, whatever the earlier check decided.
        Set<String> devices = ImmersionUtils.immersionDevices;

        String name = android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL;

        if (devices.contains(name)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


        setContentView(R.layout.activity_capture);

        qrTab = findViewById(R.id.qr_button);
        arTab = findViewById(R.id.ar_button);
        arTab.setOnClickListener(this);
        qrTab.setOnClickListener(this);
        arIcon = findViewById(R.id.ar_icon);
        qrIcon = findViewById(R.id.qr_icon);
        arLabel = findViewById(R.id.ar_text);
        qrLabel = findViewById(R.id.qr_text);
        fragmentContainer = findViewById(R.id.fragment_container);

        closeButton = findViewById(R.id.close);
        closeIcon = findViewById(R.id.close_icon);
        closeButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        selectedColor = getColor(R.color.black_222B36);
        unselectedColor = getColor(R.color.black_99a3AD);


        // An exception while reading the query is logged, and onCreate goes on with whatever
        // values were already set.
        try {
            // 解析intent uri中的参数
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    resultBroadcast = uri.getBooleanQueryParameter("resultBroadcast", false);
                    forceClose = uri.getBooleanQueryParameter("forceClose", false);
                    // Uri.getQueryParameter returns null when the parameter is absent, so
                    // scanSource loses its "unknown" default whenever a data Uri comes without a
                    // source value.
                    scanSource = uri.getQueryParameter("source");
                }
            }
        } catch (Exception e) {
            StringUtils2.logException(e, StringUtils2.newBuilder("parseParams failed "), "CaptureActivity");
        }

        // 是否使用SurfaceView来做预览
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // rendererType stays null when any reflective step fails, which makes useNewSurface
            // false and keeps the TextureView path.
            String rendererType = null;
            try {
                @SuppressLint("PrivateApi")
                Class<?> cls = Class.forName("android.os.SystemProperties");
                @SuppressLint("DiscouragedPrivateApi")
                Method getProperty = cls.getMethod("get", String.class);
                rendererType = (String) getProperty.invoke(null, "debug.hwui.renderer");
            } catch (IllegalAccessException e) {
                Log.e("skiaGlUsedDetect", "IllegalAccessException error");
            } catch (InvocationTargetException e) {
                Log.e("skiaGlUsedDetect", "InvocationTargetException error");
            } catch (ClassNotFoundException e) {
                Log.e("skiaGlUsedDetect", "ClassNotFoundException error");
            } catch (NoSuchMethodException e) {
                Log.e("skiaGlUsedDetect", "NoSuchMethodException error");
            }
            // Example: on API 30 or higher, a property value of "skiagl" selects the SurfaceView,
            // and any other value, or none, selects the TextureView.
            useNewSurface = !TextUtils.isEmpty(rendererType) && TextUtils.equals(rendererType, "skiagl");
        } else {
            useNewSurface = true;
        }

        // A single-thread pool stored in the static ScanExecutor.executor field; onDestroy shuts
        // it down and sets the field to null.
        int nThreads = 1;
        ScanExecutor.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(nThreads);
        MPaasLogger.a("ScanExecutor", "Open Successfully : " + ScanExecutor.executor);


        autoZoomOperator = new AutoZoomOperator(this);

        // serviceInit and the surface parameter are applied before the camera handler is fetched
        // and before startScan can run.
        scanService = new MPaasScanServiceImpl();

        scanService.serviceInit(null);


        Map<String, String> paramMap = new HashMap<>();
        // Tells the service which preview kind was chosen, matching the view that setupPreview
        // later passes to setDisplay.
        paramMap.put("scan_use_new_surface", useNewSurface ? "yes" : "no");
        scanService.setServiceParameters(paramMap);


        cameraHandler = scanService.getCameraHandler();

        // 创建用于扫码的一些具体处理
        scanHandler = new ScanHandler();
        scanHandler.setScanService(scanService);

        // 设置日志输出
        if (scanService != null) {
            // Only error messages with no throwable reach Log.e; the other levels and the
            // throwable overload are dropped, and isDebuggable reports false.
            scanService.setTraceLogger(new MPaasLogger.BqcLogger() {
                @Override
                public void v(String tag, String msg) {

                }

                @Override
                public void d(String tag, String msg) {

                }

                @Override
                public void i(String tag, String msg) {

                }

                @Override
                public void w(String tag, String msg) {

                }

                @Override
                public void e(String tag, String msg) {
                    Log.e(tag, msg);
                }

                @Override
                public void e(String tag, String msg, Throwable throwable) {

                }

                @Override
                public boolean isDebuggable() {
                    return false;
                }
            });
        }

        // 申请权限
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
            // onRequestPermissionsResult matches request code 4000; until a grant arrives,
            // scanEnabled stays false, so onResume will not start the scan.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 4000);
        } else {
            scanEnabled = true;
            // Setting scanning here stops the first onResume from calling startScan a second time.
            scanning = true;
            // 开始扫码
            try {
                startScan();
            } catch (Exception e) {
                StringUtils2.logException(e, StringUtils2.newBuilder("autoStartScan: Exception "), "CaptureActivity");
            }
        }

        // In SurfaceView mode, setupPreview waits for surfaceCreated, because binding needs
        // surfaceHolder. surfaceDestroyed clears the holder, so later setupPreview calls skip
        // binding until a new surface exists.
        if (useNewSurface) {
            // 用于展示预览内容的SurfaceView
            surfaceView = (SurfaceView) findViewById(R.id.surface_view);
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    CaptureActivity.this.surfaceHolder = holder;
                    setupPreview();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    CaptureActivity.this.surfaceHolder = null;
                }
            });
        } else {
            textureView = (APTextureView) findViewById(R.id.texture_view);
            textureView.setVisibility(View.VISIBLE);
            // In TextureView mode, setupPreview runs at once but binds only if onParametersSetted
            // has already run; otherwise that callback does the binding later.
            setupPreview();
        }



        // topView must be assigned before the performClick below, because onClick reads
        // topView.mCurrentFragment and hands topView to the QR fragment.
        this.topView = (ToolScanTopView) findViewById(R.id.scan_top_view);
        // 设置监听 当结果出来后会从这里回来
        this.topView.setTopViewCallback(this.topViewCallback);
        topView.attachActivity(this);

        //根据外部协议的page参数选择tab，默认为qr
        String routerString = null;
        // fromTiny is set here, before performClick, so the QR fragment that onClick creates
        // receives it.
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            routerString = intent.getData().getQueryParameter("page");
            String from = intent.getData().getQueryParameter("from");
            fromTiny = "tiny".equals(from);
        }
        //page为ar时
        if ("ar".equals(routerString)) {
            //切到ar的tab
            arMode = true;
            // performClick goes through onClick, so fragment setup, tab colours and setupPreview
            // happen exactly as for a user tap.
            arTab.performClick();
        } else {
            //切到二维码的tab
            arMode = false;
            // Any page value other than "ar", including a missing one, selects the QR tab.
            qrTab.performClick();
        }
    }

    /**
     * True only when the launching Uri carries from=tiny.
     */
    public boolean fromTiny = false;

    /**
     * Used for camera errors and for a denied permission; its only button finishes the activity.
     */
    public final void showErrorDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message)
                .setPositiveButton(this.getString(R.string.error_diloag_ok_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dialog.show();
    }

    // 回调二维码、条形码的结果给上层处理
    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
        // Only SCAN_MA gets a callback; every other scan type, AR included, receives null.
        if (scanType == ScanType.SCAN_MA) {
            return new MaScanCallbackWithDecodeInfoSupport() {
                @Override
                public void onGetAvgGray(int avgGray) {
                    // Average gray and code-proportion reports are passed to the top view; the
                    // remaining decode-info hooks do nothing.
                    if (topView != null) {
                        topView.onGetAvgGray(avgGray);
                    }
                }

                @Override
                public void onGetMaProportion(float proportion) {
                    if (topView != null) {
                        topView.onGetMaProportion(proportion);
                    }
                }

                @Override
                public void onGetRecognizeStage(int recognizeStage) {

                }

                @Override
                public void onGetWhetherFrameBlur(float blurThreshold, float frameVariance, boolean isBlur) {

                }

                @Override
                public void onGetMaProportionAndSource(float proportion, int source) {

                }
                // 回调最终处理结果，获取结果给topView去渲染
                public void onResultMa(MultiMaScanResult multiMaScanResult) {

                    // Scanning is stopped and the stored result reset before the top view renders
                    // the result.
                    if (scanHandler != null) {
                        scanHandler.stopScan();
                        scanHandler.resetResult();
                    }

                    if (topView != null) {
                        topView.onResultMa(multiMaScanResult);
                    }
                }
            };
        }

        return null;
    }

    /**
     * Joins the two callback interfaces so that one anonymous object can take both the scan
     * results and the decode information.
     */
    public interface MaScanCallbackWithDecodeInfoSupport extends MaScanCallback, IOnMaSDKDecodeInfo {

    }

    /**
     * Called from onCreate, surface creation, onParametersSetted and each tab change. Whichever
     * call finds the parameters ready and a preview surface present does the binding, and every
     * call reapplies the scan type for the current mode.
     */
    public final void setupPreview() {

        // 旧的方式使用自定义的APTextureView
        if (!useNewSurface) {
            // Texture mode also needs textureView to have been found; the handler is recreated if
            // an earlier path left it null.
            if (textureView != null && parametersReady) {
                scanService.setDisplay(textureView); // Texture模式
                cameraHandler.g();
                if (scanHandler == null) {
                    scanHandler = new ScanHandler();
                    scanHandler.setScanService(scanService);
                }
            }
        } else {
            if (parametersReady && surfaceHolder != null) {
                if (scanHandler == null) {
                    scanHandler = new ScanHandler();
                    scanHandler.setScanService(scanService);
                }
                scanService.setDisplay(surfaceView); // Surfaceview 模式
                cameraHandler.g();
            }
        }
        // AR mode passes this activity to setArMode and applies arScanType; QR mode calls
        // setMaMode(false) and applies maScanType.
        if (arMode) {
            scanHandler.setArMode(true, this);
            applyScanType(arScanType);
        } else {
            scanHandler.setMaMode(false);
            applyScanType(maScanType);
        }
    }

    /**
     * Stops the handler before changing the scan type, then resumes only while no album image is
     * being recognized and no scan has succeeded yet. Returns early without a scan service.
     */
    public void applyScanType(ScanType scanType) {
        if (scanService == null) {
            return;
        }

        // 停止ScanHandler
        scanHandler.stopScan();
        scanHandler.setScanType(scanType, engineType);

        // Example: after a successful scan, a tab switch still changes the type but leaves
        // scanning paused.
        if (!albumRecognized && !scanSucceeded) {
            scanHandler.resumeScan();
        }
    }

    /**
     * Called from onCreate when permission is already held, from the permission result, from
     * onResume after a pause and from the top view's startPreview. Each call passes cameraCallback
     * to cameraHandler.e, registers this activity on scanHandler, and sends a fixed addon map of
     * string options through cameraHandler.d.
     */
    public final void startScan() {
        // 初始化相机并设置扫码回调
        cameraHandler.e(this, cameraCallback);

        scanHandler.setCallbacks(this, this);

        Map<String, Object> addonMap = new HashMap<>();
        addonMap.put("support_picture_size", "no");
        // enable_compatible 是否开启兼容模式
        addonMap.put("enable_compatible", "no");
        addonMap.put("merge_camera_param", ",,,,yes,,yes,c_picture,,");
        addonMap.put("key_support_frame_callback", "yes");
        cameraHandler.d(addonMap);


        if (!albumRecognized) { // 解析图片和正常预览解码二选一
            // 激活开启扫码
            scanService.setScanEnable(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled pick, is ignored, and only request code 2
        // from selectPic goes on.
        if (data == null) {
            return;
        }

        if (requestCode != 2) {
            return;
        }

        Uri imgUri = data.getData();

        if (topView != null) {
            topView.onPictureSelected(imgUri);
        }
    }

    /**
     * Shuts down the scan service first, then releases the handler and quits its thread, detaches
     * the top view and drops the zoom operator's activity reference. The shared executor and the
     * static pending listener are released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanService != null) {
            scanService.serviceOut(null);
        }
        if (scanHandler != null) {
            scanHandler.release();
            scanHandler.scanHandlerThread.quit();
        }
        if (topView != null) {
            topView.detachActivity();
        }
        if (autoZoomOperator != null) {
            autoZoomOperator.activity = null;
        }
        // The static executor is shut down only if it exists and is still running, then set to
        // null so the next onCreate creates a fresh one.
        ThreadPoolExecutor executor = ScanExecutor.executor;
        if (executor != null && !executor.isShutdown()) {
            try {
                ScanExecutor.executor.shutdownNow();
                MPaasLogger.a("ScanExecutor", "Shutdown Successfully : " + ScanExecutor.executor);
                ScanExecutor.executor = null;
            } catch (Exception e) {
                MPaasLogger.b("ScanExecutor", "Shutdown executor failed");
            }
        }
        // The static weak reference is cleared and then dropped altogether.
        WeakReference<ARBQCScanEngine.OrignDataListener> listenerRef = ARBQCScanEngine.pendingListener;
        if (listenerRef != null) {
            listenerRef.clear();
            ARBQCScanEngine.pendingListener = null;
        }
    }

    /**
     * Setting lifecycleState to -1 makes the camera callbacks return early, and clearing scanning
     * lets onResume restart the scan; the camera is stopped only if the permission had been
     * granted.
     */
    @Override
    public void onPause() {
        super.onPause();
        lifecycleState = -1;
        scanning = false;
        if (scanEnabled) {
            cameraHandler.c();
            scanHandler.stopScan();
        }
        if (scanService != null && cameraHandler != null) {
            // Passes the code saved by onParametersSetted, or -1 if that callback never arrived.
            cameraHandler.m(parametersCode);
        }
        if (scanHandler != null) {
            scanHandler.pause();
        }
    }

    /**
     * Only the CAMERA entry is acted on. A denial shows the error dialog unless the activity is
     * finishing and ends the loop; a grant enables scanning and starts it as onCreate does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4000 && permissions != null && grantResults != null) {
            for (int index = 0; index < permissions.length && index < grantResults.length; index++) {
                if (TextUtils.equals(permissions[index], Manifest.permission.CAMERA)) {
                    if (grantResults[index] != PermissionChecker.PERMISSION_GRANTED) {
                        if (!isFinishing()) {
                            showErrorDialog(getString(R.string.camera_permission_denied));
                        }
                        break;
                    }
                    scanEnabled = true;
                    scanning = true;
                    try {
                        startScan();
                    } catch (Exception e) {
                        StringUtils2.logException(e, StringUtils2.newBuilder("autoStartScan: Exception "), "CaptureActivity");
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * lifecycleState 1 lets the camera callbacks run again.
     */
    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = 1;
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setScanService(scanService);
        }
        // Example: after onPause clears scanning, resuming with permission and no success calls
        // startScan; right after onCreate, scanning is already true, so nothing restarts.
        if (!scanning && !scanSucceeded && topView != null && scanEnabled) {
            try {
                startScan();
            } catch (Exception e) {
                StringUtils2.logException(e, StringUtils2.newBuilder("autoStartScan: Exception "), "CaptureActivity");
            }
        }
        AnalyticsAgent.pageAppear(this, "CaptureActivity", "", new HashMap<>());
    }

    // 预览帧回调，AR模式下把帧数据交给AR页面
    @Override
    public BQCScanResult process(byte[] data, Camera camera, Rect region, Camera.Size size, int format) {
        // Logs every preview frame; in AR mode, with the AR fragment created, the frame bytes and
        // the camera go to it as an IPageScan, and the method returns null either way.
        Logger.logError("BQCScanResult","BQCScanResult123");


        if (arFragment != null && arMode) {
            IPageScan scanFragment = ((IPageScan) arFragment);
            scanFragment.onPreviewFrame(data, camera);
        }

        return null;
    }

}
