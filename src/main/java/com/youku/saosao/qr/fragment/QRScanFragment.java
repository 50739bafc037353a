/*
 * Runs the scan page: it reacts to decoded codes from the scan engine and to images picked from
 * the gallery, and decides where each code leads. A code first goes through prefix checks in
 * doQrCode that may broadcast it, open a deep link or start a service. If no check and no
 * registered QrCodeInterceptor handles it, the code goes to a server lookup, and the JSON answer
 * is dispatched by its "sc" value in parsePRCodeSuccess. Lifecycle callbacks start and stop the
 * scan-line animation through doResume and doPause. Public setters set flags (debug mode,
 * broadcast, force close, callback, source) that change how later results are handled.
 */
package com.youku.saosao.qr.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.taobao.android.nav.Nav;
import com.youku.analytics.AnalyticsAgent;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.ribut.demo.scan.port.IPageScan;
import com.youku.saosao.R;
import com.youku.saosao.StringEscapeUtils;
import com.youku.saosao.activity.CaptureDebugResultActivity;
import com.youku.saosao.activity.CaptureResultAcitvity;
import com.youku.saosao.alipay.ToolScanTopView;
import com.youku.saosao.analysis.UtStaticsManager;
import com.youku.saosao.network.MtopRequestManager;
import com.youku.saosao.plugin.NavInterceptor;
import com.youku.saosao.plugin.QrCodeInterceptor;
import com.youku.saosao.util.Logger;
import com.youku.saosao.util.Utils;
import com.youku.saosao.widget.QrImageView;
import com.youku.usercenter.passport.api.Passport;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scanning page fragment; the host calls onResultMa with decoded results, and the setter methods
 * below change how those results are routed.
 */
public class QRScanFragment extends Fragment implements IPageScan {

    private static final float BEEP_VOLUME = 0.1f;
    private static final long VIBRATE_DURATION = 200L;
    public static final int INTENT_TV_LOGIN_BACK = 101;
    /**
     * Request code for the gallery pick; onActivityResult matches on it to pass the picked image
     * to mScanTopView.
     */
    public final static int REQUEST_CODE_GALLERY = 0x100;
    /**
     * Prefix for play pages; goPlayVideo appends the server's ps code to it.
     */
    public final static String PlayVideoUrl = "http://ql.video.example/";
    private static final String QR_HOST_URL = "http://qr.video.example";
    /**
     * Value 0, which is the request code onActivityResult checks to reopen the result page for the
     * last scanned url.
     */
    public static final int INTENT_LOGIN = 0;
    public static final int INTENT_LOGIN_FIRST = 1099;
    /**
     * Keys read from the server's JSON answer: "ac", "ps", "sc" and "cid" sit under
     * scan_code.data, and "e" holds the status object whose "code" must be 0.
     */
    private final String QCODE_AC = "ac";
    private final String QCODE_PS = "ps";
    private final String QCODE_SC = "sc";
    private final String QCODE_CID = "cid";
    private final String QCODE_DESC = "desc";
    private final String QCODE_E = "e";
    private final String QCODE_CODE = "code";

    private final String QCODE_SCHEME = "scheme";
    private final String QCODE_DATA = "data";
    private final String QCODE_URL = "url";
    private final String QCODE_USERNAME = "username";
    private final String QCODE_SCAN_CODE = "scan_code";
    /**
     * Known values of data.sc, each choosing one branch in parsePRCodeSuccess.
     */
    private final String QCODE_RESULT_SELF_CHANNEL = "self_channel";
    private final String QCODE_RESULT_VIDEO_PLAY = "video_play";
    private final String QCODE_RESULT_SHORT_URL = "short_url";
    private final String QCODE_RESULT_LOGIN = "login";
    private final String QCODE_RESULT_NATIVE_SCHEME = "native_scheme";
    private static final int REQUEST_LOGIN_RESULT = 1000;
    /**
     * Action of the local broadcast sent by handleBroadcast when enableScanResultBroadcast(true)
     * was called.
     */
    private static final String SCAN_RESULT_BROADCAST_INTENT = "com.youku.saosao.scanresult";

