/*
 * Shows a JSON string, kept in DataHolder.instance.dataMap under a key, as a zoomable JSON tree
 * inside a horizontal scroller on a floating page. onViewCreated wires up the views. loadJson then
 * looks up the key and binds the text. onDestroy drops that key from the map, so the map entry
 * lives only as long as the page. Back, home, recents and the close button all leave through
 * finish.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.youku.phone.pandora.ex.jsonview.JsonRecyclerView;

public class JsonInfoForUiCheckView extends BaseFloatPage {

    public JsonRecyclerView recyclerView;
    public HorizontalScrollView scrollView;

    public String key;

    /**
     * Needs onViewCreated to have run, because recyclerView is assigned there. The key must be
     * present in dataMap, because get() is called on the entry directly. A null or empty string
     * leaves the list unbound.
     */
    public void loadJson(String key) {
        this.key = key;
        String json = (String) DataHolder.instance.dataMap.get(key).get();
        if (!TextUtils.isEmpty(json)) {
            recyclerView.bindJson(json);
            recyclerView.setTextSize(16);
        }
    }

    @Override
    public void finish() {
        // Any Throwable from the base finish is printed and swallowed, so callers never see a
        // failure from closing.
        try {
            super.finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.pd_layout_json_info_ui_check, parent, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the entry under the key that loadJson stored, which releases the JSON once the
        // page is gone.
        DataHolder.instance.dataMap.remove(key);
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
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        scrollView = (HorizontalScrollView) findViewById(R.id.pd_json_scroll);
        findViewById(R.id.pd_json_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (JsonRecyclerView) findViewById(R.id.pd_list);
        // 支持双指缩放功能
        recyclerView.setScaleEnable(true);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction() & e.getActionMasked();
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    // A second finger is down, so the horizontal scroller is told not to take the
                    // gesture and the pinch reaches the list's zoom handling. Lifting a finger
                    // gives control back. Returning false below lets the list still process every
                    // event itself.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                } else if (action == MotionEvent.ACTION_POINTER_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }
}
