/*
 * Opens a half-screen payment panel for the BenefitResult passed in the "payinfo" extra. It checks
 * the extra first; if it is missing, it shows a toast and finishes. Otherwise it builds the model,
 * presenter and view, slides the panel in and connects the view and model to the presenter. On
 * restart it asks the presenter to query the order again. On back it waits for the panel's exit
 * before finishing.
 */
package com.eldedex.tcbasecommon.pay;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.general.BaseActivity;
import com.eldedex.tcbasecommon.pay.bean.BenefitResult;
import com.eldedex.tcbasecommon.pay.mvp.HalfScreenPayView;
import com.eldedex.tcbasecommon.pay.mvp.PayHalfModel;
import com.eldedex.tcbasecommon.pay.mvp.PayHalfPresenter;
import com.eldedex.tcbasecommon.utils.StatusBarUtil;
import com.eldedex.tcbasecommon.utils.ViewUtil;

public class PayHalfActivity extends BaseActivity {

    public HalfScreenPayView payView;
    public BenefitResult benefitResult;
    public PayHalfPresenter presenter;
    public PayHalfModel model;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_half_pay;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super first: an Activity that leaves onCreate without it is not created.
        super.onCreate(savedInstanceState);
        // A missing intent, missing extras or a missing key all end the same way: a two-second
        // toast, then finish.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("payinfo")) {
            ViewUtil.showToast("获取支付信息失败，请重新操作！", 2000L);
            finish();
            return;
        }
        // The key can be present with a null value, which this second check catches.
        benefitResult = (BenefitResult) getIntent().getExtras().get("payinfo");
        if (benefitResult == null) {
            ViewUtil.showToast("获取支付信息失败，请重新操作！", 2000L);
            finish();
            return;
        }

        // Zero means no window animation, which leaves the panel's own entry as the only visible
        // transition.
        overridePendingTransition(0, 0);
        StatusBarUtil.setLightStatusBar(this, true);
        model = new PayHalfModel();
        presenter = new PayHalfPresenter(this);
        payView = new HalfScreenPayView(this);
        payView.bringInHalfScreen();
        // Both fields are set after the presenter is constructed, so they are still null inside
        // its constructor.
        presenter.payView = payView;
        presenter.model = model;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the exit animation is also suppressed.
        overridePendingTransition(0, 0);
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Runs when the user comes back to this activity, for example from another app, so the
        // order state can be checked again. The presenter is null if onCreate finished early.
        if (presenter != null) {
            presenter.queryOrder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the panel is showing, the exit callback finishes the activity. Otherwise back
        // follows the default behavior.
        if (payView.isShown.get()) {
            payView.exit(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }


}
