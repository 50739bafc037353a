/*
 * Runs a draggable floating window with two text panels whose texts come from setTopContent and
 * setBottomContent. Two toggles choose which panel is shown. An isoViewer button opens or closes
 * TransActivity together with both panels. Long-pressing non-empty text hands it to openJsonView,
 * which stores the text in DataHolder under a hash key and asks the JsonInfoForUiCheckView page,
 * found by its "jsonView" tag, to load it. Dragging works through the move layout's listener and
 * through touchProxy; each shifts the window's layout params by the drag delta.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didichuxing.doraemonkit.config.FloatIconConfig;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.didichuxing.doraemonkit.ui.base.TouchProxy;
import com.youku.phone.pandora.ex.jsonview.view.MoveInterceptRWithScrollLayout;
import com.youku.phone.pandora.ex.ui.activity.TransActivity;

import tech.ralvevan.pandora.Pandora;

public class DataInfoFloatPage extends BaseFloatPage implements TouchProxy.OnTouchEventListener {

    public TouchProxy touchProxy = new TouchProxy(this);
    public WindowManager windowManager;
    public TextView topToggle;
    public TextView topTextView;
    public TextView bottomToggle;
    public TextView bottomTextView;
    public View firstPanel;
    public View secondPanel;
    /**
     * Holds the last text given to each panel. It is kept when a toggle clears the visible text,
     * so selecting the toggle again shows the text again.
     */
    public String topContent;
    public String bottomContent;

    @Override
    public void onCreate(Context context) {
        // Caches the window manager that both drag paths use.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pandora_window_data_info, parent, false);
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        ((MoveInterceptRWithScrollLayout) root.findViewById(R.id.move_layout)).setOnViewMoveListener(new MoveInterceptRWithScrollLayout.OnViewMoveListener() {
            @Override
            public void onMove(int x, int y, int dx, int dy) {
                // Drags on the move layout shift the window by the delta and apply the params
                // again.
                DataInfoFloatPage.this.getLayoutParams().x += dx;
                DataInfoFloatPage.this.getLayoutParams().y += dy;
                windowManager.updateViewLayout(DataInfoFloatPage.this.getRootView(), DataInfoFloatPage.this.getLayoutParams());
            }
        });
        // panel1 and panel2 are shown or hidden together by the isoViewer button.
        firstPanel = findViewById(R.id.panel1);
        secondPanel = findViewById(R.id.panel2);

        topToggle = (TextView) root.findViewById(R.id.top_toggle);
        // topTextView and bottomTextView are assigned further down, but before any click can
        // arrive, so these handlers can use them.
        topToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected toggle means its panel is showing. Tapping a selected toggle clears
                // the text but keeps topContent. Tapping an unselected one shows topContent, then
                // hides and deselects the bottom panel.
                if (topToggle.isSelected()) {
                    topTextView.setText(null);
                } else {
                    topTextView.setText(topContent);
                    topTextView.setVisibility(View.VISIBLE);
                    setTopContent(topContent);
                    bottomTextView.setVisibility(View.GONE);
                    bottomToggle.setSelected(false);
                }
                // Flipped after the branch. For example, with the bottom panel open, one tap on
                // the top toggle shows the top text, hides the bottom panel and leaves only the
                // top toggle selected.
                topToggle.setSelected(!topToggle.isSelected());
            }
        });
        bottomToggle = (TextView) root.findViewById(R.id.bottom_toggle);
        bottomToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the top toggle: when selected it clears the text; otherwise it hides and
                // deselects the top panel and shows bottomContent.
                if (bottomToggle.isSelected()) {
                    bottomTextView.setText(null);
                } else {
                    topTextView.setVisibility(View.GONE);
                    topToggle.setSelected(false);
                    setBottomContent(bottomContent);
                    bottomTextView.setVisibility(View.VISIBLE);
                }
                bottomToggle.setSelected(!bottomToggle.isSelected());
            }
        });
        topTextView = (TextView) root.findViewById(R.id.top_tv);
        topTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Empty text opens nothing; returning true consumes the long press either way.
                if (!TextUtils.isEmpty(topTextView.getText()))
                    openJsonView(DataInfoFloatPage.this, topTextView.getText().toString());
                return true;
            }
        });
        bottomTextView = (TextView) root.findViewById(R.id.bottom_tv);
        bottomTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(bottomTextView.getText()))
                    openJsonView(DataInfoFloatPage.this, bottomTextView.getText().toString());
                return true;
            }
        });

        TextView view = (TextView) findViewById(R.id.isoViewer);
        // Starts selected, so the first tap closes TransActivity and hides both panels, and the
        // next tap opens it again.
        view.setSelected(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close broadcast's action is TransActivity's class name followed by ".close".
                if (view.isSelected()) {
                    LocalBroadcastManager.getInstance(v.getContext())
                            .sendBroadcast(new Intent(TransActivity.class.getName() + ".close"));
                    firstPanel.setVisibility(View.GONE);
                    secondPanel.setVisibility(View.GONE);
                } else {
                    Pandora.i.g = true;
                    Intent intent = new Intent(v.getContext(), TransActivity.class).putExtra("param1", 17);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the view's context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                    firstPanel.setVisibility(View.VISIBLE);
                    secondPanel.setVisibility(View.VISIBLE);

                }
                view.setSelected(!view.isSelected());
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TransActivity is told to close before this page finishes.
                LocalBroadcastManager.getInstance(v.getContext())
                        .sendBroadcast(new Intent(TransActivity.class.getName() + ".close"));
                finish();
            }
        });
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both panels, both toggle selections and the stored texts, so the toggles
                // have nothing to restore afterwards.
                topTextView.setText(null);
                bottomTextView.setText(null);
                topToggle.setSelected(false);
                bottomToggle.setSelected(false);
                topContent = null;
                bottomContent = null;
            }
        });
        // The title and panel1 forward touches to touchProxy, which reports drags to onMove below;
        // returning true keeps the gesture going.
        root.findViewById(R.id.title).setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                touchProxy.onTouchEvent(v, event);
                return true;
            }
        });
        root.findViewById(R.id.panel1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchProxy.onTouchEvent(v, event);
                return true;
            }
        });

        // Lets long text scroll inside each TextView.
        topTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        bottomTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams layoutParams) {
        // Not focusable, so key input keeps going to the window behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.x = FloatIconConfig.a(getContext());
        layoutParams.y = FloatIconConfig.b(getContext());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Stores and shows the text. onViewCreated must have run first, because topTextView is set
     * there.
     */
    public void setTopContent(String content) {
        this.topContent = content;
        topTextView.setText(topContent);
    }

    /**
     * Bottom-panel counterpart of setTopContent, with the same onViewCreated precondition.
     */
    public void setBottomContent(String content) {
        this.bottomContent = content;
        bottomTextView.setText(bottomContent);
    }

    /**
     * The home, recent-apps and back handlers all route here.
     */
    public void finish() {
        FloatPageManager.c().e(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDown(int x, int y) {
    }

    @Override
    public void onUp(int x, int y) {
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
    public boolean onBackPressed() {
        finish();
        // Returning true marks the back press as handled.
        return true;
    }

    @Override
    public void onMove(int x, int y, int dx, int dy) {
        // Applies the same delta update as the move-layout listener, for drags that come through
        // touchProxy.
        getLayoutParams().x += dx;
        getLayoutParams().y += dy;
        windowManager.updateViewLayout(getRootView(), getLayoutParams());
    }

    public static void openJsonView(DataInfoFloatPage page, String content) {
        if (!TextUtils.isEmpty(content)) {
            // Equal strings map to the same key. For example, "a" has hashCode 97 and so key "97",
            // and opening the same text again replaces its entry.
            String key = content.hashCode() + "";
            // DataHolder keeps the text only weakly; loadJson below reads it by this key straight
            // after.
            DataHolder.instance.put(key, content);

            PageIntent intent = new PageIntent(JsonInfoForUiCheckView.class);
            // Single-instance mode with the tag "jsonView", which the lookup two lines below
            // relies on.
            intent.d = PageIntent.MODE_SINGLE_INSTANCE;
            intent.c = "jsonView";

            FloatPageManager.c().a(intent);
            BaseFloatPage jsonView = FloatPageManager.c().b("jsonView");
            // The instanceof check also covers a null result when no page has that tag.
            if (jsonView instanceof JsonInfoForUiCheckView) {
                ((JsonInfoForUiCheckView) jsonView).loadJson(key);
            }
        }
    }
}
