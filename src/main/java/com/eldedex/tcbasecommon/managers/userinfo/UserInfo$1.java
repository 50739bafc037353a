/*
 * Response listener whose success writes a warning log and submits a UserInfo$1$1 task to PulseX,
 * and whose failure only logs.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;
import com.taobao.tao.log.TLog;
import com.youku.android.pulsex.PulseX;

import java.util.Map;

class UserInfo$1 implements BasicRequest.OnResponseListener {
    @Override
    public void onSuccess(BaseResopnse response) {
        TLog.logw("UserInfo", "onSuccess: \u4e0a\u7ebf");
        // Submitted with arguments 1 and 0, while the other listeners here pass
        // ITaskInfo.TASK_THREAD_UI.
        PulseX.a().commitCommonTask(new UserInfo$1$1(this), 1, 0);
    }

    @Override
    public void onFail(@Nullable String errorCode, Map<String, String> rawHead, @Nullable String errorMsg) {
        TLog.logw("UserInfo", "onFail: \u4e0a\u7ebf\u5931\u8d25");
    }
}
