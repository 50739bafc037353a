/*
 * Inflates the scan overlay layout and serves as the decode-info, preview-frame and zoom listener
 * between the scan engine and a ScanActivity attached through attachActivity. Engine callbacks go
 * either to the activity's scanService or autoZoomOperator, or to the IPageScan set by
 * setScanPage, with results posted through runOnUiThread. getScanRect maps the on-screen
 * QrImageView bounds into camera preview coordinates and stores a centred region in mFinalRect,
 * which getScanRegion then validates. autoZoomState is shared by the proportion, setZoom and
 * revert callbacks; once an automatic zoom fires, later proportion reports are ignored, since the
 * other two only move a nonzero state to 4 or 3.
 */
package com.youku.ribut.demo.scan.weight;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.alipay.camera.open.a_2;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.youku.ribut.R;
import com.youku.ribut.demo.ScanActivity;
import com.youku.ribut.demo.scan.port.IPageScan;

/**
 * 扫码工具的界面、扫码识别类型
 */
public class ToolScanTopView extends RelativeLayout implements IOnMaSDKDecodeInfo, Camera.PreviewCallback,
        ScaleFinderView.OnZoomOperatedListener {

    public static final String TAG = "ToolScanTopView";

    /**
     * Assigned from outside; while it is null, getScanRect falls back to a fixed finder rectangle
     * and a 34-pixel padding.
     */
    public QrImageView mQrImageView;


    /**
     * Null until attachActivity; every zoom, torch and result path checks it and does nothing
     * without it.
     */
    private ScanActivity mActivity;
    /**
     * Written by getScanRect and read back through getScanRegion.
     */
    private Rect mFinalRect; // 扫描最终区域，左上角像素坐标为(0,0)

    public ToolScanTopView(Context context) {
        this(context, null);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolScanTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tool_scan_top_view, this, true);
    }

    /**
     * The int overload picked by the runnable in onGetMaProportion; it does nothing when no
     * activity or autoZoomOperator is present.
     */
    private void startContinuousZoom(int zoomValue) {
        if (mActivity != null && mActivity.autoZoomOperator != null) {
            mActivity.autoZoomOperator.startZoom(zoomValue, 0);
        }
    }

    /**
     * 启动定时持续放大
     * @param zoomValue 放大百分比
     */
    @Override
    public void startContinuousZoom(float zoomValue) {
        // The fraction is truncated, so 37.9 becomes 37.
        if (mActivity != null && mActivity.autoZoomOperator != null) {
            mActivity.autoZoomOperator.startZoom((int) zoomValue,0);
        }
    }

    /**
     * 设置 zoom
     * @param zoomValue
     */
    @Override
    public void setZoom(float zoomValue) {
        // A manual zoom marks state 4 only if an auto zoom already happened, so proportion
        // handling stays blocked; a state of 0 is left so auto zoom can still fire.
        if (autoZoomState != 0){
            autoZoomState = 4;
        }

        if (mActivity != null) {
            int zoom = (int) zoomValue;
            if (mActivity.scanService != null) {
                mActivity.scanService.setZoom(zoom);
            }
        }
    }

    /**
     * 计算扫描区域(针对正中间二维码)，传入相机和预览宽高；取不到相机预览尺寸时返回null
     *
     * @param previewWidth
     * @param previewHeight
     * @return
     */
    public Rect getScanRect(Camera camera,int previewWidth, int previewHeight) {

        if(camera == null){
            return null;
        }

        Camera.Size cameraSize = null;
        // Any exception while reading parameters yields null instead of propagating.
        try{
            Camera.Parameters parameters = camera.getParameters();
            if(parameters != null){
                cameraSize = parameters.getPreviewSize();
            }
        } catch (Exception e){
            return null;
        }

        if (cameraSize == null) {
            return null;
        }

        double horScale = 0;
        double verScale = 0;

        // Preview sizes are landscape, so the camera height is divided by the view width and the
        // camera width by the view height; a 1920x1080 preview on a 1080x1920 view gives both
        // scales 1.0.
        horScale = (double) (cameraSize.height) / previewWidth;
        verScale = (double) (cameraSize.width) / previewHeight;

        // Screen-pixel fallback finder edges, used only when mQrImageView is null.
        int margintop = 362;
        int marginleft = 64;
        int marginbottom = 1252;
        int marginright = 885;
        int margin_H = 34;
        int margin_W = 34;

        Rect mFinderRect = new Rect(marginleft, margintop, marginright, marginbottom);
        if (mQrImageView != null) {
            int[] location = new int[2];
            mQrImageView.getLocationOnScreen(location);
            // Screen coordinates of the image view; the padding is 5% of its size per side, so a
            // 600-pixel-wide view gives 30.
            mFinderRect = new Rect(location[0], location[1], location[0] + mQrImageView.getWidth(), location[1] + mQrImageView.getHeight());

            margin_W = (int)(mQrImageView.getWidth() * 0.05);
            margin_H = (int)(mQrImageView.getHeight() * 0.05);
        }

        // Screen top and left become the camera left and top, rotating the padded finder into the
        // landscape frame; a finder top of 400 with padding 30 and verScale 1.0 gives left 370.
        Rect mFinderRectOver = new Rect((int)((mFinderRect.top - margin_H)* verScale ),
                (int)((mFinderRect.left - margin_W) * horScale),
                (int)((mFinderRect.bottom + margin_H)* verScale), 
                (int)((mFinderRect.right + margin_W) * horScale));

        // The third and fourth arguments are sizes, so overTemp.right and bottom hold a width and
        // height capped at the camera size, with left and top clamped at 0.
        Rect overTemp = new Rect((mFinderRectOver.left < 0 ? 0 : mFinderRectOver.left),
                (mFinderRectOver.top < 0 ? 0 : mFinderRectOver.top),
                (mFinderRectOver.width() <= cameraSize.width ? mFinderRectOver.width() : cameraSize.width ),
                (mFinderRectOver.height() <= cameraSize.height ? mFinderRectOver.height() : cameraSize.height ));

        mFinalRect = new Rect((mFinderRectOver.left < 0 ? 0 : mFinderRectOver.left),
                (mFinderRectOver.top < 0 ? 0 : mFinderRectOver.top),
                (mFinderRectOver.width() <= previewWidth ? mFinderRectOver.width() : previewWidth ),
                (mFinderRectOver.height() <= previewHeight ? mFinderRectOver.height() : previewHeight ));

        // 坐标按4对齐
        int leftMin = overTemp.left / 4 * 4;
        // Integer division rounds down, so 370 becomes 368.
        int topMin = overTemp.top / 4 * 4;
        int rightMin = overTemp.right / 4 * 4;
        int bottomMin = overTemp.bottom / 4 * 4;
        Rect alignedRect = new Rect(leftMin, topMin, rightMin, bottomMin);
        Rect mExpandedNew;
        // Half the gap between width (right) and height (bottom), rounded down to a multiple of 4;
        // width 660 and height 640 give 8, and the shorter side's origin moves back by it while
        // both sizes become the larger, forming a square: (368, 200, 660, 640) becomes (368, 192,
        // 660, 660).
        int sideOffset = Math.abs(alignedRect.right - alignedRect.bottom)/8 * 4;
        if(alignedRect.right > alignedRect.bottom){
            mExpandedNew = new Rect(alignedRect.left, alignedRect.top - sideOffset,Math.max(rightMin, bottomMin),Math.max(rightMin, bottomMin));
        } else {
            mExpandedNew = new Rect(alignedRect.left - sideOffset, alignedRect.top,Math.max(rightMin, bottomMin),Math.max(rightMin, bottomMin));
        }

        // mExpandedNew's right and bottom are sizes, so the real edges are origin plus size.
        int leftNew = mExpandedNew.left;
        int topNew = mExpandedNew.top;
        int rightNew = leftNew + mExpandedNew.right;
        int bottomNew = topNew + mExpandedNew.bottom;

        mFinalRect = new Rect(leftNew, topNew, rightNew, bottomNew);

        // Equals half the camera width minus the region's centre; a 1920-wide frame with edges 368
        // and 1028 gives 262, moving the region to 630..1290, centred on 960.
        int mCenterOffsetH = (cameraSize.width - mFinalRect.left - mFinalRect.right) / 2;
        int mCenterOffsetV = (cameraSize.height - mFinalRect.top - mFinalRect.bottom) / 2;

        mFinalRect.left += mCenterOffsetH;
        mFinalRect.right += mCenterOffsetH;
        mFinalRect.top += mCenterOffsetV;
        mFinalRect.bottom += mCenterOffsetV;




        MPaasLogger.a(TAG , "getScanRegion(left:"+mFinalRect.left+", top:"+mFinalRect.top + ", right:" +  mFinalRect.right + ", bottom:"+ mFinalRect.bottom);
        a_2.appendAndLogDebug(new StringBuilder().append("getScanRect(left:").append(mExpandedNew.left).append(", top:")
                .append(mExpandedNew.top).append(", right:").append(mExpandedNew.right).append(", bottom:"),
                mExpandedNew.bottom , TAG);

        // The returned square keeps sizes in right and bottom and is not centred; the centred edge
        // form exists only in mFinalRect.
        return mExpandedNew;
    }

    /**
     * 返回有效的扫描最终区域，无效时返回null
     *
     * @return
     */
    public Rect getScanRegion() {
        // Null before any getScanRect call, and also null when the left or top edge is 0 or less
        // or the region is empty or inverted.
        if (mFinalRect == null || mFinalRect.left <= 0 || mFinalRect.top <= 0 || mFinalRect.right <= mFinalRect.left || mFinalRect.bottom <= mFinalRect.top) {
            return null;
        }

        return mFinalRect;
    }

    public void hideTorch() {
        if (mActivity != null) {
            MPaasScanService service = mActivity.scanService;
            if (service != null) {
                service.isTorchOn();
            }
        }
    }

    public void onStartScan() {

    }

    public IPageScan getScanPage() {
        IPageScan scanPage = mPageScan;
        if (scanPage != null) {
            return scanPage;
        } else {
            return null;
        }
    }

    /**
     * The page is looked up again inside the runnable, so one cleared before it runs is skipped;
     * results are dropped when no activity is attached.
     */
    public void onResultMa(final BQCScanResult maScanResult) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getScanPage() != null) {
                        getScanPage().onResultMa(maScanResult);
                    }
                }
            });
        }

    }

    @Override
    public void onGetRecognizeStage(int stage) {
    }

    /**
     * Stored in mTopViewCallback, though no method here calls any of its members.
     */
    public interface TopViewCallback {

        void scanSuccess();

        void setOnAlbumRecognized(boolean onAlbumRecognized);

        void clearSurface();

        void startPreview();

        void stopPreview(boolean release);

        void selectPic(); // 选择照片

        void onAlbumResult(MaScanResult scanResult); // 相册扫描结果

        boolean turnTorch(); // 打开闪光灯；

        void turnEnvDetection(boolean enable);  // 检测环境的开关
    }

    public TopViewCallback mTopViewCallback;

    private IPageScan mPageScan;

    public void attachActivity(ScanActivity activity) {
        mActivity = activity;
    }

    public void detachActivity() {
        mActivity = null;
    }

    public void setScanPage(IPageScan pageScan) {
        this.mPageScan = pageScan;
    }

    public void setTopViewCallback(TopViewCallback callback) {
        this.mTopViewCallback = callback;
    }


    /**
     * Created lazily on the first bright frame and reused afterwards, so no runnable is allocated
     * per frame.
     */
    private Runnable hideTorchRunnable;
    private Runnable showTorchRunnable;
    private int low_threshold = 70;
    private int high_threshold = 140;
    /**
     * Count of consecutive frames whose code proportion lies in the zoom range.
     */
    private int frameNum = 0;

    @Override
    public void onGetAvgGray(int avgGray) {
        // A value of 0 is treated as no reading and ignored.
        if (avgGray == 0) {
            return;
        }
        // Only values above 140 pass both tests; 150 posts hideTorch and 100 does not.
        if (avgGray >= low_threshold && avgGray > high_threshold) {

            if (hideTorchRunnable == null) {
                hideTorchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideTorch();
                    }
                };
            }
            ScanActivity activity = mActivity;
            if (activity != null) {
                activity.runOnUiThread(hideTorchRunnable);
            }
        }
    }

    /**
     * Values used here: 0 idle, 2 auto zoom started, 3 reverted, 4 manual zoom; anything above 1
     * makes onGetMaProportion return at once.
     */
    private int autoZoomState = 0;

    @Override
    public void onGetMaProportion(float proportion) {
        if (mActivity == null || mActivity.isFinishing() || autoZoomState > 1) {
            return;
        }
        // 码占比在 (0.05, 0.4) 内连续出现5帧后自动放大
        if (!(proportion > 0.05 && proportion < 0.4)) {
            // Any out-of-range frame restarts the streak.
            frameNum = 0;
        }
        // The pre-increment happens only for in-range frames, so the fifth consecutive one
        // triggers.
        if (proportion > 0.05 && proportion < 0.4 && ++frameNum >= 5) {
            autoZoomState = 2;
            // Smaller codes get more zoom: 0.2 gives 60, 0.1 gives 67.
            final int zoom = (int) (75.0f - proportion * 75.0f);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startContinuousZoom(zoom);
                }
            });
            return;
        }
        // Reached only from state 0 or 1 without a trigger, so the state returns to idle.
        autoZoomState = 0;
    }

    @Override
    public void onGetMaProportionAndSource(float proportion, int source) {
    }

    @Override
    public void onGetWhetherFrameBlur(float blurThreshold, float frameVariance, boolean isBlur) {
    }

    @Override
    public void onZoomReverted() {
        // As in setZoom, only a nonzero state is changed, keeping auto zoom blocked after it has
        // run.
        if (autoZoomState != 0){
            autoZoomState = 3;
        }

        if (mActivity != null) {
            if (mActivity.scanService != null) {
                mActivity.scanService.setZoom(Integer.MIN_VALUE);
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Raw preview bytes go to the page unchanged; with no page set the frame is dropped.
        IPageScan pageScan = getScanPage();
        if (pageScan != null) {
            pageScan.onPreviewFrame(data, camera);
        }
    }

}
