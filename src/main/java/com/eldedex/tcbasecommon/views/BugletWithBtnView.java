/*
 * A notification-style banner with a title and confirm and cancel buttons, inflated into itself by
 * init(), which every constructor reaches through the three-argument one. An upward swipe or a tap
 * on either button slides it out through hideByAction(). Only button taps then call the bound
 * listener and, when report data is set, send a click event. setReportInfo() stores the caller's
 * map and sends exposure events at once. Later taps rewrite the spm and arg1 entries of that same
 * map.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.simple.SimpleCallbackNoParam;
import com.eldedex.tcbasecommon.utils.AnimUtil;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.youku.analytics.AnalyticsAgent;

import java.util.HashMap;

public class BugletWithBtnView extends AbsBugletView {

    public TCTextView btnCancel, btnConfirm;

    public BugletWithBtnView(Context context) {
        this(context, null);
    }

    public BugletWithBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BugletWithBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Base spm value, read from the report map before the map is edited; every reported spm is
     * this value plus a suffix.
     */
    private String spmABC;
    /**
     * Held by reference, so each report edits the caller's own map.
     */
    private HashMap<String, String> reportInfo;

    // Reports an exposure event for the card and both of its buttons.
    private void bindAutoExp() {
        // Nothing is reported without a map that holds an spm key.
        if (Check.isEmptyMap(reportInfo) || !reportInfo.containsKey("spm")) return;

        // The three events reuse one map, rewriting spm and arg1 first. With spm a.b.c they carry
        // a.b.c.card, then a.b.c.agree, then a.b.c.dismiss, and the map is left holding the last
        // value.
        reportInfo.put("spm", spmABC + ".card");
        reportInfo.put("arg1", reportInfo.get("spm"));
        AnalyticsAgent.g("page_youtalkinapppush", 2201, "page_youtalkinapppush", null, null, reportInfo);

        reportInfo.put("spm", spmABC + ".agree");
        reportInfo.put("arg1", reportInfo.get("spm"));
        AnalyticsAgent.g("page_youtalkinapppush", 2201, "page_youtalkinapppush", null, null, reportInfo);

        reportInfo.put("spm", spmABC + ".dismiss");
        reportInfo.put("arg1", reportInfo.get("spm"));
        AnalyticsAgent.g("page_youtalkinapppush", 2201, "page_youtalkinapppush", null, null, reportInfo);

    }

    @Override
    public void setReportInfo(HashMap<String, String> reportInfo) {
        this.reportInfo = reportInfo;
        if (!Check.isEmptyMap(reportInfo)) {
            // Read before bindAutoExp() overwrites spm, so spmABC keeps the caller's base value. A
            // non-empty map without spm leaves it null, which the click handlers treat as blank
            // and skip.
            spmABC = reportInfo.get("spm");
        }
        bindAutoExp();
    }

    @Override
    public void setConfirmAndCancelText(String confirm, String cancel) {
        // An empty label falls back to the built-in default text.
        ViewUtil.setText(btnConfirm, Check.defaultIfEmpty(confirm, "\u786e\u8ba4"));
        ViewUtil.setText(btnCancel, Check.defaultIfEmpty(cancel, "\u53d6\u6d88"));
    }

    @Override
    public void bindOnCallBackListener(OnCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public interface OnCallBackListener {
        void onCancel();

        void onConfirm();
    }

    public void hideByAction(final SimpleCallbackNoParam callback) {
        // Moves the banner up by its own height, so it ends just above its resting place.
        AnimUtil.translateY(rootView, 0, -rootView.getHeight(), new AnimUtil.AnimEndListener() {
            @Override
            public void animEnd() {
                rootView.setVisibility(View.GONE);
                // Resetting the offset after hiding lets the next show() start from the resting
                // position.
                rootView.setTranslationY(0);
                // The callback runs only once the slide ends, so listener calls come after the
                // animation.
                if (callback != null) callback.call();
            }
        });
    }

    @Override
    public void show() {
        // A tip that is still fading out is stopped and treated as hidden, so it is shown again.
        if (hideAnimatorSet != null && hideAnimatorSet.isStarted()) {
            hideAnimatorSet.cancel();
            hideAnimatorSet = null;
            rootView.setVisibility(View.GONE);
        }
        // A banner that is already visible is not animated in again.
        if (rootView.getVisibility() == View.VISIBLE) return;
        rootView.setVisibility(View.VISIBLE);
        AnimUtil.animateIn(rootView);
    }

    @Override
    public final void init() {
        // Inflated without attaching and then added, so the layout's root becomes a child of this
        // view.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.component_buglet_with_btn, this, false);
        addView(contentView);

        mUIHandler = new Handler(Looper.getMainLooper());

        textView = contentView.findViewById(R.id.title);
        btnConfirm = contentView.findViewById(R.id.buglet_confirm);
        btnCancel = contentView.findViewById(R.id.buglet_cancel);
        rootView = contentView.findViewById(R.id.buglet_layout_root);

        // An upward swipe hides the banner with no callback, so the listener is not told and
        // nothing is reported.
        rootView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeUp() {
                hideByAction(null);
            }
        });

        ViewUtil.setClickListener(btnCancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideByAction(new SimpleCallbackNoParam() {
                    @Override
                    public void call() {
                        // The listener is called first, then the click is reported. With no
                        // listener bound, no click is reported either.
                        if (callBackListener != null) {
                            callBackListener.onCancel();

                            if (!Check.isEmptyMap(reportInfo) && !Check.isBlankText(spmABC)) {
                                reportInfo.put("spm", spmABC + ".dismiss");
                                reportInfo.put("arg1", reportInfo.get("spm"));
                                AnalyticsAgent.f("page_youtalkinapppush", "click", reportInfo);
                            }
                        }
                    }
                });
            }
        });

        ViewUtil.setClickListener(btnConfirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideByAction(new SimpleCallbackNoParam() {
                    @Override
                    public void call() {
                        if (callBackListener != null) {
                            callBackListener.onConfirm();

                            if (!Check.isEmptyMap(reportInfo) && !Check.isBlankText(spmABC)) {
                                // Same as the cancel path, but spm gets the agree suffix.
                                reportInfo.put("spm", spmABC + ".agree");
                                reportInfo.put("arg1", reportInfo.get("spm"));
                                AnalyticsAgent.f("page_youtalkinapppush", "click", reportInfo);
                            }
                        }
                    }
                });
            }
        });
    }
}
