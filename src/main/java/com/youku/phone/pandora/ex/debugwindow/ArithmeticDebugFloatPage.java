/*
 * Shows a draggable floating panel with two switches whose on/off states persist in shared
 * preferences under "doubleFeedDebug" and "serverDebug". Each switch change saves the new value
 * and sends a local broadcast, "double_feed_debug_action" or "server_debug_action", carrying an
 * "isChecked" extra. onCreate must run before onViewCreated, because the preference reads and the
 * switch listeners use the context it stores. Drags on the root view reach onMove through
 * touchProxy, which moves the window by the drag delta. The close icon and the back, home and
 * recent-apps keys all finish the page.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.TouchProxy;
import com.didichuxing.doraemonkit.util.SharedPrefsUtil;

public class ArithmeticDebugFloatPage extends BaseFloatPage implements TouchProxy.OnTouchEventListener, View.OnClickListener {

    /**
     * Set in onCreate and used for every preference read and write.
     */
    public Context context;
    /**
     * Needed by onMove to push the updated layout params to the live window.
     */
    public WindowManager windowManager;
    /**
     * Built with this page as its listener, so the touches it receives come back through onDown,
     * onMove and onUp.
     */
    public TouchProxy touchProxy = new TouchProxy(this);
    public SwitchCompat doubleFeedSwitch;
    public SwitchCompat serverDebugSwitch;

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Centres the window and sizes it to its content. FLAG_NOT_FOCUSABLE keeps key input going to
     * the window behind, and FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
     */
    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams layoutParams) {
        //设置布局

        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.gravity = Gravity.CENTER;

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    }

    @Override
    public void onMove(int x, int y, int dx, int dy) {
        // x and y add up the per-event deltas; for example, x at 0 followed by dx 12 and then dx
        // -5 leaves x at 7.
        getLayoutParams().x += dx;
        getLayoutParams().y += dy;
        // The new position only takes effect once the window manager receives the changed params.
        windowManager.updateViewLayout(getRootView(), getLayoutParams());
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pandora_arithnetic_float_page, parent, false);
    }

    @Override
    public void onViewCreated(View root) {
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchProxy.onTouchEvent(v, event);
                // Returning true consumes every touch, so the drag gesture keeps receiving events.
                return true;
            }
        });

        root.findViewById(R.id.close_img).setOnClickListener(this);
        doubleFeedSwitch = (SwitchCompat) root.findViewById(R.id.switch1);
        serverDebugSwitch = (SwitchCompat) root.findViewById(R.id.serverSwitch);

        // A state that was never written reads as false.
        boolean doubleFeedDebugChecked = SharedPrefsUtil.getBoolean(context, "doubleFeedDebug", false);
        boolean serverDebugChecked = SharedPrefsUtil.getBoolean(context, "serverDebug", false);

        doubleFeedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtil.putBoolean(context, "doubleFeedDebug", isChecked);
                LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(new Intent("double_feed_debug_action").putExtra("isChecked", isChecked));
            }
        });
        // The listener is attached first, so restoring a saved state that differs from the
        // switch's current state fires it, which saves the value again and sends the broadcast
        // again.
        doubleFeedSwitch.setChecked(doubleFeedDebugChecked);

        serverDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtil.putBoolean(context, "serverDebug", isChecked);
                LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(new Intent("server_debug_action").putExtra("isChecked", isChecked));
            }
        });
        // Uses the same restore-after-listener order as the first switch.
        serverDebugSwitch.setChecked(serverDebugChecked);

    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    @Override
    public void onDown(int x, int y) {

    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled after the page closes.
        finish();
        return true;
    }

    @Override
    public void onUp(int x, int y) {

    }

    @Override
    public void onClick(View v) {
        // Only the close icon uses this listener, so any non-null click closes the page.
        if (v == null) {
            return;
        }
        finish();
    }

}
