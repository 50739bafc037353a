/*
 * Half-screen panel that shows a room's pay price and expected start time and forwards the pay tap
 * to the presenter. The host PayHalfActivity must already hold a BenefitResult before coreProcess
 * runs, since that is the only source of the text shown; without it, no views or buttons are
 * bound. Closing goes through the base exit animation, after which the activity itself is
 * finished. showLoading stores its dialog in loadingDialog, which the presenter's response
 * handlers later dismiss.
 */
package com.eldedex.tcbasecommon.pay.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.halfscreen.BaseHalfScreenProvider;
import com.eldedex.tcbasecommon.pay.PayHalfActivity;
import com.eldedex.tcbasecommon.pay.bean.BenefitResult;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.eldedex.tcbasecommon.views.LoadingDialog;
import com.eldedex.tcbasecommon.views.TCTextView;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class HalfScreenPayView extends BaseHalfScreenProvider {
    public TextView payPriceView;
    public TextView preLiveTimeView;
    public TCTextView closeButton;
    public TCTextView payButton;
    public BenefitResult benefitResult;
    /**
     * Set by showLoading, and left null when no live current activity exists; dismissed by the
     * presenter's posted response handlers.
     */
    public Dialog loadingDialog;

    public PayHalfActivity activity;
    public HalfScreenPayView(PayHalfActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void exitWithAnimation(View contentView, View aniView, Runnable runnable) {
        // The caller's runnable is not passed on; after the animation the host activity is
        // finished instead. The guard keeps an already finishing activity from being finished
        // again.
        super.exitWithAnimation(contentView, aniView, new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.pay_half_content_view;
    }

    @Override
    public int getContainerId() {
        return R.id.halfscreen_container;
    }

    @Override
    public int getContentGroupId() {
        return R.id.content_group;
    }

    @Override
    public int getToAnimShaderId() {
        return R.id.animation_shader_view;
    }

    @Override
    public void coreProcess(View contentView, View rootView) {
        // Both guards return before any view lookup, so the listeners stay unset and the buttons
        // do nothing.
        if (activity == null) {
            return;
        }
        if (activity.benefitResult == null) {
            return;
        }
        benefitResult = activity.benefitResult;

        ImageView iconView = contentView.findViewById(2131297055);
        payPriceView = contentView.findViewById(R.id.payInfo);
        preLiveTimeView = contentView.findViewById(R.id.preLiveTime);
        closeButton = contentView.findViewById(R.id.close);
        payButton = contentView.findViewById(R.id.pay);

        // An empty or null price leaves the layout's own text in place; otherwise, for example,
        // "200.00" shows as "支付200.00元".
        if (!TextUtils.isEmpty(benefitResult.payPrice)) {
            StringBuilder pri = new StringBuilder();
            pri.append("支付");
            pri.append(benefitResult.payPrice);
            pri.append("元");
            payPriceView.setText(pri);
        }
        // Only a non-null preLiveTime makes this view visible. The line joins the duration label
        // with the minutes already elapsed, for example "预计开播30分钟，房间已开始2分钟".
        if (benefitResult.preLiveTime != null) {
            preLiveTimeView.setVisibility(View.VISIBLE);
            StringBuilder preBu = new StringBuilder();
            preBu.append("预计开播");
            preBu.append(benefitResult.preLiveTime);
            preBu.append("，");
            preBu.append("房间已开始");
            preBu.append(benefitResult.alreadyLiveTime);
            preBu.append("分钟");
            preLiveTimeView.setText(preBu);
        }
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by Check.isThrottlePassed are ignored.
                if (!Check.isThrottlePassed()) {
                    return;
                }
                exit(null);
            }
        });


        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Check.isThrottlePassed()) {
                    return;
                }
                // The presenter is read at click time, not at bind time, so it may be attached to
                // the activity after coreProcess has run.
                if (activity == null || activity.presenter == null) {
                    return;
                }
                activity.presenter.pay();
            }
        });


    }

    public void showLoading() {
        // Uses whatever activity AppInfoProviderProxy reports as current, not the host field; if
        // there is none, or it is finishing, loadingDialog becomes null.
        Activity currentActivity = AppInfoProviderProxy.getCurrentActivity();
        loadingDialog = (currentActivity == null || currentActivity.isFinishing()) ? null
                : ViewUtil.showDialog(new LoadingDialog(currentActivity));
    }

}
