/*
 * Response listener for a user-info request: a success whose model is a JSONObject goes to
 * UserInfo$4$1 on the UI thread, and failures are ignored.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.mtop.BasicRequest;
import com.youku.android.pulsex.ITaskInfo;
import com.youku.android.pulsex.PulseX;

import java.util.Map;

class UserInfo$4 implements BasicRequest.OnResponseListener {
    @Override
    public void onSuccess(BaseResopnse response) {
        // A null response or a model of another type is dropped, which lets UserInfo$4$1 cast the
        // model without checking.
        if (response != null && (response.model instanceof JSONObject)) {
            PulseX.getInstance().commitCommonTask(new UserInfo$4$1(this, response), ITaskInfo.TASK_THREAD_UI, 0);
        }
    }

    @Override
    public void onFail(@Nullable String responseText, Map<String, String> params, @Nullable String reason) {
    }
}
