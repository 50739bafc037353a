/*
 * Runs a payment SDK call on a background thread and delivers the outcome to a listener through a
 * Handler. pay2 fails an empty order string at once. Otherwise it starts a thread that calls
 * PayTask.pay and classifies the reply with ResultChecker. Success is posted as message code 2,
 * and every other outcome goes through deliverResult as code 1. MsgHandler unpacks the result
 * string from the message bundle and calls onSuccess or onFailed. Each failure path also reports
 * an alarm code through logAlarm.
 */
package com.melvaro.android.flutter.biz;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.interior.Log;
import com.alipay.sdk.log.util.SdkLogConfig;
import com.youku.appalarm.AppAlarm;

import java.lang.ref.WeakReference;

public class AlipayUtil {
    /**
     * Singleton created on the first getInstance call.
     */
    public static AlipayUtil instance;
    /**
     * MsgHandler uses the implicit no-argument Handler constructor, so it binds to the Looper of
     * the thread that constructs AlipayUtil. Listener callbacks run on that thread, and
     * construction on a thread without a Looper throws.
     */
    public MsgHandler handler = new MsgHandler(this);

    public static class MsgHandler extends Handler {

        public MsgHandler(AlipayUtil alipayUtil) {
            new WeakReference(alipayUtil);
        }

        @Override
        public void handleMessage(Message message) {
            Object obj = message.obj;
            if (obj instanceof PayResultListener) {
                PayResultListener payResultListener = (PayResultListener) obj;
                String string = message.getData().getString("alipay_result");
                int what = message.what;
                if (1 == what) {
                    payResultListener.onFailed(string);
                } else if (2 == what) {
                    payResultListener.onSuccess(string);
                }
            }
        }
    }

    public interface LoginResultListener {
        void onFailed(String str);

        void onSuccess(String str);
    }

    public interface PayResultListener {
        void onFailed(String str);

        void onSuccess(String str);
    }

    /**
     * Null or empty input is never counted as cancelled; otherwise only the status "6001" is,
     * which pay2 logs as a cancellation.
     */
    public static boolean isCancelled(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return "6001".equals(new ResultChecker(str).getResultStatus());
    }

    public static synchronized AlipayUtil getInstance() {
        AlipayUtil alipayUtil;
        synchronized (AlipayUtil.class) {
            // Creation happens under the class lock, so concurrent first calls share one instance.
            if (instance == null) {
                instance = new AlipayUtil();
            }
            alipayUtil = instance;
        }
        return alipayUtil;
    }

    public void pay2(final Activity activity, final String payChannelResp, PayResultListener payResultListener) {
        final PayResultListener payResultListener2 = payResultListener;
        // The empty-parameter failure calls onFailed directly on the caller's thread, not through
        // the handler.
        if (TextUtils.isEmpty(payChannelResp)) {
            logAlarm("1520", "alipay params is empty");
            payResultListener.onFailed("params wrong");
            return;
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String str;
                    try {
                        // Replaces the SDK's global log callback on every payment; it logs only a
                        // fixed tag line, not the SDK's text.
                        SdkLogConfig.logCallback = new Log.ISdkLogCallback() {
                            @Override
                            public void onLogLine(String str) {
                                android.util.Log.e("AlipayUtil", "onLogLine");
                            }
                        };
                        // pay runs synchronously until the SDK returns, which is why the whole
                        // flow sits on a new thread.
                        str = new PayTask(activity).pay(payChannelResp, true);
                    } catch (Throwable th) {
                        // Catching Throwable turns errors as well as exceptions into a code-1
                        // result with alarm 1521.
                        AlipayUtil.logAlarm("1521", "alipay error : " + th.getMessage());
                        AlipayUtil.this.deliverResult("支付宝支付异常", payResultListener2);
                        return;
                    }
                    if (str == null) {
                        AlipayUtil.logAlarm("1522", "alipay has no result");
                        AlipayUtil.this.deliverResult("支付宝支付无返回结果", payResultListener2);
                        return;
                    }
                    ResultChecker resultChecker = new ResultChecker(str);
                    // Only a reply ResultChecker accepts as paid is posted with code 2; everything
                    // after this is a failure.
                    if (resultChecker.isPayOk()) {
                        Message message = new Message();
                        message.getData().putString("alipay_result", str);
                        message.what = 2;
                        message.obj = payResultListener2;
                        AlipayUtil.this.handler.sendMessage(message);
                        return;
                    }
                    // Cancellation and other failures differ only in alarm code, 1525 versus 1523;
                    // both hand the raw reply string to onFailed.
                    if (AlipayUtil.isCancelled(str)) {
                        AlipayUtil.logAlarm("1525", "alipay failed : 支付取消");
                    } else {
                        AlipayUtil.logAlarm("1523", "alipay failed : " + str);
                    }
                    AlipayUtil.this.deliverResult(str, payResultListener2);
                }
            }).start();
        } catch (Exception e) {
            // Covers a failure to create or start the thread; exceptions thrown inside run are
            // handled there instead.
            logAlarm("1524", "throw exception : " + e.getMessage());
            deliverResult("支付异常", payResultListener2);
        }
    }

    /**
     * Always posts code 1, so the listener receives str through onFailed on the handler's thread.
     */
    public final void deliverResult(String str, PayResultListener payResultListener) {
        Message message = new Message();
        message.getData().putString("alipay_result", str);
        message.what = 1;
        message.obj = payResultListener;
        this.handler.sendMessage(message);
    }

    /**
     * Reporting errors are printed and swallowed, so a failed alarm never interrupts the payment
     * flow.
     */
    public static void logAlarm(String str, String str2) {
        try {
            AppAlarm.reportAlarm("melvaro_alarm_payment", str, str2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