    /**
     * Moves the scan line from one line-height above the frame down to the bottom of its parent,
     * built once in initView.
     */
    private Animation mQrScanningAnimation;
    private ImageView mQRScanningImageView;
    private MediaPlayer mediaPlayer;
    private boolean playBeep = false;
    private boolean vibrate = false;
    /**
     * Last scanned value, set in doQrCode and reused by onActivityResult when request code 0 comes
     * back OK.
     */
    private String url;
    private static final String TAG="QRScanFragment";
    /**
     * Substrings, not prefixes: isStart2TestPage opens any code that contains one of these
     * directly through Nav.
     */
    private final String[] TESTURL={"http://mt2.preview.example/core/preview/act/","http://h5.shop.example/src/ut"};

    private boolean mDebugModel = false;
    /**
     * When true, handleBroadcast sends the raw code (local) and the server JSON (remote) as local
     * broadcasts.
     */
    private boolean mScanResultBroadcast;
    /**
     * When true, a server answer only closes the page, through handleForceClose, and no result
     * page is opened.
     */
    private boolean mScanResultForceClose;
    /**
     * When true, doQrCode broadcasts every code on the miniapp action and closes the page before
     * any other routing.
     */
    private boolean mNeedCallback=false;
    public  QrImageView mQrImageView;
    private ImageView mIconAlbum;
    private View mAlbumLoadingView;
    private String mScanResultSource;
    private ToolScanTopView mScanTopView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 (INTENT_LOGIN) returning OK reopens the result page for the stored url
        // and waits for INTENT_TV_LOGIN_BACK.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            goResultActivity(url, true);
        }else if(resultCode==Activity.RESULT_OK && requestCode==INTENT_TV_LOGIN_BACK){/*结果页返回成功*/
            finishCurrentPage();
        }else if(requestCode == REQUEST_LOGIN_RESULT && resultCode == Activity.RESULT_OK){
            finishCurrentPage();
        }else if (resultCode == Activity.RESULT_OK && requestCode == QRScanFragment.REQUEST_CODE_GALLERY) {
            // The path is resolved only as a check: the image is forwarded only when a non-empty
            // file path exists for the picked Uri.
            String picPath=null;
            // A null data Intent or a failing lookup throws here; the Throwable is swallowed, so
            // picPath stays null and the pick is ignored.
            try {
                picPath=Utils.getPathFromUri(getContext(),data.getData());
            }catch (Throwable ignore){
                if(AppInfoProviderProxy.isDebuggable()){
                    ignore.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(picPath)) {
                Uri selectedImage = data.getData();
                // Without a top view set through setScanTopView, a picked image is silently
                // dropped.
                if(mScanTopView!=null) {
                    mScanTopView.onPictureSelected(selectedImage);
                }
            }
       }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View rootView =  inflater.inflate(R.layout.scan_layout, container,false);
        // Views must be bound before onResume runs, because doResume and doPause use
        // mQRScanningImageView directly.
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView){
        mQrImageView = rootView.findViewById(R.id.qr_imageview);
        mIconAlbum=rootView.findViewById(R.id.icon_photo_album);
        mQRScanningImageView = rootView.findViewById(R.id.scaning_line);
        mQrScanningAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F);
        mQrScanningAnimation.setDuration(1000L);
        mQrScanningAnimation.setRepeatCount(Animation.INFINITE);
        // The album icon opens the system image picker; its result comes back in onActivityResult
        // under REQUEST_CODE_GALLERY.
        mIconAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromGallery();
                UtStaticsManager.trackQrcodePage("a2h0f.8168542.photo.1", "photo");
            }
        });
        mAlbumLoadingView=rootView.findViewById(R.id.icon_photo_loading_layout);
    }

    /**
     * Centres a square on the frame size, whose edge is the larger of 80 percent of width/scaleX
     * and height/scaleY. Example: frame 1920x1080 with a 1080x1920 view gives scaleX 1.0 and
     * scaleY 1.0, size 864 raised to minSize 1920, so left 0 and top -420.
     */
    private Rect buildDefaultDecodeRegion(int width, int height) {
        int centerX = width / 2;
        int centerY = height / 2;
        double scaleX = (double) mQrImageView.getWidth() / height;
        double scaleY = (double) mQrImageView.getHeight() / width;
        int size = (int) (mQrImageView.getWidth() / scaleX * 0.8);
        int minSize = (int) (mQrImageView.getHeight() / scaleY);
        if (size <= minSize) {
            size = minSize;
        }
        int half = size / 2;
        int left = centerX - half;
        int top = centerY - half;
        Logger.debug(TAG, "x1=" + left + " y1=" + top + " w1=" + size);
        // The fourth argument of the Rect constructor is bottom, so size is passed as both right
        // and bottom coordinates.
        return new Rect(left * 2 / 3, top, size, size);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            doPause();
        }else{
            doResume(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        doPause();
    }

    @Override
    public void onResultMa(BQCScanResult bqcScanResult) {
        try {
            // A multi-result runs each code through doQrCode in order, so any of them may finish
            // the page before the rest are handled.
            if (bqcScanResult instanceof MultiMaScanResult) {
                MultiMaScanResult multiMaScanResult = (MultiMaScanResult) bqcScanResult;
                MaScanResult[] list = multiMaScanResult.a;
                for (MaScanResult maScanResult : list) {
                    doQrCode(maScanResult);
                }
            } else if (bqcScanResult instanceof MaScanResult) {
                MaScanResult maScanResult = (MaScanResult) bqcScanResult;
                doQrCode(maScanResult);
            }else{
                Toast.makeText(getContext(),"未识别的码",Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            MPaasLogger.c(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //1000毫秒之后再恢复扫描界面
        doResume(1000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player and nulling the field lets initBeepSound build a fresh one if the
        // fragment is created again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 停止扫描
     */
    private void doPause() {
        if (getView() != null) {
            // Removing the pending runnable keeps a delayed restart from doResume from firing
            // after the page has paused or been hidden.
            getView().removeCallbacks(mStartScanRunnable);
        }
        stopQrScanning();
    }

    /**
     * Posted with a delay by doResume and removed by doPause, so a single instance is needed to
     * cancel it.
     */
    private final Runnable mStartScanRunnable = new Runnable() {
        @Override
        public void run() {
            startQrScanning();
        }
    };

    /**
     * The beep is turned on only when the ringer is in normal mode; vibration is turned on every
     * time. With delay 0 or no view yet, scanning starts at once.
     */
    private void doResume(long delay) {
        playBeep = true;
        // getActivity() must be non-null here, so this runs only while the fragment is attached.
        AudioManager audioService = (AudioManager) getActivity().getSystemService(
            Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        if (delay > 0 && getView() != null) {
            getView().postDelayed(mStartScanRunnable, delay);
        } else {
            startQrScanning();
        }
    }

    /**
     * The checks run in a fixed order and each handled case returns early. Only codes that no
     * prefix check, test URL or interceptor claims reach the server lookup.
     */
    private void doQrCode(MaScanResult result) {
        // Keeping the value in the field lets onActivityResult reopen the result page for it
        // later.
        url = result.a;
        // 解析二维码
        playBeepSoundAndVibrate();

        // Callback mode wins over every other rule: the raw code is broadcast inside the app
        // package and the page closes.
        if(mNeedCallback){
            Intent intent=new Intent();
            intent.addFlags(0x01000000);
            intent.setAction("com.youku.saosao.intent.miniapp");
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("url",url);
            getContext().sendBroadcast(intent);
            finishCurrentPage();
            return;
        }

        if (!TextUtils.isEmpty(url) && url.startsWith("alipays://platformapi")) {
            Intent intent=new Intent();
            intent.addFlags(0x01000000);
            intent.setAction("com.youku.saosao.intent.alipay");
            intent.putExtra("url",url);
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
            finishCurrentPage();
            return;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("youku://platformapi")) {
            // Only the first "youku" is replaced, turning this prefix into the scheme the previous
            // branch matches, so both share one broadcast action.
            String aliPayAction=url.replaceFirst("youku","alipays");
            Intent intent=new Intent();
            intent.addFlags(0x01000000);
            intent.setAction("com.youku.saosao.intent.alipay");
            intent.putExtra("url",aliPayAction);
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
            finishCurrentPage();
            return;
        }else if (!TextUtils.isEmpty(url) && url.startsWith("youku://miniapp/openMiniApp")) {
            new Nav(getActivity()).toUri(url);
            return;
        } else if (!TextUtils.isEmpty(url) && (url.startsWith("youku://game")||url.startsWith("youku://test_game"))) {
            /*跳转独立游戏*/
            new Nav(getActivity()).toUri(url);
            return;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("aframe://monitor")) {
            /*aframe测试链路*/
            try {
                // The service is addressed by explicit component in this package, with the scanned
                // link as action and a fixed MIME type; start failures are only logged and the
                // page still closes.
                Intent intent=new Intent();
                intent.setComponent(new ComponentName(getContext().getPackageName(), "com.youku.aframe.core.service.YKTestCaseService"));
                intent.setAction(url);
                intent.setType("aframe.scanned");
                intent.setPackage(getContext().getPackageName());
                getContext().startService(intent);
            }catch (Throwable e){
                Log.e("AFrameTag", e.getMessage() == null ? "aframe扫码出错："+url : e.getMessage());
            }

            finishCurrentPage();
            return;
        } else if (isSmallVideoPageSource(url)) {
            if(start2SmallVideoPage(url)){
                finishCurrentPage();
                return;
            }
        } else if (!TextUtils.isEmpty(url) && url.startsWith("youku://virtuallife_entry")) {
            new Nav(getActivity()).toUri(url);
            return;
        }else if(!TextUtils.isEmpty(url) && url.startsWith("gaiax://gaiax/preview")) {
            //GAIA二维码扫码
        }else if(!TextUtils.isEmpty(url) && url.startsWith("ribut://ribut")){
            // A failure to start this tool only prints the trace and lets the code fall through to
            // the general path.
            try {
                Utils.startRibut(url,getActivity());
                return;
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        if (isStart2TestPage(url)) {
            new Nav(getActivity()).toUri(url);
            finishCurrentPage();
            return;
        }
        //本地拦截器处理
        boolean intercepted = false;
        // Iterating a CopyOnWriteArrayList walks a snapshot, so interceptors registered or removed
        // meanwhile do not break the loop.
        CopyOnWriteArrayList<QrCodeInterceptor> interceptors = QrCodeInterceptor.interceptors;
        for (QrCodeInterceptor interceptor : interceptors) {
            Objects.toString(interceptor);
            // The first interceptor that returns true wins; its class name is recorded with the
            // code and no later interceptor is asked.
            if (interceptor.intercept(getActivity(), url)) {
                intercepted = true;
                UtStaticsManager.trackQrcodeResponse(url, interceptor.getClass().getName(), true);
                break;
            }
        }
        // Unclaimed codes are first broadcast as "local" and then sent to the server; the server
        // answer is broadcast again as "remote".
        if (!intercepted) {
            handleBroadcast(url, true);
            requestPRCodeNew(url);
        }
    }

    private void doShowSokuDialog() {

    }


    /**
     * Builds the player only once, on the music stream, and only while beeping is enabled;
     * onDestroy releases it.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener =
        new MediaPlayer.OnCompletionListener() {
            // Rewinding to the start lets the next successful scan play the beep from the
            // beginning.
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                }
            }
        };

    /**
     * 震动以及响铃
     */
    private void playBeepSoundAndVibrate() {
        // Both flags are set by doResume, so a code that arrives before the first resume neither
        // beeps nor vibrates.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            // Vibrates for VIBRATE_DURATION milliseconds on every decoded code.
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private void takePhotoFromGallery() {
        try {
            // ACTION_PICK on the external images collection returns a content Uri, which
            // onActivityResult handles.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlbumLoading(){
        mAlbumLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideAlbumLoading(){
        mAlbumLoadingView.setVisibility(View.GONE);
    }

    /**
     * Checking isFinishing keeps finish() from running twice when several paths close the page in
     * one flow.
     */
    private void finishCurrentPage() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Does nothing unless broadcasting was enabled. The result extra holds either the raw code or
     * the server JSON, and resultType tells which.
     */
    private void handleBroadcast(String result, boolean local) {
        if (mScanResultBroadcast) {
            try {
                Intent intent = new Intent(SCAN_RESULT_BROADCAST_INTENT);
                intent.putExtra("result", result);
                intent.putExtra("resultType", local ? "local" : "remote");
                // Sent through LocalBroadcastManager, so only receivers inside this process
                // registered for SCAN_RESULT_BROADCAST_INTENT see it.
                LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                    .sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true after closing the page when force close is on, so callers stop before showing
     * any result; false means handling goes on.
     */
    private boolean handleForceClose() {
        try {
            if (mScanResultForceClose) {
                finishCurrentPage();
                return true;
            }
        } catch (Throwable e) {
            // 不处理这个异常
        }
        return false;
    }

    private boolean handleScanSource(String schemeWithScanSource) {
        try {
            Uri uri = Uri.parse(schemeWithScanSource);
            String scanVersion = uri.getQueryParameter("version");

            if ("2.0".equals(scanVersion) && !"cast_screen".equals(mScanResultSource)) {
                Toast.makeText(getContext().getApplicationContext(), "请在播放页点击「投屏」进行操作", Toast.LENGTH_LONG)
                    .show();
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * 解析码
     */
    private void parsePRCodeResult(String result) throws JSONException {
        // Stays true unless a well-formed answer with e.code 0 is handled by parsePRCodeSuccess,
        // so every other shape ends on the no-result page.
        boolean showNoResult = true;

        if (!TextUtils.isEmpty(result)) {
            String escaped;
            try {
                // The writer starts at 1.5 times the input length because escaping can only make
                // the text longer.
                StringWriter writer = new StringWriter((int) (result.length() * 1.5));
                StringEscapeUtils.escapeJava(writer, result);
                escaped = writer.toString();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // escaped has its quotes escaped and is no longer JSON, so the answer itself is parsed.
            JSONObject obj = new JSONObject(result);
            if (obj.has(QCODE_SCAN_CODE)) {
                JSONObject scanObj = obj.getJSONObject(QCODE_SCAN_CODE);
                if (scanObj.has(QCODE_E)) {
                    JSONObject e = scanObj.getJSONObject(QCODE_E);
                    // Expected shape: {"scan_code":{"e":{"code":0},"data":{"sc":...,"ps":{...}}}};
                    // any non-zero code counts as no result.
                    if (e.has(QCODE_CODE) && e.getInt(QCODE_CODE) == 0) {
                        showNoResult = !parsePRCodeSuccess(scanObj);
                    }
                }
            }
        }

        if (showNoResult) {
            showNoResultActivity();
        }
    }

    /**
     * Returns "" for a null object, an empty key or a missing key, so callers can test results
     * with TextUtils.isEmpty without null checks.
     */
    private String getJsonValue(JSONObject obj, String key) throws JSONException {
        if (obj != null && !TextUtils.isEmpty(key) && obj.has(key)) {
            return obj.getString(key);
        }
        return "";
    }

    /**
     * 解析成功的码
     *
     * @return 是否解析成功
     */
    private boolean parsePRCodeSuccess(JSONObject obj) throws JSONException {
        // Returns true when the answer was handled and false when the caller should show the
        // no-result page.
        if (obj == null || !obj.has(QCODE_DATA)) {
            return false;
        }

        JSONObject data = obj.getJSONObject(QCODE_DATA);
        // username is read from the scan_code object, one level above data, and is passed to the
        // personal channel page.
        String username = getJsonValue(obj, QCODE_USERNAME);
        String ac = getJsonValue(data, QCODE_AC);
        String sc = getJsonValue(data, QCODE_SC);
        String psSource = "";
        String psScheme = "";
        // These stay null when data has no ps object, while source and scheme default to "".
        String psCid = null;
        String psCode = null;
        String psUrl = null;
        if (data.has(QCODE_PS)) {
            JSONObject ps = data.getJSONObject(QCODE_PS);
            psCode = getJsonValue(ps, QCODE_CODE);
            psCid = getJsonValue(ps, QCODE_CID);
            psUrl = getJsonValue(ps, QCODE_URL);
            psSource = getJsonValue(ps, "source");
            psScheme = getJsonValue(ps, "scheme");
        }
        // The code is preferred and the ps url is the fallback; with no ps object both are null,
        // and the analytics map gets null for "url".
        final String codeOrUrl = TextUtils.isEmpty(psCode) ? psUrl : psCode;

        getActivity();
        HashMap<String, String> map=new HashMap<>();
        map.put("source",psSource==null?"":psSource);
        map.put("ac",ac==null?"":ac);
        map.put("sc",sc==null?"":sc);
        map.put("url",codeOrUrl);
        // The analytics event is sent for every answer that has data, before the sc branch is
        // chosen, even when the code is later rejected.
        AnalyticsAgent.utCustomEvent("page_scan", AnalyticsAgent.EVENT_CUSTOM, "ykphonescan", "", "", map);

        // An empty sc rejects the answer; an unrecognised non-empty sc falls through every branch
        // and returns true, so no no-result page is shown.
        if (TextUtils.isEmpty(sc)) {
            return false;
        } else if (sc.equals(QCODE_RESULT_SELF_CHANNEL)) {
            if (TextUtils.isEmpty(psCid)) {
                return false;
            }
            goNativePersonalChannel(psCid, username);
        } else if (sc.equals(QCODE_RESULT_VIDEO_PLAY)) {
            // 播放有原生goplay协议的视频
            if (!TextUtils.isEmpty(psScheme)) {
                // A native scheme is tried first; if Nav returns false or throws, the play-code
                // route below is used instead.
                try {
                    if (new Nav(getActivity()).toUri(psScheme)) {
                        return true;
                    }
                } catch (Exception ignore) {
                }
            }

            if (TextUtils.isEmpty(psCode)) {
                return false;
            }
            // Cache mode is on only when ac is exactly "cache"; passing finish=false opens the
            // result page without waiting for its result.
            goPlayVideo(psCode, false, TextUtils.equals(ac, "cache"));
        } else if (sc.equals(QCODE_RESULT_SHORT_URL)) {
            if (TextUtils.isEmpty(psUrl)) {
                return false;
            }
            // The short URL goes to NavInterceptor first, and the H5 page opens only when the
            // interceptor declines it.
            NavInterceptor navInterceptor=new NavInterceptor();
            if(!navInterceptor.intercept(getActivity(),psUrl)){
                goH5Page(psUrl);
            }
        } else if (sc.equals(QCODE_RESULT_LOGIN)) {

        } else if (sc.equals(QCODE_RESULT_NATIVE_SCHEME)) {
            // 其他原生页面的协议
            if (!TextUtils.isEmpty(psScheme)) {
                // A version-2.0 scheme opened from the wrong source has already shown its toast
                // here and is then reported as no result.
                if (handleScanSource(psScheme)) {
                    return false;
                }
                try {
                    if (new Nav(getActivity()).toUri(psScheme)) {
                        return true;
                    }
                } catch (Exception ignore) {
                }
            }
            // Reached when the scheme is empty, Nav returns false or Nav throws.
            return false;
        }
        return true;
    }

    private void goH5Page(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Nav resolves the link from the fragment's context, then the scan page closes.
        new Nav(getContext()).toUri(url);
        finishCurrentPage();
    }

    private void goNativePersonalChannel(String userId, String userName) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // uid holds the cid from the server; "flag" and "source" are fixed values expected by the
        // channel route.
        Bundle data = new Bundle();
        data.putString("uid", userId);
        data.putString("flag", "-1");
        data.putString("source", "scan");
        //添加数据
        Activity  activity=getActivity();
        Nav nav = new Nav(activity);
        nav.withExtras(data);
        nav.toUri("youku://userChannel");
        finishCurrentPage();
    }

    private void goPlayVideo(String psCode, boolean finish, boolean isOpenCache) {
        if (TextUtils.isEmpty(psCode)) {
            return;
        }
        // The play URL is PlayVideoUrl followed by the code; for code "abc" the result page gets
        // PlayVideoUrl + "abc".
        final String playVideoUrl = PlayVideoUrl + psCode;
        goResultActivity(playVideoUrl, finish, isOpenCache);
    }

    private void goResultActivity(String url, boolean finish) {
        goResultActivity(url, finish, false);
    }

    /**
     * Both branches close the scan page after launching; finish=true only changes the launch to
     * startActivityForResult with INTENT_TV_LOGIN_BACK.
     */
    private void goResultActivity(String url, boolean finish, boolean isOpenCache) {

        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CaptureResultAcitvity.class);
            Bundle data = new Bundle();
            data.putString(QCODE_URL, url);
            data.putBoolean("isOpenCache",isOpenCache);
            intent.putExtras(data);
            if (finish) {
                startActivityForResult(intent, INTENT_TV_LOGIN_BACK);
            } else {
                startActivity(intent);
            }
            finishCurrentPage();
        } catch (Throwable e) {
            if(AppInfoProviderProxy.isDebuggable()){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the result page with just the is_show_no_result flag and no url, then closes the scan
     * page.
     */
    private void showNoResultActivity() {
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CaptureResultAcitvity.class);
            Bundle data = new Bundle();
            data.putBoolean("is_show_no_result", true);
            intent.putExtras(data);
            startActivity(intent);
            finishCurrentPage();
        } catch (Throwable e) {
            if(AppInfoProviderProxy.isDebuggable()){
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug mode only: shows the raw code, whether it was handled locally and the server text, and
     * leaves the scan page open.
     */
    private void showDebugResult(String url, String data, boolean localResponse) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("解析出原始二维码：" + url).append("\n");
            sb.append("是否本地拦截器处理：" + localResponse).append("\n");
            sb.append("服务端返回数据为：" + data).append("\n");
            Intent intent = new Intent();
            intent.setClass(getActivity(), CaptureDebugResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("data", sb.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Throwable e) {
            if(AppInfoProviderProxy.isDebuggable()){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the line before starting the animation; stopQrScanning reverses both steps.
     */
    private void startQrScanning() {
        mQRScanningImageView.setVisibility(View.VISIBLE);
        startTaskImageAnimator();
    }

    private void stopQrScanning() {
        mQRScanningImageView.setVisibility(View.GONE);
        mQRScanningImageView.clearAnimation();
    }

    private void startTaskImageAnimator() {
        // Clearing first restarts the animation from its first frame even if it is already
        // running.
        mQRScanningImageView.clearAnimation();
        mQRScanningImageView.startAnimation(mQrScanningAnimation);
    }

    /**
     * A match anywhere in the code counts, so a code that merely contains a listed address is also
     * opened directly.
     */
    private boolean isStart2TestPage(String url){
        boolean ret=false;
        if(!TextUtils.isEmpty(url)) {
            for (String s:TESTURL){
                if(url.contains(s)){
                    ret=true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     *
     * @return 是不是小剧场短视频的页面链接
     */
    private boolean isSmallVideoPageSource(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        return (url.startsWith("https") || url.startsWith("http")) &&
                    "microplayer".equalsIgnoreCase(Uri.parse(url).getQueryParameter("source"));
    }

    /**
     * Builds a short-video deep link from the id in the last path segment and opens it. Returns
     * false when no id can be pulled out, and true once Nav has been asked.
     */
    private boolean start2SmallVideoPage(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        Uri page= Uri.parse(url);
        String lastPath=page.getLastPathSegment();
        if(TextUtils.isEmpty(lastPath)||!(lastPath.startsWith("id_"))){
            return false;
        }
        // The id starts after the first underscore and ends after a "==" pair, or else before the
        // first dot. Example: "id_abc==.html" gives "abc==", "id_abc.html" gives "abc", and
        // "id_abc" gives none.
        int start=lastPath.indexOf("_");
        int end=lastPath.indexOf("==");
        int len=lastPath.length();
        if(end==-1){
            end=lastPath.indexOf(".");
        }else{
            end+=2;
        }
        String vid="";
        // end stays -1 when neither marker exists, and that case yields an empty vid and a false
        // result.
        if(end!=-1&&end>start&&end<=len){
            vid=lastPath.substring(start+1,end);
        }

        if(TextUtils.isEmpty(vid)){
            return false;
        }

        String deeplink=String.format("ykshortvideo://video_play?vid=%s",vid);
        StringBuffer buff=new StringBuffer(deeplink);

        /*尝试url的其他参数附加到deeplink上*/
        Set<String> paramsKey=page.getQueryParameterNames();
        // Every query parameter except "source" is copied onto the deep link; getQueryParameter
        // returns decoded values, which are appended as they are.
        for(String key:paramsKey){
            if("source".equalsIgnoreCase(key)){
                continue;
            }
            String param=page.getQueryParameter(key);
            if(param==null){
                continue;
            }
            buff.append("&");
            buff.append(key);
            buff.append("=");
            buff.append(page.getQueryParameter(key));
        }

        /*缺省参数兜底*/
        String source_from=page.getQueryParameter("source_from");
        String instationType=page.getQueryParameter("instationType");
        if(TextUtils.isEmpty(source_from)){
            buff.append("&source_from=microh5");
        }
        if(TextUtils.isEmpty(instationType)){
            buff.append("&instationType=H5_WAKE");
        }

        String dl=buff.toString();
        new Nav(getActivity()).toUri(dl);
        // Returns true whatever Nav reports, so doQrCode closes the page once a deep link has been
        // built.
        return true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /**
     * 新二维码接口调用
     */
    private void requestPRCodeNew(final String result) {
        showQrLoading();
            HashMap<String, String> request = new HashMap<String, String>();
            request.put("type", "scan_code");
            // The code and OS string are URL-encoded so that characters such as & or spaces do not
            // break the request parameters.
            request.put("code", URLEncoder.encode(result));
            request.put("src", "mo.app.android");
            request.put("redirect", "0");
            request.put("osv", URLEncoder.encode("Android" + Build.VERSION.RELEASE));
            // The listener may be called off the main thread; both callbacks post their work with
            // runOnUiThread and drop the answer if the fragment has no activity.
            MtopRequestManager.requestApi("mtop.youku.haidai.scancode.get",
                request, new MtopRequestManager.MtopResultListener() {
                    @Override
                    public void onGetDataFail(final String code, final String errStr) {
                        Activity currentActivity = getActivity();
                        if (currentActivity == null) {
                            return;
                        }
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure is recorded as "code, message" in analytics before
                                // force close is checked, so a forced close is still tracked.
                                String data = code + ", " + errStr;
                                UtStaticsManager.trackQrcodeResponse(result, data, false);
                                hideQrLoading();
                                if (handleForceClose()) {
                                    return;
                                }
                                if (mDebugModel == false) {
                                    // Only NOT_SUPPORT leads to the no-result page; any other
                                    // failure hands the raw code to NavInterceptor, which may open
                                    // it directly.
                                    if ("NOT_SUPPORT".equals(code) == true) {
                                        showNoResultActivity();
                                    } else {
                                        NavInterceptor navInterceptor=new NavInterceptor();
                                        navInterceptor.intercept(getActivity(),result);
                                    }
                                } else {
                                    showDebugResult(result, data, false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onGetDataSuccess(Object data, final String responseJson) {
                        Activity currentActivity = getActivity();
                        if (currentActivity == null) {
                            return;
                        }
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The scan line is stopped before routing, so it stays still
                                // behind whatever page opens next.
                                hideQrLoading();
                                hideAlbumLoading();
                                stopQrScanning();
                                // The remote JSON is broadcast before force close is checked, so
                                // listeners get it even when the page then just closes.
                                handleBroadcast(responseJson, false);
                                if (handleForceClose()) {
                                    return;
                                }
                                try {
                                    if (mDebugModel == false) {
                                        parsePRCodeResult(responseJson);
                                    } else {
                                        showDebugResult(result, responseJson, false);
                                    }
                                    // Tracking comes after routing, so an exception from parsing
                                    // skips it and only the no-result page is shown.
                                    UtStaticsManager.trackQrcodeResponse(result, responseJson, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showNoResultActivity();
                                }
                            }
                        });
                    }
                }, String.class);
    }

    private void showQrLoading() {

    }

    private void hideQrLoading() {

    }

    /**
     * 交给扫码tab去处理一些事情
     */
    public void setScanTopView(ToolScanTopView scanTopView) {
        this.mScanTopView = scanTopView;
    }

    @Override
    public void setDebugModel(boolean isDebug) {
        // In debug mode both server callbacks show showDebugResult instead of routing the answer.
        mDebugModel = isDebug;
    }

    public void enableScanResultBroadcast(boolean enable) {
        mScanResultBroadcast = enable;
    }

    public void enableForceClose(boolean enable) {
        mScanResultForceClose = enable;
    }

    public void setScanSource(String source) {
        this.mScanResultSource = source;
    }

    /**
     * Starts authorization under REQUEST_LOGIN_RESULT; onActivityResult closes the scan page when
     * it returns RESULT_OK.
     */
    public void startAuthorize(String key, String secret, String urlScheme) {
        Passport.startAuthActivityForResult(getActivity(), key, secret, urlScheme,
            REQUEST_LOGIN_RESULT);
    }

    /**
     * Set this before scanning starts; once on, doQrCode only broadcasts each code and closes the
     * page.
     */
    public void setNeedCallback(boolean needCallback) {
        mNeedCallback=needCallback;
    }
}
