/*
 * Shows a draggable floating list of captured navigations. While the page's view exists, a
 * Nav.NavPreprocessor that it registers records each navigated Intent that carries a data string,
 * with its extras and a timestamp, at the head of the adapter's list. onViewCreated builds the
 * list and registers the preprocessor, and finish removes it again, so capture runs only between
 * those two calls. The close button and the back, home and recent-apps keys all lead to finish,
 * while the clear button empties the list without stopping capture.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.mobile.auth.R;
import com.taobao.android.nav.Nav;
import com.youku.phone.pandora.ex.OnViewMoveListener;
import com.youku.phone.pandora.ex.adapter.NavCaptureAdapter;
import com.youku.phone.pandora.ex.bean.NavCaptureBean;
import com.youku.phone.pandora.ex.jsonview.view.MoveInterceptLLayout;
import com.youku.phone.pandora.ex.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavListFloatPage extends BaseFloatPage implements View.OnClickListener {
    /**
     * Holds the captured entries, newest first. Its items list is written both by the preprocessor
     * and by the clear button.
     */
    public NavCaptureAdapter mAdapter;
    public View closeButton;
    public TextView clearButton;
    public Drawable navOn, navOff;
    public WindowManager windowManager;
    /**
     * Kept so that finish can remove the exact preprocessor instance that was added. It is null
     * when none is registered.
     */
    private Nav.NavPreprocessor mNavPreprocessor;

    @Override
    public void finish() {
        // Unregisters before super.finish so that no entries are added to a page that is gone.
        // Nulling the field makes a second finish call skip the removal.
        if (mNavPreprocessor != null) {
            ((CopyOnWriteArrayList) Nav.f).remove(mNavPreprocessor);
            mNavPreprocessor = null;
        }
        super.finish();
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == closeButton) {
            finish();
        } else if (v == clearButton) {
            // Clearing does not stop capture, so later navigations are again inserted at the top.
            mAdapter.items.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pd_layout_nav_list, parent, false);
    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams layoutParams) {
        // NOT_FOCUSABLE leaves key focus with the app underneath, and NO_LIMITS lets the window be
        // dragged partly off screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    @Override
    public void onViewCreated(View view) {
        ((MoveInterceptLLayout) view.findViewById(R.id.container)).setOnViewMoveListener(new OnViewMoveListener() {
            @Override
            public void onMove(int left, int top, int dx, int dy) {
                // With CENTER gravity, x and y are offsets from the centred position, and each
                // move event adds its delta. For example, dx=12 and dy=-4 shift the window 12 px
                // right and 4 px up, and then the window manager is asked to relayout the root
                // view.
                getLayoutParams().x += dx;
                getLayoutParams().y += dy;
                windowManager.updateViewLayout(getRootView(), getLayoutParams());
            }
        });
        closeButton = findViewById(R.id.pd_close);
        closeButton.setOnClickListener(this);
        clearButton = (TextView) findViewById(R.id.pd_clear);
        clearButton.setOnClickListener(this);

        Resources resources = getResources();
        int drawableSize = resources.getDimensionPixelSize(R.dimen.pd_icon_size_nav);
        navOn = getResources().getDrawable(R.drawable.pd_nav_on);
        navOff = getResources().getDrawable(R.drawable.pd_nav_off);
        // Bounds are fixed here, so anyone using navOn or navOff gets square icons that are
        // pd_icon_size_nav pixels on each side.
        navOn.setBounds(0, 0, drawableSize, drawableSize);
        navOff.setBounds(0, 0, drawableSize, drawableSize);
        Utils.setDrawableSize(getResources().getDimensionPixelSize(R.dimen.pd_icon_size_small), clearButton);
        RecyclerView listView = (RecyclerView) findViewById(R.id.pd_list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(Color.parseColor("#555555")));
        listView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mAdapter = new NavCaptureAdapter());
        // Records every navigation with a data string at the top of the list
        Nav.NavPreprocessor navPreprocessor = new Nav.NavPreprocessor() {
            @Override
            public boolean beforeNavTo(Intent intent) {
                // Null intents and intents with a null or empty data string are skipped, and the
                // method still returns true for them.
                if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
                    NavCaptureBean navCaptureBean = new NavCaptureBean();
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    navCaptureBean.extras = intent.getExtras();
                    navCaptureBean.time = dateFormatter.format(new Date(System.currentTimeMillis()));
                    navCaptureBean.dataString = intent.getDataString();
                    // addFirst keeps the newest navigation at position 0, and the whole list is
                    // refreshed afterwards.
                    mAdapter.items.addFirst(navCaptureBean);
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        };
        ((CopyOnWriteArrayList) Nav.f).add(navPreprocessor);
        // Stored only after the add succeeds, so finish removes exactly the instance that went
        // into Nav.f.
        mNavPreprocessor = navPreprocessor;
    }
}
