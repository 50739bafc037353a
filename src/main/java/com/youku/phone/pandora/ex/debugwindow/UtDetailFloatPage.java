/*
 * Full-screen floating page that shows scrollable text in contentText. A track button copies that
 * text under a fixed label, and a close button finishes the page. appendRow adds one HTML-style
 * key-value row to a caller's StringBuilder.
 */
package com.youku.phone.pandora.ex.debugwindow;

import helper.StringUtils2;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.youku.phone.pandora.ex.util.Utils;

public class UtDetailFloatPage extends BaseFloatPage implements View.OnClickListener {
    public View closeButton;
    public TextView contentText;
    public TextView trackButton;

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the stored views, and any other view is ignored.
        if (v == null) {
            return;
        }
        if (v == closeButton) {
            finish();
        } else if (v == trackButton) {
            Utils.copyText(getContext(), "埋点数据", contentText.getText());
        }
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pd_layout_ut_detail, parent, false);
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams layoutParams) {
        // MATCH_PARENT on both axes with CENTER gravity makes the page cover the screen, while
        // NOT_FOCUSABLE leaves key focus with the app below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        closeButton = findViewById(R.id.pd_close_button);
        contentText = (TextView) findViewById(R.id.pd_ut_detail_text);
        trackButton = (TextView) findViewById(R.id.pd_ut_detail_track);
        // Lets long text scroll inside the TextView itself rather than being cut off.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        trackButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Resizes the track button's drawables to pd_icon_size_small pixels.
        Utils.setDrawableSize(getResources().getDimensionPixelSize(R.dimen.pd_icon_size_small), trackButton);
    }

    public final void appendRow(StringBuilder log, String key, String value) {
        // A null or empty value drops the whole row, key included. Otherwise the row is two
        // full-width spaces, then the key inside a green 13dp font tag, then the raw value, and
        // finally a br tag. For example, key "id" with value "7" ends in "id", the closing font
        // tag, then "7" and the br tag.
        if (!TextUtils.isEmpty(value)) {
            StringUtils2.appendAll(log, "　　<font size=\"13dp\" color=\"#00FF00\">", key, "</font>",
                    value);
            log.append("<br/>");
        }
    }
}
