/*
 * Centered floating page that shows a URL, with any extras appended, taken from the page's Bundle.
 * Long-pressing the text copies it. The window can be dragged through the container's move
 * listener. The close button, back, home and recents all finish the page.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.mobile.auth.R;
import com.youku.phone.pandora.ex.OnViewMoveListener;
import com.youku.phone.pandora.ex.jsonview.view.MoveInterceptLLayout;
import com.youku.phone.pandora.ex.util.Utils;

public class NavDetailFloatPage extends BaseFloatPage implements View.OnClickListener {

    public View closeButton;
    public TextView detailText;
    public WindowManager windowManager;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == closeButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Kept for the updateViewLayout call made when the container reports a drag.
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.pd_layout_nav_detail, parent, false);
    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams params) {
        // Not focusable, so input focus stays with the app. FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen edges. With CENTER gravity, x and y act as offsets from the
        // screen center.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.CENTER;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    @Override
    public void onViewCreated(View view) {
        MoveInterceptLLayout container = (MoveInterceptLLayout) view.findViewById(R.id.container);

        container.setOnViewMoveListener(new OnViewMoveListener() {
            @Override
            public void onMove(int x, int y, int dx, int dy) {
                // dx and dy are added as offsets, then the window is laid out again.
                getLayoutParams().x += dx;
                getLayoutParams().y += dy;
                windowManager.updateViewLayout(getRootView(), getLayoutParams());
            }
        });
        detailText = (TextView) findViewById(R.id.pd_detail_text);
        detailText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the current text under the label 详细. Returning false leaves the long
                // click unconsumed.
                Utils.copyText(v.getContext(), "详细", detailText.getText());
                return false;
            }
        });
        closeButton = findViewById(R.id.pd_close);
        // The page itself is the listener, and onClick finishes only when the clicked view is
        // closeButton.
        closeButton.setOnClickListener(this);

        // Reads the url and extras strings. For url a and extras b, the text becomes "a   参数:b". A
        // missing url with extras present shows as null followed by the extras, because of string
        // concatenation. Without a bundle the text keeps its layout default.
        Bundle bundle = getBundle();
        if (bundle != null) {
            String url = bundle.getString("url");
            String extras = bundle.getString("extras");
            if (!TextUtils.isEmpty(extras)) {
                url += "   参数:" + extras;
            }

            detailText.setText(url);
        }
    }
}
