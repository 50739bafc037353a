/*
 * A draggable float page that shows the marker's distance from each screen edge. On create it
 * fetches the marker page by its tag and adds itself to the marker's listener list a, so the
 * marker calls onPositionChanged with new coordinates; onDestroy removes it again. Touches on the
 * root view go to a TouchProxy, whose onMove shifts the window by the raw deltas. The close button
 * clears the align_ruler_open flag and removes all three ruler pages by class.
 */
package com.didichuxing.doraemonkit.kit.alignruler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.didichuxing.doraemonkit.R;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.TouchProxy;
import com.didichuxing.doraemonkit.util.SharedPrefsUtil;
import com.didichuxing.doraemonkit.util.UIUtils;

public class AlignRulerInfoFloatPage extends BaseFloatPage implements TouchProxy.OnTouchEventListener, AlignRulerMarkerFloatPage.OnAlignRulerMarkerPositionChangeListener{
    //窗口管理器
    public WindowManager windowManager;
    //显示消息页面
    public TextView infoText;
    //触摸代理，用于拖动本页面
    public TouchProxy touchProxy = new TouchProxy(this);
    //浮标页面，位置变化时回调本页面
    public AlignRulerMarkerFloatPage markerPage;
    //屏幕宽度
    public int screenWidth;
    //屏幕可用的高度
    public int usableHeight;


    /**
     * Empty, as are onDown's overrides: dragging only needs onMove.
     */
    @Override
    public void onUp(int dx, int dy) {

    }

    @Override
    public void onDown(int dx, int dy) {

    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The cast expects the page under this tag to be an AlignRulerMarkerFloatPage; if b
        // returns null, the add on the next line throws.
        markerPage = (AlignRulerMarkerFloatPage) FloatPageManager.c().b("page_align_ruler_marker");
        markerPage.a.add(this);
        screenWidth = UIUtils.e(context);
        // usableHeight is UIUtils.c less UIUtils.d, and onPositionChanged measures bottom
        // distances against it.
        usableHeight = UIUtils.c(context) - UIUtils.d(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup rootView) {
        return LayoutInflater.from(context).inflate(R.layout.dk_float_align_ruler_info, null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        markerPage.a.remove(this);
    }


    @Override
    public void onEnterBackground() {
        super.onEnterBackground();
        // Hidden rather than removed while the app is in the background, so it returns with its
        // current text on foreground.
        getRootView().setVisibility(View.GONE);
    }

    @Override
    public void onEnterForeground() {
        super.onEnterForeground();
        getRootView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams params) {
        // Not focusable, so focus and key input stay with the app beneath; full width, content
        // height, at the left edge, with y set to UIUtils.b less UIUtils.a of 85.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = UIUtils.b(getContext()) - UIUtils.a(getContext(), 85.0F);
    }

    @Override
    public void onMove(int dx, int dy, int dRawX, int dRawY) {
        // Adds the raw deltas to the stored position; updateViewLayout is needed to apply the
        // changed params to the window.
        getLayoutParams().x += dRawX;
        getLayoutParams().y += dRawY;
        windowManager.updateViewLayout(getRootView(), getLayoutParams());
    }

    /**
     * 填充距离文本，由AlignRulerMarkerFloatPage回调
     */
    @Override
    public void onPositionChanged(int x, int y) {
        // Example: with screenWidth 1080 and usableHeight 1920, a marker at (300, 500) gives right
        // 780 and bottom 1420, passed as left, right, top, bottom in that order.
        int rightDistance = screenWidth - x;
        int bottomDistance = usableHeight - y;
        String text = getResources().getString(R.string.dk_kit_align_ruler_distance, x, rightDistance, y, bottomDistance);
        infoText.setText(text);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchProxy.onTouchEvent(view, motionEvent);
                // Returning true consumes every event, so the whole drag sequence keeps reaching
                // the proxy.
                return true;
            }
        });
        infoText = findViewById(R.id.info_tv);
        ImageView closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the pages are removed, so it reads false once the
                // ruler is closed.
                SharedPrefsUtil.putBoolean(getContext(), "align_ruler_open", false);
                FloatPageManager.c().g(AlignRulerMarkerFloatPage.class);
                FloatPageManager.c().g(AlignRulerLineFloatPage.class);
                FloatPageManager.c().g(AlignRulerInfoFloatPage.class);
            }
        });
    }
}
