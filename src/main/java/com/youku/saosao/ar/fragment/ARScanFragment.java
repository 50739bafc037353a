/*
 * Scan screen that forwards camera preview frames to an ArImageRecognizer and reacts to its
 * callbacks. onCreate builds the recognizer and configures it from remote config before any view
 * exists, and onCreateView binds the views. onResume and onHiddenChanged(false) post a runnable
 * that enables recognition and starts the ring animations. onPause and onHiddenChanged(true)
 * disable recognition, reset the request budget and stop the animations. Frames are ignored once a
 * result has been handled, and because recognizer callbacks run on its background thread, UI work
 * is posted to the root view.
 */
package com.youku.saosao.ar.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.analytics.AnalyticsAgent;
import com.youku.ribut.demo.scan.port.IPageScan;
import com.youku.saosao.R;
import com.youku.saosao.ar.ArImageRecognizer;
import com.youku.saosao.ar.Frame;
import com.youku.saosao.ar.RoundBoxModule;
import com.youku.saosao.ar.network.MtopArScanData;
import com.youku.saosao.util.Utils;
import com.youku.saosao.widget.ArImageView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ARScanFragment extends Fragment implements IPageScan {
    /**
     * Remote config keys for the request budget and the interval; missing or unparsable values
     * fall back to the defaults in initCloudRecognizer.
     */
    private static final String KEY_AR_MAX_TIMES = "key_ar_scan_max_times";
    private static final String KEY_REQUEST_INTERVAL = "key_ar_scan_request_interval";
    private static final String TAG = "ARScanFragment";
    private ArImageRecognizer arImageRecognizer;
    private ArImageView arImageView;
    /**
     * Time of the latest resume, used to report how long a successful scan took.
     */
    private long beginScanTime;
    /**
     * Allocated on the first frame and reused afterwards; its size comes from the camera preview
     * size at that moment.
     */
    private Frame frame;
    private ImageView mDebugImageView;
    private TextView mScanArDesc;
    private boolean mDebugModel;
    private View mPreviewView;
    private RoundBoxModule roundBoxModule;
    /**
     * Set when a hit is handled, so that later frames are dropped until doPause clears it.
     */
    private boolean mResultHandled = false;
    /**
     * The request interval actually in use, kept so it can be reported alongside a hit.
     */
    private long mIntervalTime = 2000;
    /**
     * The debug bitmap is held weakly, so it can be collected before mDebugRunnable runs; in that
     * case nothing is shown.
     */
    private WeakReference<Bitmap> bitmapWeakReference = null;
    /**
     * The pending enable task, kept so that a pause can cancel it before it fires.
     */
    private Runnable mResumeRunnable = null;
    private Runnable mDebugRunnable = new Runnable() {
        @Override
        public void run() {
            if (bitmapWeakReference != null && bitmapWeakReference.get() != null) {
                mDebugImageView.setImageBitmap(bitmapWeakReference.get());
            }
        }
    };

    /**
     * Stops sending and resets the request count, so each resume gets a fresh budget of maxTimes
     * requests. Clearing mResultHandled lets frames through again after a handled result.
     */
    private void doPause() {
        if (this.arImageRecognizer != null) {
            // Clearing requesting means a request still running in the background no longer blocks
            // frames after the next resume.
            this.arImageRecognizer.requesting = false;
            this.arImageRecognizer.enabled = false;
            this.arImageRecognizer.requestCount = 0;
        }
        // Cancels an enable that has not fired yet, so a quick pause right after a resume leaves
        // recognition off.
        if (getView() != null && mResumeRunnable != null) {
            getView().removeCallbacks(mResumeRunnable);
        }
        stopAnim();
        mResultHandled = false;
    }

    /**
     * delay is 1000 ms from onResume and 0 when the fragment is shown again; recognition and the
     * animations start only once it has passed.
     */
    private void doResume(long delay) {
        this.beginScanTime = System.currentTimeMillis();
        if (getView() != null) {
            // Removing the previous runnable first prevents two pending enables when resume is
            // called twice in a row.
            getView().removeCallbacks(mResumeRunnable);
            getView().postDelayed(mResumeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (ARScanFragment.this.arImageRecognizer != null) {
                        ARScanFragment.this.arImageRecognizer.enabled = true;
                    }
                    if (roundBoxModule != null) {
                        RoundBoxModule module = roundBoxModule;
                        try {
                            // The animations are built once and reused across resumes. The outer
                            // ring turns forward and the inner ring backward, one full turn per
                            // 2665 ms, repeating indefinitely.
                            if (module.reverseAnimation == null) {
                                module.reverseAnimation = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                module.reverseAnimation.setRepeatMode(-1);
                                module.reverseAnimation.setRepeatCount(Animation.INFINITE);
                                module.reverseAnimation.setDuration(2665);
                                module.reverseAnimation.setInterpolator(new LinearInterpolator());
                            }
                            if (module.forwardAnimation == null) {
                                module.forwardAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                module.forwardAnimation.setRepeatMode(-1);
                                module.forwardAnimation.setRepeatCount(Animation.INFINITE);
                                module.forwardAnimation.setDuration(2665);
                                module.forwardAnimation.setInterpolator(new LinearInterpolator());
                            }
                            module.outerImage.startAnimation(module.forwardAnimation);
                            module.innerImage.startAnimation(module.reverseAnimation);
                        } catch (Throwable e) {
                        }
                    }
                    if (arImageView != null) {
                        arImageView.startWhitePoint();
                    }
                }
            }, delay);
        }
        // The description text is reset immediately, not after the delay.
        this.mScanArDesc.setText(R.string.ar_scan_desc_text);
    }

    /**
     * Reads key from a remote config namespace through OrangeConfigImpl.k.e. A null or empty
     * namespace map returns defValue, and a missing or non-numeric key makes parseLong throw,
     * which also returns defValue.
     */
    public static long getFromOrangeConfig(String key, long defValue) {
        long value = defValue;
        try {
            Map<String, String> configs = OrangeConfigImpl.k.e("android_usercenter_config");
            if (configs != null && !configs.isEmpty()) {
                return Long.parseLong(configs.get(key));
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Called on the recognizer's thread. It marks the result as handled first, so onPreviewFrame
     * stops forwarding frames. It then reports the scan time, the encoded URL and the interval,
     * and posts the navigation to the main thread.
     */
    private void handleResult(final MtopArScanData data) {
        this.mResultHandled = true;
        if (data != null && data.data != null && !TextUtils.isEmpty(data.data.redirectUrl)) {
            final String targetUrl = data.data.redirectUrl;
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }
            if (this.beginScanTime > 0) {
                // The duration counts from the resume, so it includes the enable delay; for
                // example, a hit 4500 ms after onResume reports 4500.
                long scanDuration = System.currentTimeMillis() - this.beginScanTime;
                Map<String, String> properties = new HashMap<>();
                properties.put("time", String.valueOf(scanDuration));
                properties.put("url", URLEncoder.encode(targetUrl));
                properties.put("intervalTime", String.valueOf(this.mIntervalTime));
                AnalyticsAgent.trackCustomEvent("page_scan", AnalyticsAgent.EVENT_CUSTOM, "ykphoneARscan", "", "", properties);
            }
            if (getView() != null) {
                // Navigation is posted because this method runs off the main thread; if the view
                // is already gone, nothing is opened.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = ARScanFragment.this.getContext();
                        new Nav(context).d(targetUrl);
                    }
                });
            }
        }
    }

    /**
     * Needs an attached context to read the screen size, which stands in as the preview size.
     * Defaults are 2000 ms between requests and 1000 requests per budget.
     */
    private void initCloudRecognizer() {
        Context context = getContext();
        Point screenSize = new Point();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getSize(screenSize);
        this.arImageRecognizer = new ArImageRecognizer();
        this.mIntervalTime = getFromOrangeConfig(KEY_REQUEST_INTERVAL, 2000);
        long maxTimes = getFromOrangeConfig(KEY_AR_MAX_TIMES, 1000);
        ArImageRecognizer recognizer = this.arImageRecognizer;
        recognizer.maxTimes = maxTimes;
        recognizer.requestInterval = this.mIntervalTime;
        this.arImageRecognizer.previewWidth = screenSize.x;
        this.arImageRecognizer.previewHeight = screenSize.y;
        // A full-width band from 1/5 to 7/10 of the screen height; for example, 1080x1920 gives
        // Rect(0, 384, 1080, 1344).
        this.arImageRecognizer.scanRect = new Rect(0, screenSize.y / 5, screenSize.x, (screenSize.y * 7) / 10);
        this.arImageRecognizer.listener = new ArImageRecognizer.RecognizeListener() {
            @Override
            public void onRecognizeSuccess(MtopArScanData data) {
                ARScanFragment.this.handleResult(data);
            }

            // In debug mode only, decodes the sent crop on the recognizer's thread and posts its
            // display after 300 ms. Any pending display is replaced, so only the latest crop
            // appears.
            @Override
            public void onRecognizedData(byte[] data) {
                if (mDebugModel) {
                    if (data != null && data.length > 0) {
                        Bitmap bitmap = Utils.bytesToBitmap(data);
                        if (bitmap != null) {
                            bitmapWeakReference = new WeakReference<>(bitmap);
                            if (ARScanFragment.this.getView() != null) {
                                ARScanFragment.this.getView().removeCallbacks(mDebugRunnable);
                                ARScanFragment.this.getView().postDelayed(mDebugRunnable, 300);
                            }
                        }
                    }
                }
            }

            @Override
            public void onRecognizedFailed() {
                if (ARScanFragment.this.getView() != null) {
                    ARScanFragment.this.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ARScanFragment.this.getContext(), "识别失败", Toast.LENGTH_LONG).show();
                            ARScanFragment.this.stopAnim();
                        }
                    });
                }
            }
        };
    }

    /**
     * The preview layout has to be a RelativeLayout that holds both ring images for
     * RoundBoxModule.
     */
    private void initView(View rootView) {
        this.mScanArDesc = (TextView) rootView.findViewById(R.id.ar_scan_desc);
        this.mPreviewView = rootView.findViewById(R.id.ar_preview_layout);
        this.mDebugImageView = (ImageView) rootView.findViewById(R.id.ar_debug_image);
        this.roundBoxModule = new RoundBoxModule((RelativeLayout) this.mPreviewView);
        this.arImageView = (ArImageView) rootView.findViewById(R.id.ar_image_view);
    }

    /**
     * Cancels the ring animations and stops the white-point effect; recognition itself stays as it
     * is.
     */
    private void stopAnim() {
        if (this.roundBoxModule != null) {
            try {
                RotateAnimation forwardAnimation = this.roundBoxModule.forwardAnimation;
                if (forwardAnimation != null) {
                    forwardAnimation.cancel();
                }
                RotateAnimation reverseAnimation = this.roundBoxModule.reverseAnimation;
                if (reverseAnimation != null) {
                    reverseAnimation.cancel();
                }
            } catch (Throwable e) {
            }
        }
        if (this.arImageView != null) {
            this.arImageView.stopWhitePoint();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recognizer exists before any view, so onPreviewFrame can use it as soon as frames
        // arrive.
        initCloudRecognizer();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scan_ar_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.arImageRecognizer != null) {
            // Drops queued frame work, then stops the worker thread; the recognizer cannot process
            // frames after this.
            this.arImageRecognizer.handler.removeCallbacksAndMessages(null);
            this.arImageRecognizer.handlerThread.quit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            doPause();
        } else {
            doResume(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        doPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!this.mResultHandled) {
            if (this.frame == null) {
                int width = camera.getParameters().getPreviewSize().width;
                int height = camera.getParameters().getPreviewSize().height;
                this.frame = new Frame();
                this.frame.width = width;
                this.frame.height = height;
                this.frame.yData = new byte[(width * height)];
                this.frame.uvData = new byte[((width * height) / 2)];
            }
            System.arraycopy(data, 0, this.frame.yData, 0, this.frame.yData.length);
            System.arraycopy(data, this.frame.yData.length, this.frame.uvData, 0, this.frame.uvData.length);
            // rawData keeps a reference to the camera's buffer; submitFrame makes its own copy
            // before handing the frame to its thread.
            this.frame.rawData = data;
            if (this.arImageRecognizer != null) {
                this.arImageRecognizer.submitFrame(this.frame.rawData, this.frame.width, this.frame.height);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recognition and the animations start 1000 ms after every resume.
        doResume(1000);
    }

    @Override
    public void onResultMa(BQCScanResult result) {
    }

    @Override
    public void setDebugModel(boolean enable) {
        // Only controls whether onRecognizedData shows the sent crop in mDebugImageView.
        this.mDebugModel = enable;
    }
}
