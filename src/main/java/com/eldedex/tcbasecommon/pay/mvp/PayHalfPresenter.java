/*
 * Drives the pay flow for PayHalfActivity. Depending on the stored payState, a pay tap reopens an
 * existing pay page, finishes as paid, or creates a new order. The create listener fills model and
 * opens the pay route; queryOrder later asks for the result and finishes with success when the
 * state is 3. Callbacks reach the UI only through runOnActivity, which posts to the activity's
 * mainHandler. Neither payView nor model is assigned in this class, and pay and queryOrder return
 * early while model is null.
 */
package com.eldedex.tcbasecommon.pay.mvp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.halfscreen.HalfScreenAlertBuilder;
import com.eldedex.tcbasecommon.managers.userinfo.UserInfo;
import com.eldedex.tcbasecommon.pay.PayHalfActivity;
import com.eldedex.tcbasecommon.pay.bean.BenefitResult;
import com.eldedex.tcbasecommon.pay.utils.PayApi;
import com.eldedex.tcbasecommon.utils.Check;
import com.taobao.android.nav.Nav;
import com.youku.analytics.AnalyticsAgent;

import java.util.HashMap;

public class PayHalfPresenter {

    public PayHalfActivity activity;
    public HalfScreenPayView payView;
    public PayHalfModel model;

    public PayHalfPresenter(PayHalfActivity activity) {
        this.activity = activity;
    }

    /**
     * Posting only while the activity is alive means callbacks that arrive after it finishes are
     * dropped, together with the dialog dismissal they carry.
     */
    public static void runOnActivity(PayHalfPresenter presenter, Runnable runnable) {
        if (presenter.activity != null && !presenter.activity.isFinishing()) {
            presenter.activity.mainHandler.post(runnable);
        }
    }

    public void pay() {
        // The click event is reported before the model check, so it is counted even when pay does
        // nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", "yyoutalk.home.payinfo.payBtn");
        params.put("_uid", UserInfo.getInstance().getUserId());
        AnalyticsAgent.g("page_youtalkhome", 2101, "page_youtalkhome", null, null, params);
        if (model == null) {
            return;
        }
        // For example, payState 1 reopens the stored URL, 3 finishes as paid, and 0, the value of
        // a fresh model, creates a new order.
        switch (model.payState) {
            case 1:
                // Both opening paths run the installed check first; if it fails, a half-screen
                // alert is shown and no request or navigation happens.
                if(!checkAlipayInstalled()){
                    return;
                }
                openPayPage(model.payFormUrl);
                break;
            case 3:
                finishWithPaySuccess();
                break;
            default:
                if(!checkAlipayInstalled()){
                    return;
                }
                payView.showLoading();

                // productId is sent as a string, so BenefitResult's default of -1 is sent as "-1".
                String productId = "" + activity.benefitResult.productId;
                String roomId = activity.benefitResult.roomId;
                // The loading dialog shown above is dismissed by both handlers the create listener
                // posts.
                PayApi.getInstance().createOrder(productId, roomId, new PayHalfPresenter$1(this));

                break;
        }
    }

    /**
     * Does nothing when benefitResult is null, and the activity then stays open. Otherwise it
     * returns RESULT_OK with PAY_STATUS set to PAY_SUCCESS and the room id, passed through
     * Check.emptyIfNull.
     */
    public final void finishWithPaySuccess() {
        if (activity.benefitResult != null) {
            Intent intent = new Intent();
            intent.putExtra(BenefitResult.PAY_STATUS, BenefitResult.PAY_SUCCESS);
            intent.putExtra("roomId", Check.emptyIfNull(activity.benefitResult.roomId));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public final void openPayPage(String payFormUrl) {
        if (TextUtils.isEmpty(payFormUrl)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The URL travels in the bundle under "payUrl"; the fixed route itself carries no order
        // data.
        bundle.putString("payUrl", payFormUrl);
        Nav nav = new Nav(activity);
        nav.e(bundle);
        if (!(activity instanceof Activity)) {
            throw new IllegalStateException("Only valid from Activity, but from " + activity);
        }
        nav.c = 114;
        nav.d("eldedex://pay/h5");
    }

    public void queryOrder() {
        // Needs an orderId from an earlier successful create; without one, no loading dialog is
        // shown and no request is sent. A null tradeNo is still passed on.
        if (model == null) {
            return;
        }
        String orderId = model.orderId;
        String tradeNo = model.tradeNo;
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        payView.showLoading();
        PayApi.getInstance().queryOrder(orderId, tradeNo, new PayHalfPresenter$2(this));
    }

    public final boolean checkAlipayInstalled(){
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // resolveActivity gives null when no installed activity handles the VIEW intent for this
        // scheme, and that is taken to mean the app is absent.
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        boolean isInstalled =  (componentName != null);
        if (isInstalled) {return true;}
            // On a miss the user sees a half-screen alert on the host activity; pay returns right
            // after a false result.
            new HalfScreenAlertBuilder()
                    .setMessageText("未检测到支付宝，无法完成支付，请重新下载安装支付宝")
                    .setTitleText("提示")
                    .setCancelText("知道了")
                    .setIconRes(R.drawable.user_login_half_bg)
                    .showHalfScreen(activity);
        return false;
    }
}
