package com.youku.saosao.alipay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.youku.ribut.demo.scan.port.IPageScan;
import com.youku.saosao.R;
import com.youku.saosao.activity.CaptureActivity;

import java.io.InputStream;

/**
 * The scan page's overlay: the torch button, the scan region, album pictures, and the hand-over of results
 * to the current tab (the fragment in mCurrentFragment, when it is a scan page).
 */
public class ToolScanTopView extends RelativeLayout implements IOnMaSDKDecodeInfo {

    public static final String TAG = "ToolScanTopView";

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

    /** The tab shown now; set by the capture page. */
    public Fragment mCurrentFragment;
    public TopViewCallback mTopViewCallback;
    public View mTorchButton;
    private CaptureActivity mActivity;
    private Rect mFinalRect;

    public ToolScanTopView(Context context) {
        this(context, null);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolScanTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.tool_scan_top_view, this, true);
        mTorchButton = findViewById(R.id.torch_button);
        mTorchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows the torch state read back from the camera.
                if (mTopViewCallback != null) {
                    v.setSelected(mTopViewCallback.turnTorch());
                }
            }
        });
    }

    public void attachActivity(CaptureActivity activity) {
        mActivity = activity;
    }

    public void detachActivity() {
        mActivity = null;
    }

    public void setTopViewCallback(TopViewCallback callback) {
        this.mTopViewCallback = callback;
    }

    /** The current tab when it is a scan page, else null. */
    public IPageScan getScanPage() {
        return mCurrentFragment instanceof IPageScan ? (IPageScan) mCurrentFragment : null;
    }

    public void onStartScan() {
    }

    /**
     * The scan area in camera coordinates: the middle square of the preview (the QR frame), or null when the
     * camera has no preview size.
     */
    public Rect getScanRect(Camera camera, int previewWidth, int previewHeight) {
        if (camera == null) {
            return null;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return null;
        }
        if (size == null || size.width <= 0 || size.height <= 0) {
            return null;
        }
        int side = Math.min(size.width, size.height) * 3 / 4 / 4 * 4;
        int left = (size.width - side) / 2 / 4 * 4;
        int top = (size.height - side) / 2 / 4 * 4;
        mFinalRect = new Rect(left, top, left + side, top + side);
        MPaasLogger.a(TAG, "getScanRect " + mFinalRect);
        return new Rect(mFinalRect);
    }

    /** The scan area for focusing, or null when it is not valid. */
    public Rect getScanRegion() {
        if (mFinalRect == null || mFinalRect.left <= 0 || mFinalRect.top <= 0 || mFinalRect.right <= mFinalRect.left || mFinalRect.bottom <= mFinalRect.top) {
            return null;
        }
        return mFinalRect;
    }

    /** Results go to the current scan page on the UI thread; dropped when no page is attached. */
    public void onResultMa(final BQCScanResult result) {
        final CaptureActivity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IPageScan page = getScanPage();
                if (page != null) {
                    if (mTopViewCallback != null) {
                        mTopViewCallback.scanSuccess();
                    }
                    page.onResultMa(result);
                }
            }
        });
    }

    /**
     * Decodes the code in a picked picture; a found code goes to the callback as an album result, else a
     * toast says none was found and live scanning goes on.
     */
    public void onPictureSelected(Uri uri) {
        if (uri == null || mTopViewCallback == null) {
            return;
        }
        mTopViewCallback.setOnAlbumRecognized(true);
        MaScanResult result = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                result = new MaPictureEngineServiceImpl().process(bitmap);
            }
        } catch (Exception e) {
            MPaasLogger.c(TAG, "onPictureSelected " + uri, e);
        }
        if (result != null) {
            mTopViewCallback.onAlbumResult(result);
        } else {
            mTopViewCallback.setOnAlbumRecognized(false);
            Toast.makeText(getContext(), R.string.scan_album_no_code, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetAvgGray(int avgGray) {
    }

    @Override
    public void onGetMaProportion(float proportion) {
    }

    @Override
    public void onGetRecognizeStage(int stage) {
    }

    @Override
    public void onGetWhetherFrameBlur(float blurThreshold, float frameVariance, boolean isBlur) {
    }

    @Override
    public void onGetMaProportionAndSource(float proportion, int source) {
    }
}
