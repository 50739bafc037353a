/*
 * Floating debug window that lists responses of watched API calls, newest first, with their
 * request parameters and a timestamp. recordMtopResponse filters calls by
 * MtopWatchConstants.mtopWatchList and posts each record onto the root view, so the adapter is
 * changed only from the view's queue. The window opens at FloatIconConfig's last saved position.
 * It can be dragged through the container's move listener or through the handle, whose touches
 * TouchProxy turns into onMove calls. Finishing also stops DebugWindowService.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.doraemonkit.config.FloatIconConfig;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.TouchProxy;
import com.mobile.auth.R;
import com.youku.phone.pandora.ex.OnViewMoveListener;
import com.youku.phone.pandora.ex.adapter.MtopResponseAdapter;
import com.youku.phone.pandora.ex.bean.MtopResponseBean;
import com.youku.phone.pandora.ex.jsonview.view.MoveInterceptLLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mtop调试窗口
 */
public class MtopInfoView extends BaseFloatPage implements TouchProxy.OnTouchEventListener {

    public MtopResponseAdapter adapter;
    public WindowManager windowManager;
    public TouchProxy touchProxy = new TouchProxy(this);

    /**
     * Requires mtopWatchList to have been loaded and the view to exist, since adapter is assigned
     * in onViewCreated. Calls for APIs not in the list return without posting anything.
     */
    public void recordMtopResponse(String requestParams, String mtopResponse,String api) {
        if (!MtopWatchConstants.mtopWatchList.contains(api)){
            // 不用监听的mtop，直接跳过
            return;
        }
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                MtopResponseBean bean = new MtopResponseBean();
                bean.apiName = api;
                // The timestamp has second precision in the default time zone, and a new formatter
                // is created for each record.
                bean.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                bean.response = mtopResponse;
                bean.requestParams = requestParams;
                // addFirst puts the latest response at position 0, and the full
                // notifyDataSetChanged redraws every row.
                adapter.items.addFirst(bean);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 生命周期结束的时候也需要把DebugWindowService也结束掉，
     * 这样弹窗消失了，就不会一直存在一个服务了。
     */
    @Override
    public void finish() {
        Context context = getContext();
        Intent intent = new Intent(context, DebugWindowService.class);
        // The service is stopped before the base class removes the window.
        context.stopService(intent);
        super.finish();
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Cached here because onMove and the container's move listener need it to lay the window
        // out again.
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.pd_layout_mtop_info, parent, false);
    }

    @Override
    public void onDown(int x, int y) {

    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams params) {
        // Not focusable, so key input and focus stay with the app underneath. The saved float-icon
        // position becomes the window origin.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.x = FloatIconConfig.getLastPosX(getContext());
        params.y = FloatIconConfig.getLastPosY(getContext());

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onMove(int x, int y, int dx, int dy) {
        // dx and dy are added as offsets to the current window position, then the
        // window is laid out again.
        getLayoutParams().x += dx;
        getLayoutParams().y += dy;
        windowManager.updateViewLayout(getRootView(), getLayoutParams());
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    @Override
    public void onUp(int x, int y) {

    }

    @Override
    public void onViewCreated(View view) {
        ((MoveInterceptLLayout) view.findViewById(R.id.container)).setOnViewMoveListener(new OnViewMoveListener() {
            @Override
            public void onMove(int x, int y, int dx, int dy) {
                getLayoutParams().x += dx;
                getLayoutParams().y += dy;
                windowManager.updateViewLayout(getRootView(), getLayoutParams());
            }
        });
        // Touch to move
        view.findViewById(R.id.pd_move_handle).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the handle is passed to TouchProxy, which calls this page's
                // onMove. Returning true keeps the whole gesture on the handle.
                touchProxy.onTouchEvent(v, event);
                return true;
            }
        });

        findViewById(R.id.pd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.pd_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared list that recordMtopResponse prepends to.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pd_list);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is created only here, so records can be added only after the view exists.
        adapter = new MtopResponseAdapter();
        recyclerView.setAdapter(adapter);
    }
}
