/*
 * Builds the serializable bean that carries a room's payment details into a Bundle under the key
 * "payinfo", reading the "roomPayInfo" object of a JSON response. Raw JSON numbers become display
 * values on the way: a duration type code becomes a minutes label, and a millisecond count becomes
 * whole minutes. PAY_STATUS and PAY_SUCCESS are the extra key and value that PayHalfPresenter puts
 * in its result intent.
 */
package com.eldedex.tcbasecommon.pay.bean;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.eldedex.tcbasecommon.utils.Constant;
import com.eldedex.tcbasecommon.utils.ParserJsonHelper;

import java.io.Serializable;

public class BenefitResult implements Serializable {
    public static final int PAY_REQUEST_CODE = 101;
    public static final String PAY_STATUS = "paystatus";
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILED = 2;
    public String payPrice;//支付价格
    public int productId;
    public String preLiveTime;//预计开播时长
    public String roomId;
    public int alreadyLiveTime;
    public int requestCode;

    public static Bundle createPayInfoBundle(JSONObject dataJsonObject,String roomId) {
        //房间相关字段
        BenefitResult payInfoBean = new BenefitResult();
        // If roomPayInfo is missing or the lookup throws, info stays null. The bundle then still
        // carries a bean whose fields keep Java defaults: null strings and zero ints.
        JSONObject info = null;
        try {
            info = dataJsonObject.getJSONObject("roomPayInfo");
        } catch (Exception e) {

        }
        if (info != null) {
            payInfoBean.productId = ParserJsonHelper.getIntOrDefault(info, "productId", -1);
            // durationTime is a type code, not minutes: when the key is absent it defaults to 1,
            // which getPreLiveTime maps to "30分钟".
            payInfoBean.preLiveTime = BenefitResult.getPreLiveTime(ParserJsonHelper.getIntOrDefault(info, "durationTime", 1));
            // alreadyLiveTime is read as milliseconds and cut to whole minutes; for example,
            // 150000 becomes 2, and the default of 1 becomes 0.
            payInfoBean.alreadyLiveTime = getMinuteTime(ParserJsonHelper.getIntOrDefault(info, "alreadyLiveTime", 1));
            payInfoBean.payPrice = ParserJsonHelper.getStringOrDefault(info, "payPrice", "0");
            payInfoBean.roomId = roomId;
            // Only a bean built from a present roomPayInfo gets this request code; otherwise
            // requestCode stays 0.
            payInfoBean.requestCode = 113;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("payinfo", payInfoBean);
        return bundle;
    }

    /**
     * Integer division truncates: 119999 ms gives 1 minute, and anything under 60000 gives 0.
     */
    private static int getMinuteTime(long l) {
        l = l / 1000 / 60;
        return (int) l;
    }

    /**
     * Maps duration types 1 to 5 to fixed minute labels; every other value, including 0 and
     * negatives, falls back to the 30-minute label.
     */
    private static String getPreLiveTime(int durationType) {
        String time;
        switch (durationType) {
            case 1:
                time = "30分钟";
                break;
            case 2:
                time = "60分钟";
                break;
            case 3:
                time = "90分钟";
                break;
            case 4:
                time = "120分钟";
                break;
            case 5:
                time = "大于120分钟";
                break;
            default:
                time = "30分钟";
                break;
        }
        return time;
    }

    /**
     * Indexes Constant.ValueMap.optionLabels directly. Any index outside its bounds, whether
     * negative or too large, returns "免费" instead of throwing.
     */
    public static String mapPreLiveTimeTypeToString(int preLiveTimeType) {
        if (preLiveTimeType < 0 || preLiveTimeType >= Constant.ValueMap.optionLabels.length){
            return "免费";
        }
        return Constant.ValueMap.optionLabels[preLiveTimeType];
    }

}
