/*
 * Hosts a WebViewWrapper inside a fragment and loads one of three things from the fragment
 * arguments: a URL, an HTML string passed under "url", or HTML under KEY_EXTRA_URL_DATA. onCreate
 * inflates the container and registers a config listener. onResume calls fragmentVisible, which
 * builds the web view once through initWebView, loads content once and only resumes the web view
 * on later calls. Full-screen web video is moved into a separate player container laid over the
 * activity content. onDestroy tears the web view down and clears the flags, so a later resume
 * builds everything again.
 */
package com.youku.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.interaction.listener.LoadBgListener;
import com.youku.interaction.utils.UploadController;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.interaction.views.WebViewWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadBgListener so it can add itself to WebViewUtils.loadBgListeners in
 * fragmentVisible and remove itself in onDestroy.
 */
public class WebViewFragment extends Fragment implements LoadBgListener{

    /**
     * KEY_EXTRA_URL_DATA 与 url 分别为 html 与 url 的加载方式，必须设置的一个
     */
    public static final String KEY_EXTRA_URL_DATA = "KEY_EXTRA_URL_DATA";
    /**
     * Argument key for a boolean; when true, the web view is made INVISIBLE rather than VISIBLE on
     * its first load.
     */
    public static final String KEY_EXTRA_VIEW_INVISIBLE = "KEY_EXTRA_VIEW_INVISIBLE";
    /**
     * Argument key for an int colour applied to the web view background, with Color.WHITE when the
     * key is absent.
     */
    public static final String KEY_EXTRA_VIEW_BG = "KEY_EXTRA_VIEW_BG";

    /**
     * Request code given to the UploadController; onActivityResult passes every result on to that
     * controller.
     */
    private static final int UPLOAD_FILE_REQUEST_CODE = 8215;

    /**
     * Kept as fields so that onDestroy can pass the very same listener and key array to
     * unregister.
     */
    private OrangeConfigListenerV1 orangeConfigListener;
    private String[] orangeKey;

    private OnWebViewCreatedListener mOnWebViewCreatedListener;

    private Activity mActivity;

    private LinearLayout webViewContainer;
    private WebViewWrapper mWrapper;
    /**
     * isLoaded and isWebInit stop a second load and a second build within one lifecycle; onDestroy
     * resets both so the next fragmentVisible starts over.
     */
    private boolean isLoaded;
    private boolean isWebInit;
    /**
     * When true, onResume loads only if the user-visible hint is set; fragmentVisible clears it.
     */
    private boolean delayLoad;
    /**
     * Feeds the "isActived" entry of the web view's JSON tag.
     */
    private boolean isFragmentSelected;
    private UploadController mUploadController;
    private float mRawx;
    private float mRawY;
    /**
     * Fragment 初始化时间
     */
    public long initTime;
    /**
     * Set in showCustomView to the activity's content root, and used in hideCustomView to take the
     * player container back out.
     */
    public ViewGroup mRootView;
    public ViewGroup mPlayerContainer;
    public WebChromeClient.CustomViewCallback mCallBack;
    /**
     * The state Bundle from onCreate, passed to OnWebViewCreatedListener when the wrapper is
     * built; it is null on a fresh creation.
     */
    private Bundle savedIns;

    public WebViewFragment() {
    }

    /**
     * Builds the wrapper, hooks up uploads, the background colour and full-screen video handling.
     * It needs webViewContainer from onCreate and runs once per lifecycle under the isWebInit
     * guard.
     */
    private void initWebView() {
        mWrapper = new WebViewWrapper(mActivity);
        isLoaded = false;

        if (mOnWebViewCreatedListener != null) {
            mOnWebViewCreatedListener.setOnWebViewCreated(mWrapper, savedIns);
        }
        // A controller kept from an earlier build is reused, and only its uploadHandler is
        // cleared.
        if (mUploadController == null) {
            mUploadController = new UploadController(this, UPLOAD_FILE_REQUEST_CODE, "上传文件");
        } else {
            mUploadController.uploadHandler = null;
        }
        if (mWrapper.getWebChromeClient() != null) {
            mWrapper.getWebChromeClient().setUploadController(mUploadController);
        }
        // The wrapper is added to the container before any content is loaded; the container is
        // what onCreateView returns.
        webViewContainer.addView(mWrapper);

        Bundle args = getArguments();

        if (args != null && webViewContainer != null) {
            int bgColor = args.getInt(KEY_EXTRA_VIEW_BG, Color.WHITE);
            if (mWrapper != null && mWrapper.getWebView() != null) {
                mWrapper.getWebView().setBackgroundColor(bgColor);
            }
        }

        if (args != null && mActivity != null) {
            String url = args.getString("url");
            try {

                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String loadingString = uri.getQueryParameter("isNeedLoading");
                    TextUtils.equals("1", loadingString);
                }
            } catch (Exception e) {
            }
            WebViewUtils.reportWebViewType(url, "WebViewFragment"
                    , mActivity.getLocalClassName(), mActivity.getLocalClassName());
        }

