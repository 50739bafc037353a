/*
 * Half-screen alert panel. coreProcess fills the icon, title, message and two buttons from the
 * builder field. Confirm exits with the builder's action and cancel exits with null, and each
 * first logs a click if track info exists. The builder also sets the dismissal rules: back press
 * and outside click either hand the root view to AnimUtil.runAnimated with a
 * HalfScreenAlertProvider$3 that removes it and posts the exit action, or show a toast. Set
 * builder before coreProcess runs, because coreProcess reads it once and skips all binding when it
 * is null.
 */
package com.eldedex.tcbasecommon.halfscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import com.eldedex.tcbasecommon.analytic.BaseTrackInfo;
import com.eldedex.tcbasecommon.analytic.UTUtils;
import com.eldedex.tcbasecommon.general.BaseActivity;
import com.eldedex.tcbasecommon.utils.AnimUtil;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.CleanUtil;
import com.eldedex.tcbasecommon.utils.ToastUtil;
import com.eldedex.tcbasecommon.utils.UIUtils;
import com.eldedex.tcbasecommon.utils.ViewUtil;

public class HalfScreenAlertProvider extends BaseHalfScreenProvider {
    /**
     * Read by every override here. When it is null, back press dismisses the panel but outside
     * clicks only show a toast.
     */
    public HalfScreenAlertBuilder builder;

    public HalfScreenAlertProvider(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.half_screen_alert;
    }

    @Override
    public int getContainerId() {
        return com.mobile.auth.R.id.container;
    }

    @Override
    public int getContentGroupId() {
        return R.id.half_alert_content;
    }

    @Override
    public int getToAnimShaderId() {
        return R.id.half_alert_shader;
    }

    @Override
    public void coreProcess(View rootView, View container) {
        TextView confirmView = (TextView) rootView.findViewById(R.id.half_alert_confirm);
        TextView cancelView = (TextView) rootView.findViewById(R.id.half_alert_cancel);
        // Copied once into a final local, so the click handlers keep this builder even if the
        // field is reassigned later.
        final HalfScreenAlertBuilder builder = this.builder;
        if (builder != null) {
            ImageView iconView = (ImageView) rootView.findViewById(R.id.icon);
            if (iconView != null) {
                iconView.setImageResource(builder.iconRes);
            }
            TextView titleView = (TextView) rootView.findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(builder.titleText);
            }
            TextView messageView = (TextView) rootView.findViewById(R.id.half_alert_message);
            if (messageView != null) {
                messageView.setText(builder.messageText);
            }
            TextView tvMessage = (TextView) rootView.findViewById(R.id.half_alert_message);
            if (tvMessage != null) {
                // builder.style is used directly as the message's maximum line count.
                tvMessage.setMaxLines(builder.style);
            }

            if (confirmView != null) {
                confirmView.setText(builder.confirmText);
            }
            if (cancelView != null) {
                cancelView.setText(builder.cancelText);
            }
            // A blank text hides that button entirely; for example, an empty cancelText leaves
            // only confirm visible.
            confirmView.setVisibility(Check.isBlankText(builder.confirmText) ? View.GONE : View.VISIBLE);
            cancelView.setVisibility(Check.isBlankText(builder.cancelText) ? View.GONE : View.VISIBLE);
            // Zero means no custom background, so the confirm button keeps the one from the
            // layout.
            if (builder.imageRes != 0) {
                confirmView.setBackgroundResource(builder.imageRes);
            }
            UIUtils.setTextColorRes(confirmView, builder.colorRes);
            // Cancel gets colour resource 0, while confirm takes builder.colorRes.
            UIUtils.setTextColorRes(cancelView, 0);
            // Confirm logs with spmAB and exits with builder.action; cancel, below, logs with
            // pageName and exits with null.
            ViewUtil.setClickAction(confirmView, () -> {
                if (builder != null && builder.trackInfo != null) {
                    UTUtils.trackClick(builder.trackInfo, builder.spmAB, null);
                }
                exit(builder.action);
            });
            ViewUtil.setClickAction(cancelView, () -> {
                if (builder != null && builder.trackInfo != null) {
                    UTUtils.trackClick(builder.trackInfo, builder.pageName, null);
                }
                exit(null);
            });
        }

    }

    @Override
    public void onHalfScreenResume() {
        HalfScreenAlertBuilder builder = this.builder;
        if (builder == null) {
            return;
        }
        BaseTrackInfo trackInfo = builder.trackInfo;
        if (trackInfo != null) {
            // Each resume logs two page events: one tagged spmAB and one tagged pageName.
            UTUtils.trackPageEvent(trackInfo, builder.spmAB, null);
            UTUtils.trackPageEvent(trackInfo, builder.pageName, null);
        }
    }

    @Override
    public void exitHalfScreen() {
        super.exitHalfScreen();
        // The builder is disposed only after the base exit has run. The field itself is not
        // cleared, so later reads still see the same object.
        CleanUtil.disposeAll(builder);
    }

    @Override
    public Runnable getBackPressAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Dismisses with the exit animation when there is no builder or isCancelOnOutside
                // is true. Otherwise back only shows a toast.
                if (builder == null || builder.isCancelOnOutside) {
                    // Here builder is read when back is pressed, not when this Runnable is
                    // created. The $3 runnable gets a null action, so it removes the root and then
                    // posts only the exit action.
                    View root = rootView;
                    AnimUtil.runAnimated(root, new HalfScreenAlertProvider$3(HalfScreenAlertProvider.this, root, null));
                } else {
                    ToastUtil.showToast("返回退出已禁用");
                }
            }
        };
    }

    @Override
    public Runnable getOutsideClickAction() {
        // Evaluated once, when the action is created, so later changes to builder do not affect
        // it. For example, isCancelable false gives false and the click dismisses with animation;
        // a null builder or isCancelable true gives true and the click shows a toast.
        boolean disableCancelOnOutside = builder == null || builder.isCancelable;
        return new Runnable() {
            @Override
            public void run() {
                if (!disableCancelOnOutside) {
                    // The inner Runnable is run on the spot, so the animated dismissal starts
                    // within this same click.
                    new Runnable() {
                        @Override
                        public void run() {
                            // runs the exit animation before removing the view
                            View root = rootView;
                            AnimUtil.runAnimated(root, new HalfScreenAlertProvider$3(HalfScreenAlertProvider.this, root, null));
                        }
                    }.run();
                } else {
                    ToastUtil.showToast("outside 点击退出已禁用");
                }

                // The click is logged whether or not the panel was dismissed, with no spm value.
                if (builder != null && builder.trackInfo != null) {
                    UTUtils.trackClick(builder.trackInfo, null, null);
                }
            }
        };
    }

    @Override
    public boolean isCancelOnBackPress() {
        // Uses the same condition as the back-press action, so both agree on when back dismisses.
        return builder == null || builder.isCancelOnOutside;
    }

    @Override
    public boolean isDisableCancelOnOutSide() {
        // Uses the same condition that getOutsideClickAction captures when it is created.
        return (builder == null || builder.isCancelable);
    }

}
