/*
 * Uploads the signed-in user's step counts for today and yesterday. buildStepData reads both
 * counts from the local database through StepDbUtils and pairs each with a timestamp. uploadSteps
 * checks login with Passport, packs that JSON and the user's avatar URL into an Mtop request, and
 * sends it synchronously. A finish listener then sorts the response into success, session-invalid,
 * network or system failure, and other business errors.
 */
package com.youku.pedometer.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.Profile;
import com.youku.pedometer.database.StepDbUtils;
import com.youku.service.util.YoukuUtil;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.remote.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class NetworkUtils {

    public static JSONObject buildStepData() {
        JSONObject stepObj = new JSONObject();
        JSONObject today = new JSONObject();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Today's entry is stamped with the current time to the second, while yesterday's is fixed
        // at 23:59:59, the end of that day.
        today.put("datetime", df.format(date));
        // getStepByDate returns "0" when no row exists. A stored value that is not a plain integer
        // makes Integer.valueOf throw NumberFormatException, which uploadSteps catches and turns
        // into false.
        today.put("step", Integer.valueOf(StepDbUtils.getStepByDate(Profile.mContext,StepDbUtils.getToday())));

        JSONObject yesterday = new JSONObject();
        yesterday.put("datetime", StepDbUtils.getYesterday()+" 23:59:59");
        yesterday.put("step", Integer.valueOf(StepDbUtils.getStepByDate(Profile.mContext,StepDbUtils.getYesterday())));

        stepObj.put("today", today);
        stepObj.put("yesterday", yesterday);
        return stepObj;
    }


    /**
     * 上传今天和昨天的步数
     * @return 已登录并发出请求时返回true
     */
    public static boolean uploadSteps() {
        try {
            UserInfo user = Passport.getUserInfo();
            boolean isLogin = Passport.isLogin();
            // Both a logged-in flag and a non-null user are required, since user.mAvatarUrl is
            // read below.
            if (!isLogin || user == null) {
                return false;
            }
            MtopRequest request = new MtopRequest();
            request.setApiName("com.youku.aplatform.get");
            request.setVersion("1.0");
            request.setNeedEcode(true);
            JSONObject sendData = new JSONObject();
            // The resulting bizParam has the shape
            // {"stepsdata":{"today":{"datetime":...,"step":n},"yesterday":{...}},"youku_upic":avatarUrl}.
            // It is serialized to a string and stored under bizParam next to bizType.
            sendData.put("stepsdata", buildStepData());
            sendData.put("youku_upic", user.mAvatarUrl);
            String bizParam = sendData.toJSONString();
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("bizType", "StepService.upload");
            dataMap.put("bizParam", bizParam);
            request.setData(ReflectUtil.convertMapToDataStr(dataMap));
            Mtop mtopInstance = Mtop.instance(Profile.mContext);
            String ttid = YoukuUtil.getTTID();
            // The request is built with the app's TTID and sent with syncRequest.
            mtopInstance.build(request, ttid).addListener(new MtopCallback.MtopFinishListener() {

                @Override
                public void onFinished(MtopFinishEvent event, Object context) {
                    MtopResponse response = event.getMtopResponse();
                    if (response == null) {
                        return;
                    }
                    // Only a success response that carries a body is parsed as JSON, and its
                    // integer status field is read.
                    if (response.isApiSuccess()) {
                        byte[] bytedata = response.getBytedata();
                        if (bytedata != null) {
                            String receiveData = new String(bytedata);
                            JSONObject data = JSON.parseObject(receiveData);
                            final int result = data.getIntValue("status");
                        }
                    } else if (response.isSessionInvalid()) {
                    /*会话失效*/
                        String msg = response.toString();

                    } else if (response.isSystemError() || response.isNetworkError() ||
                            response.isExpiredRequest() || response.is41XResult() ||
                            response.isApiLockedResult() || response.isMtopSdkError()) {
                    /*网络异常*/
                        String msg = response.toString();

                    } else {
                    /*业务错误*/
                        String msg = response.toString();
                    }
                }
            }).syncRequest();
            // True means login passed and the request was sent; it does not show whether the
            // server accepted the steps.
            return true;
        } catch (Throwable throwable) {

        }
        return false;
    }
}
