/*
 * Decides whether a failed upload action may be retried, and how many times. shouldRetry first
 * runs handleError. That method may reset the action to step -1 for listed error codes, or find a
 * token that expires within five minutes. Either case makes adjustRetryLimit raise maxRetryTimes
 * above the configured base. While retryCount is still below that limit, shouldRetry counts the
 * attempt, sleeps for a configured delay and returns true.
 */
package com.youku.android.uploader.helper;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.android.uploader.config.UploadOrangeConfig;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.FVideoUploadRequestWrapper;
import com.youku.android.uploader.model.NVideoUploadRequestWrapper;
import com.youku.android.uploader.model.UploadException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class RetryPolicy {

    public static Set<String> noRetryErrorCodes = new HashSet<String>() {{
        add("ERROR_BIZ_-102");
    }};
    public int maxRetryTimes = UploadOrangeConfig.getRetryTimes();
    public int retryCount = 0;
    public boolean resetOnError = false;
    public boolean expireOnSkew = false;
    public ActionRequest actionRequest;

    public RetryPolicy(ActionRequest actionRequest) {
        this.actionRequest = actionRequest;
    }

    /**
     * Whether can retry
     *
     * @return true if the request should be retried; sleeps a while before returning true.<p/>
     */
    public boolean shouldRetry(UploadException e) {
        handleError(e);
        // The limit is rebuilt from the base on each call and the flags stay set, so the extra
        // allowances never stack. For example, base 3 with both flags and both defaults of 2
        // always gives 7.
        if (retryCount < maxRetryTimes) {
            retryCount++;
            long time;
            try {
                // The delay is in milliseconds and comes from the remote config group
                // video_upload_oss. A value that cannot be parsed falls back to 1000.
                time = Long.parseLong(
                        OrangeConfigImpl.k.d("video_upload_oss", "retryDelayTime", "1000"));
            } catch (Throwable e1) {
                e1.printStackTrace();
                time = 1000;
            }
            try {
                // The sleep blocks the calling thread. An interrupt is only printed, and the
                // method still returns true.
                Thread.sleep(time);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public final void handleError(UploadException e) {
        // check error
        for (String behaveError : noRetryErrorCodes) {
            if (behaveError.equals(e.realErrorCode)) {
                // restart from the first step and allow extra retries for these codes
                actionRequest.stepIndex = -1;
                resetOnError = true;
                adjustRetryLimit();
            }
        }

        // check token expiration
        String expiration = null;
        Object payload = actionRequest.payload;
        if (payload instanceof FVideoUploadRequestWrapper) {
            expiration = ((FVideoUploadRequestWrapper) payload).uploadInfo.expiration;
        } else if (payload instanceof NVideoUploadRequestWrapper) {
            expiration = ((NVideoUploadRequestWrapper) payload).uploadInfo.expiration;
        }

        if (!TextUtils.isEmpty(expiration)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            long e1;
            try {
                // The expiration is read as a UTC timestamp and cut to whole seconds. If it cannot
                // be parsed, the token is treated as expiring 30 seconds from now, so the check
                // below sets expireOnSkew.
                e1 = sdf.parse(expiration).getTime() / 1000;
            } catch (ParseException pe) {
                pe.printStackTrace();
                // 30 seconds
                e1 = DateUtil.getFixedSkewedTimeMillis() / 1000 + 30;
            }

            // Compares the skew-corrected current second against the expiry minus 300 s. With
            // expiry 10000 and now 9800, 9800 > 9700, so the token counts as about to expire.
            if ((DateUtil.getFixedSkewedTimeMillis() / 1000) > e1 - 5 * 60) {
                // token is expire in 5 minutes
                expireOnSkew = true;
                adjustRetryLimit();
            }
        }
    }

    public final void adjustRetryLimit() {
        // The base comes from config again here, so earlier adjustments are replaced, not added
        // to.
        int maxRetryTimes = UploadOrangeConfig.getRetryTimes();
        if (expireOnSkew) {
            int expireTimes;
            try {
                expireTimes = Integer.parseInt(
                        OrangeConfigImpl.k.d("video_upload_oss", "expireTimes", "2"));
            } catch (Throwable e) {
                e.printStackTrace();
                expireTimes = 2;
            }
            maxRetryTimes += expireTimes;
        }
        if (resetOnError) {
            int resetTimes = 2;
            try {
                resetTimes = Integer.parseInt(
                        OrangeConfigImpl.k.d("video_upload_oss", "resetTimes", "2"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            maxRetryTimes += resetTimes;
        }
        this.maxRetryTimes = maxRetryTimes;
    }
}
