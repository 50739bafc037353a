/*
 * Packs duration type, creation time, price and a benefit flag into a serializable bean placed in
 * a Bundle under "payinfo", the same key BenefitResult uses, so the two types share one key.
 */
package com.eldedex.tcbasecommon.pay.bean;

import android.os.Bundle;

import java.io.Serializable;

public class PayInfoBean implements Serializable {
    public int durationTime;
    public long createTime;
    public String payPrice;
    public long alreadyLiveTime;
    public boolean enterBenefit;
    public int productId;

    /**
     * Fixed sample values; alreadyLiveTime and productId are left at 0.
     */
    public static Bundle createPayInfoMockBundle() {
        PayInfoBean payInfoBean = new PayInfoBean();
        payInfoBean.durationTime = 1;
        payInfoBean.createTime = 12334;
        payInfoBean.payPrice = "200.00";
        payInfoBean.enterBenefit = false;

        Bundle bundle = new Bundle();
        bundle.putSerializable("payinfo", payInfoBean);
        return bundle;
    }

    /**
     * Ignores the receiver's own fields: a fresh bean is filled from the arguments, so calling it
     * on any instance gives the same Bundle.
     */
    public Bundle createPayInfoBundle(int timeType, long createTime, boolean enterBenefitTime, String price) {
        //房间相关字段
        PayInfoBean payInfoBean = new PayInfoBean();
        payInfoBean.durationTime = timeType;
        payInfoBean.createTime = createTime;
        payInfoBean.payPrice = price;
        payInfoBean.enterBenefit = enterBenefitTime;

        Bundle bundle = new Bundle();
        bundle.putSerializable("payinfo", payInfoBean);
        return bundle;
    }
}
