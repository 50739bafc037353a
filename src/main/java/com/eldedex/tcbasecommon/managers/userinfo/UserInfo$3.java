/*
 * Response listener that moves its follow-up work onto the UI thread through PulseX. On success it
 * first removes expired cookies on the calling thread, then queues UserInfo$3$2. On failure it
 * queues UserInfo$3$1.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import android.webkit.CookieManager;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;
import com.youku.android.pulsex.ITaskInfo;
import com.youku.android.pulsex.PulseX;

import java.util.Map;

class UserInfo$3 implements BasicRequest.OnResponseListener {
    @Override
    public void onSuccess(BaseResopnse response) {
        // Runs before the task is queued, so expired cookies are gone before stored user info is
        // cleared.
        CookieManager.getInstance().removeExpiredCookie();
        PulseX.getInstance().commitCommonTask(new UserInfo$3$2(this), ITaskInfo.TASK_THREAD_UI, 0);
    }

    @Override
    public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {
        PulseX.getInstance().commitCommonTask(new UserInfo$3$1(this), ITaskInfo.TASK_THREAD_UI, 0);
    }
}