        if (mWrapper != null && mWrapper.getWebView() != null && mActivity != null) {

            // custom video container layout
            mPlayerContainer = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.webview_video_container, null, false);
            mPlayerContainer.setBackgroundColor(Color.BLACK);
            mPlayerContainer.setVisibility(View.GONE);


            if (mPlayerContainer != null)
                mPlayerContainer.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && mPlayerContainer.getVisibility() == View.VISIBLE) {
                            hideCustomView();
                            return true;
                        }
                        return false;
                    }
                });

            // Sends the page's full-screen video callbacks into showCustomView and hideCustomView.
            mWrapper.getWebView().setWebChromeClient(new WebViewWrapper.WebChromeClient(mWrapper) {

                @Override
                public void onHideCustomView() {
                    hideCustomView();
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    showCustomView(view, callback);
                }
            });

            OrangeConfigImpl.k.d("webview_config",
                    "webFragmentSlide", "0");
        }
    }

    /**
     * FLAG_FULLSCREEN is passed as the mask, so only that bit changes: flags of 0 clear it. For a
     * child activity the parent's window is changed.
     */
    private void setFullScreen(boolean full) {
        if (null != mActivity) {
            int flags = 0;
            if (full) {
                flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            if (mActivity.isChild()) {
                mActivity.getParent().getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                mActivity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Hides the web view, puts the page's video view into the player container on top of the
     * content root, and stores the callback for hideCustomView. It then hides the action bar and
     * lets the sensor pick any orientation.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mActivity == null || mWrapper == null || mWrapper.getWebView() == null) {
            return;
        }
        mWrapper.getWebView().setVisibility(View.GONE);
        if (mActivity.isChild()) {
            mRootView = (ViewGroup) mActivity.getParent().findViewById(android.R.id.content);
        } else {
            mRootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        }
        // The container is added to the root again on each show; hideCustomView removes it, so the
        // two calls must pair up.
        mPlayerContainer.addView(view);
        mPlayerContainer.setVisibility(View.VISIBLE);
        mRootView.addView(mPlayerContainer);
        mCallBack = callback;
        setFullScreen(true);
        if (mActivity instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * The callback is told first, and any exception from it is printed and ignored so the layout
     * is still restored. Orientation is then forced to portrait whatever it was before.
     */
    private void hideCustomView() {
        if (mActivity == null || mWrapper == null || mWrapper.getWebView() == null) {
            return;
        }

        try {
            if (mCallBack != null)
                mCallBack.onCustomViewHidden();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWrapper.getWebView().setVisibility(View.VISIBLE);
        mPlayerContainer.removeAllViews();
        mPlayerContainer.setVisibility(View.GONE);
        mRootView.removeView(mPlayerContainer);
        setFullScreen(false);
        if (mActivity instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.show();
            }
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Called from onResume. The first call per lifecycle builds and loads the web view; later
     * calls only resume a web view that already has a URL.
     */
    public void fragmentVisible() {
        if (mActivity == null) {
            return;
        }
        delayLoad = false;

        long start = System.currentTimeMillis();
        if (!isWebInit) {
            initWebView();
            isWebInit = true;
        }
        // Measures only the initWebView call, so it is near 0 on every call after the first.
        initTime = System.currentTimeMillis() - start;

        Bundle bundle = new Bundle();
        bundle.putLong("initTime", initTime);
        bundle.putString("containerName", "WebViewFragment");
        bundle.putString("from", mActivity.toString());
        mWrapper.putExdraData(bundle);

        Bundle args = getArguments();

        if (args != null) {
            if (mWrapper != null && mWrapper.getWebView() != null) {
                boolean isPopPage = args.getBoolean("isDaZuo", false);
                boolean active = isFragmentSelected;
                // For example {"isPopPage":false,"isActived":true}; sendDeactivateEvent later sets
                // isActived to false in this same object.
                JSONObject tag = new JSONObject();
                try {
                    tag.put("isPopPage",isPopPage);
                    tag.put("isActived", active);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWrapper.getWebView().setTag(tag);
            }
        }

        // Runs only on the first call after a build. The "url" argument wins over
        // KEY_EXTRA_URL_DATA, which is used only when "url" is empty.
        if (!isLoaded) {
            isLoaded = true;
            if (args != null) {
                if (mWrapper != null && mWrapper.getWebView() != null) {
                    String url = args.getString("url");
                    String data = args.getString(KEY_EXTRA_URL_DATA);

                    mWrapper.getWebView().setVisibility(args.getBoolean(KEY_EXTRA_VIEW_INVISIBLE) ? View.INVISIBLE : View.VISIBLE);

                    if (!TextUtils.isEmpty(url)) {
                        // A "url" value that begins with "<!DOCTYPE>" is treated as markup and
                        // passed to loadData instead of being fetched.
                        if (url.startsWith("<!DOCTYPE>")) {
                            // data 也可能是 url。。。
                            mWrapper.getWebView().loadData(url, "text/html; charset=UTF-8", null);
                        } else {
                            mWrapper.loadUrl(url);
                            // Only when hosted by HomePageEntry, the wrapper's loading background
                            // is shown, and this fragment is registered so hideLoadingBg can hide
                            // it.
                            if (mActivity != null
                                    && "com.youku.HomePageEntry".equalsIgnoreCase(mActivity.getLocalClassName())) {
                                // 首页的 WebFragment 使用系统的展位图
                                if (mWrapper.getLoadingBg() != null) {
                                    if (WebViewUtils.loadBgListeners != null) {
                                        WebViewUtils.loadBgListeners.add(this);
                                    }
                                    mWrapper.getLoadingBg().setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    } else if (!TextUtils.isEmpty(data)) {
                        mWrapper.getWebView().loadData(data, "text/html", "utf-8");
                    }
                }
            }
        } else {
            // Pairs with the onPause in onStop; a web view with no URL yet is left as it is.
            if (mWrapper != null) {
                WebView webView = mWrapper.getWebView();
                if (webView != null && webView.getUrl() != null) {
                    webView.onResume();
                    webView.resumeTimers();
                }
            }
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the container inflated in onCreate, so onCreate must have run first.
        return webViewContainer;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreate uses this activity to inflate the container, so attach must come before create.
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // web view container layout
        webViewContainer = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.webview_fragment_layout, null);
        this.savedIns = savedInstanceState;

        // 增加动态降级逻辑
        orangeConfigListener = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                String configValueforceUCWebFragment = OrangeConfigImpl.k.d("webview_config", "forceUCWebFragment", "0");
                SharedPreferences sp = mActivity.getSharedPreferences("webview_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("forceUCWebFragment", configValueforceUCWebFragment);
                editor.apply();
            }
        };
        orangeKey = new String[]{"webview_config"};
        OrangeConfigImpl.k.f(orangeKey,
                orangeConfigListener, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity == null) {
            return;
        }
        // With delayed loading, a resume while the fragment is not visible loads nothing;
        // fragmentVisible can still be called directly later.
        if (delayLoad) {
            // 延迟加载时仅在用户可见时加载
            if (getUserVisibleHint()) {
                fragmentVisible();
            }
        } else {
            fragmentVisible();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWrapper != null) {
            WebView webView = mWrapper.getWebView();
            if (webView != null) {
                webView.onPause(); // 页面页面暂停
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWrapper != null) {
            mWrapper.pageFinished = false;
        }

        if (mWrapper != null && mWrapper.getWebChromeClient() != null) {
            mWrapper.getWebChromeClient().resetUploadController(); // 清除 onActivityResult 回调对象
        }

        if (WebViewUtils.loadBgListeners != null) {
            WebViewUtils.loadBgListeners.remove(this);
        }

        if (mWrapper != null) {
            mWrapper.removeAllViews();
        }
        if (mWrapper != null) {
            WebView webView = mWrapper.getWebView();
            if (webView != null) {
                webView.stopLoading();// 停止加载页面
                webView.destroy(); // 销毁 WebView
            }
        }

        if (orangeKey != null && orangeConfigListener != null) {
            OrangeConfigImpl.k.i(orangeKey,
                    orangeConfigListener);
        }

        isLoaded = false;
        isWebInit = false;
        delayLoad = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (mUploadController != null) {
            mUploadController.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With mActivity null, onResume, fragmentVisible and the custom-view methods return at
        // once.
        mActivity = null;
    }


    public void setOnWebViewCreatedListener(OnWebViewCreatedListener onWebViewCreatedListener) {
        mOnWebViewCreatedListener = onWebViewCreatedListener;
    }

    public WebViewWrapper getWrapper() {
        return mWrapper;
    }

    public void setDelayLoad(boolean isDelay) {
        this.delayLoad = isDelay;
    }

    /**
     * A null url is ignored, and a "javascript:" url in any letter case throws a RuntimeException.
     * Before the wrapper is built the call does nothing.
     */
    public void loadUrl(String url) {
        if (url == null) {
            return;
        }
        if (url.toLowerCase().startsWith("javascript:")) {
            // 应该没有接入方页面中需要执行一段 JS 代码
            throw new RuntimeException("WebViewFragment loadUrl should not run JS");
        }
        if (mWrapper != null) {
            mWrapper.loadUrl(url);
        }
    }

    public void setShowProgress(boolean show) {
        mWrapper.showProgress = show;
    }

    @Override
    public void hideLoadingBg() {
        if (mWrapper != null && mWrapper.getLoadingBg() != null) {
            mWrapper.getLoadingBg().setVisibility(View.GONE);
        }
    }

    @Override
    public IWVWebView getBgCurWebView() {
        IWVWebView webView = null;
        if (mWrapper != null) {
            webView = (IWVWebView) mWrapper.getWebView();
        }
        return webView;
    }

    /**
     * Marks the fragment selected; the tag's isActived is refreshed on the next fragmentVisible.
     * The event goes out only when the web view is a WVWebView.
     */
    public void sendActivateEvent() {
        isFragmentSelected = true;
        if (mWrapper != null && mWrapper.getWebView() instanceof WVWebView) {
            WVStandardEventCenter.a((IWVWebView) mWrapper.getWebView(),
                    "WV.Event.APP.PageActivate", "{}");
        }
    }

    public void sendDeactivateEvent() {
        isFragmentSelected = false;
        if (mWrapper != null && mWrapper.getWebView() instanceof WVWebView) {
            WVStandardEventCenter.a((IWVWebView) mWrapper.getWebView(),
                    "WV.Event.APP.PageDeactivate", "{}");
        }
        if (mWrapper != null && mWrapper.getWebView() != null) {
            // The tag is the JSONObject set in fragmentVisible; it stays null until
            // fragmentVisible has run on this web view, and then the update is skipped.
            JSONObject tag = (JSONObject) mWrapper.getWebView().getTag();
            if (tag != null) {
                try {
                    tag.put("isActived",isFragmentSelected);
                    mWrapper.getWebView().setTag(tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the fragment selected and passes the call on to the wrapper without sending the WV
     * event here.
     */
    public void sendActivateEventFromViewPager() {
        isFragmentSelected = true;
        if (mWrapper != null) {
            mWrapper.sendActivateEventFromViewPager();
        }
    }

    /**
     * Called from initWebView right after the wrapper is made, before uploads, the chrome client
     * or the container are set up.
     */
    public interface OnWebViewCreatedListener {
        void setOnWebViewCreated(WebViewWrapper wrapper, Bundle savedInstanceState);
    }
}
