/*
 * Floating inspector panel for a picked view. Its listeners read public fields that this class
 * never assigns itself, such as highlightedView, rawJson, rawJsonAlt, imageUrl, textInfo and
 * operableView. The toggle either starts TransActivity or broadcasts its close action, and shows
 * or hides expandView to match. Pick passes the highlighted view's parent to operableView. The two
 * JSON buttons give their text to showJson, which stores it in DataHolder and requests a
 * JsonInfoForUiCheckView page. The panel can be dragged, and finish hands the page to
 * FloatPageManager.c().e.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didichuxing.doraemonkit.config.FloatIconConfig;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.phone.pandora.ex.jsonview.view.MoveInterceptRLayout;
import com.youku.phone.pandora.ex.ui.activity.TransActivity;
import com.youku.phone.pandora.ex.util.Utils;

import tech.ralvevan.pandora.Pandora;
import tech.ralvevan.pandora.inspector.SimpleOperableView;

public class UiCheckFloatPage extends BaseFloatPage {
    public TextView infoText;
    public View bottomView;

    public View jsonViewButton, jsonViewButtonAlt;
    public TextView toggleButton;
    public TextView valueText;
    public View highlightedView;
    public String rawJson;
    public String rawJsonAlt;
    public String imageUrl;
    public String textInfo;
    public SimpleOperableView operableView;
    public View expandView;
    public WindowManager windowManager;
    /**
     * Builds a single-instance page intent for ShowImgFloatPage with imageUrl under "url", the key
     * ShowImgFloatPage reads. imageUrl is read at click time, not when the listener is created.
     */
    public View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PageIntent intent = new PageIntent(ShowImgFloatPage.class);
            intent.d = PageIntent.MODE_SINGLE_INSTANCE;
            Bundle bundle = new Bundle();
            bundle.putString("url", imageUrl);
            intent.b = bundle;
            FloatPageManager.c().a(intent);
        }
    };

    /**
     * Copies textInfo as it is at click time, under the label given as the second argument.
     */
    public View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.copyText(view.getContext(), "文本信息", textInfo);
        }
    };

    @Override
    public void finish() {
        // Does not call the base finish. Instead, the page itself is passed to
        // FloatPageManager.c().e.
        FloatPageManager.c().e(this);
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pd_layout_ui_check, parent, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams layoutParams) {
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The start position comes from FloatIconConfig for this context. No gravity is set here,
        // unlike the other pages.
        layoutParams.x = FloatIconConfig.a(getContext());
        layoutParams.y = FloatIconConfig.b(getContext());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        ((MoveInterceptRLayout) view.findViewById(R.id.pd_ui_check_move)).setOnViewMoveListener(new MoveInterceptRLayout.OnViewMoveListener() {
            @Override
            public void onMove(int left, int top, int dx, int dy) {
                // Each drag event adds its delta to the window position and then relayouts the
                // root view, the same way NavListFloatPage does.
                getLayoutParams().x += dx;
                getLayoutParams().y += dy;
                windowManager.updateViewLayout(getRootView(), getLayoutParams());
            }
        });
        expandView = view.findViewById(R.id.pd_ui_check_expand);
        infoText = (TextView) view.findViewById(R.id.pd_ui_check_info);
        valueText = (TextView) view.findViewById(R.id.pd_ui_check_value);
        toggleButton = (TextView) view.findViewById(R.id.pd_ui_check_toggle);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state records whether inspection is on. On the first click it is
                // false, so TransActivity is started, expandView becomes VISIBLE and the button
                // becomes selected. On the second click the close broadcast is sent, expandView
                // becomes GONE and the selection is cleared.
                final boolean show = toggleButton.isSelected();
                if (!show) {
                    Pandora.i.g = true;

                    Intent i = new Intent(v.getContext(), TransActivity.class).putExtra("param1", 16);
                    // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a
                    // view's context, which need not be an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(i);
                } else {
                    LocalBroadcastManager.getInstance(v.getContext())
                            .sendBroadcast(new Intent("com.youku.phone.pandora.ex.ui.activity.TransActivity.close"));
                }
                // Both lines use the state from before the click, so visibility and selection flip
                // together.
                expandView.setVisibility(show ? View.GONE : View.VISIBLE);
                toggleButton.setSelected(!show);
            }
        });

        view.findViewById(R.id.pd_ui_check_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent must be a View for the cast, so a root view whose parent is not a
                // View does nothing. Nothing happens either when operableView is null, and the
                // message is passed on only when handleClick returns false.
                if (highlightedView != null && highlightedView.getParent() != null && highlightedView.getParent() instanceof View) {
                    if (operableView != null && !operableView.handleClick(((View) highlightedView.getParent()))) {
                        tech.ralvevan.pandora.util.Utils.f("Alpha == 0 || Visibility != VISIBLE");
                    }
                }
            }
        });
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap shares the info text, while a long press copies it instead.
                Utils.shareText(v.getContext(), infoText.getText());
            }
        });
        infoText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utils.copyText(infoText.getContext(), "详细信息", infoText.getText());
                // Returning true consumes the long press, so the share action on click does not
                // also run.
                return true;
            }
        });
        view.findViewById(R.id.pd_ui_check_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After finishing, the page sends the same close action that the toggle sends when
                // switching off, so it goes out even if the toggle was left on.
                finish();
                LocalBroadcastManager.getInstance(v.getContext())
                        .sendBroadcast(new Intent("com.youku.phone.pandora.ex.ui.activity.TransActivity.close"));
            }
        });
        bottomView = view.findViewById(R.id.pd_ui_check_bottom);
        jsonViewButton = view.findViewById(R.id.pd_ui_check_json);
        jsonViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its own string, and either string may be null or empty, in
                // which case showJson does nothing.
                showJson(UiCheckFloatPage.this, rawJson);
            }
        });
        jsonViewButtonAlt = view.findViewById(R.id.pd_ui_check_json_alt);
        jsonViewButtonAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJson(UiCheckFloatPage.this, rawJsonAlt);
            }
        });
    }

    public static void showJson(UiCheckFloatPage page, String json) {
        // Null or empty JSON is ignored, and then no page is requested.
        if (!TextUtils.isEmpty(json)) {

            // The JSON is handed over through the holder under its hash as key
            String key = "" + json.hashCode();
            // Equal JSON text always yields the same key. For example, "abc" hashes to 96354 and
            // is stored under "96354", and a negative hash keeps its minus sign in the key.
            DataHolder.instance.put(key, json);
            PageIntent intent = new PageIntent(JsonInfoForUiCheckView.class);
            intent.d = PageIntent.MODE_SINGLE_INSTANCE;
            // This tag must match the "jsonView" looked up just below through
            // FloatPageManager.c().b.
            intent.c = "jsonView";
            FloatPageManager.c().a(intent);
            BaseFloatPage baseFloatPage=FloatPageManager.c().b("jsonView");
            // Only the key is handed over, and loadJson is called only when the returned page
            // really is a JsonInfoForUiCheckView.
            if (baseFloatPage instanceof JsonInfoForUiCheckView){
                ((JsonInfoForUiCheckView)baseFloatPage).loadJson(key);
            }
        }
    }

}
