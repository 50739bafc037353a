/*
 * Holds shared string constants, such as preference keys, payment names and URLs, and one helper
 * that maps a payment result status to a user-facing message.
 */
package com.melvaro.android.flutter.biz;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class Constant {

    public static final String ALIPAY_DOWNLOAD_URL = "https://d.alipay.com";
    public static final String PAYMENT_ALIPAY = "alipay";
    public static final String SHARE_PREFERENCE_PAYMENT_NAME = "payment";
    public static final String SHARE_PREFERENCE_PAYMENT_KEY = "pay";
    public static final String WXAPP_DOWNLOAD_URL = "https://weixin.qq.com/";
    public static final String VERSION = "1.0.0";
    public static final String server_url = "https://msp.alipay.com/x.htm";

    /**
     * Read in onResume; a non-empty value is passed on to the web view login token update.
     */
    public static final String MIAO_USER_LOGIN_TOKEN_KEY = "cache_type_user_login_label";

    public static final String LOGIN_UID_SP_KEY = "login_uid_sp";

    /**
     * Holds the whole clipboard text, marker included, when it contains the login marker.
     */
    public static final String MIAO_SHARED_CODE_SP_KEY = "cache_type_shared_secret_code";

    /**
     * A non-empty value makes a generic clipboard code be cleared without being stored.
     */
    public static final String MIAO_SHARED_FLUTTER_ROUTE_SP_KEY = "cache_type_shared_flutter_route";

    /**
     * MelvaroFlutterActivity reads this with a default of true and sets it to false once the
     * clipboard has been checked on window focus.
     */
    public static final String MIAO_NEW_USER_SP_KEY = "cache_type_new_user";

    /**
     * Holds the first $$...$$ match from the clipboard with its delimiters, or null when nothing
     * matched.
     */
    public static final String MIAO_ACTIONS_CODE_SP_KEY = "cache_type_shared_action_code";

    public class PayWay {
    }

    public class RespCode {
    }

    /**
     * TextUtils.equals makes a null status match nothing. Four listed codes replace the message
     * with fixed text, and any other status returns resultMsg unchanged, even when it is null.
     */
    public static String getAliPayErrorMsg(Context mContext, String resultStatus, String resultMsg) {
        String msg = resultMsg;
        if (TextUtils.equals(resultStatus, "4000")) {
            msg = "支付失败，请重新支付";
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                msg = "支付记过处理中";
            } else if (TextUtils.equals(resultStatus, "6001")) {
                msg = "支付中断，请重新支付";
            } else if (TextUtils.equals(resultStatus, "6002")) {
                msg = "网络不给力，请稍后重试";
            }
        }
        return msg;
    }


}
