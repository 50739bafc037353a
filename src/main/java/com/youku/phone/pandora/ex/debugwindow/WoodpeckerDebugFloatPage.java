/*
 * Shows a draggable floating debug menu with two switches, whose states persist in shared
 * preferences under fixed keys, plus a close control. Every touch on the root view goes to a
 * TouchProxy, which calls back onMove to shift the window by the drag delta; onDown and onUp do
 * nothing. Back, home, recent-apps and the close control all finish the page.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.TouchProxy;
import com.didichuxing.doraemonkit.util.SharedPrefsUtil;

public class WoodpeckerDebugFloatPage extends BaseFloatPage implements TouchProxy.OnTouchEventListener, View.OnClickListener {
    /**
     * Receives every touch on the root view and reports drags back to this page through the
     * OnTouchEventListener callbacks.
     */
    public TouchProxy touchProxy = new TouchProxy(this);
    public WindowManager windowManager;
    public SwitchCompat autoStartSwitch;
    public SwitchCompat mtopFilterSwitch;
    public Context context;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater
                .from(context)
                .inflate(R.layout.layout_debug_menu_float_page, parent, false);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    /**
     * Adds the drag delta to the window position and applies it at once through the WindowManager
     * stored in onCreate, so onCreate must have run first.
     */
    @Override
    public void onMove(int downX, int downY, int dx, int dy) {
        getLayoutParams().x += dx;
        getLayoutParams().y += dy;
        windowManager.updateViewLayout(getRootView(), getLayoutParams());
    }

    @Override
    public void onDown(int x, int y) {

    }

    @Override
    public void onUp(int x, int y) {

    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    /**
     * Not focusable, so keys reach the window below; the no-limits flag lets the menu be dragged
     * past the screen edges.
     */
    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams lp) {
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onViewCreated(View view) {
        // Returning true consumes every touch on the root, so the proxy receives the whole gesture
        // from down to up.
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchProxy.onTouchEvent(v, event);
                return true;
            }
        });
        view.findViewById(R.id.ut_control_close).setOnClickListener(this);
        autoStartSwitch = view.findViewById(R.id.auto_start_debug_switch);
        mtopFilterSwitch = view.findViewById(R.id.mtop_filter_switch);
        boolean autoStart = SharedPrefsUtil.getBoolean(context, "auto_start_debug_key", false);
        // The listener is attached before setChecked. When the restored value differs from the
        // switch's current state, that change is passed back to SharedPrefsUtil.putBoolean under the same
        // key.
        autoStartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtil.putBoolean(context, "auto_start_debug_key", isChecked);
            }
        });
        autoStartSwitch.setChecked(autoStart);

        // Read and written under one key, so the switch reopens in its last saved state.
        boolean mtopFilter = SharedPrefsUtil.getBoolean(context, "mtop_info_debug_filter_key", false);
        mtopFilterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtil.putBoolean(context, "mtop_info_debug_filter_key", isChecked);
            }
        });
        mtopFilterSwitch.setChecked(mtopFilter);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        finish();
    }
}
